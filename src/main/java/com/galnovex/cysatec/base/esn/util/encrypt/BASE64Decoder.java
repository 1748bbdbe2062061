/*
 * Decodes Base64 text with the JDK MIME decoder and reports malformed input as CEFormatException.
 */
package com.galnovex.cysatec.base.esn.util.encrypt;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 decoder in the style of the old sun.misc class: line breaks and other characters
 * outside the alphabet are skipped.
 */
public class BASE64Decoder {

    /**
     * @throws CEFormatException when the text is not valid Base64
     */
    public byte[] decodeBuffer(String data) throws IOException {
        // Null input gives an empty array rather than an exception.
        if (data == null) {
            return new byte[0];
        }
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            // Keeps the JDK's message text.
            throw new CEFormatException(e.getMessage());
        }
    }
}

/*
 * Encodes bytes as line-broken Base64 text with the JDK MIME encoder.
 */
package com.galnovex.cysatec.base.esn.util.encrypt;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Base64 encoder in the style of the old sun.misc class: standard alphabet with padding, the
 * output broken into lines of 76 characters by '\n'.
 */
public class BASE64Encoder {

    private static final Base64.Encoder ENCODER =
            Base64.getMimeEncoder(76, new byte[]{'\n'});

    public String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        // The MIME encoder puts no separator after the last line, so the text never ends in a
        // newline.
        return new String(ENCODER.encode(data), Charset.forName("US-ASCII"));
    }
}

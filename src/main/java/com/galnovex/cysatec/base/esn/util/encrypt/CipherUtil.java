/*
 * Static helpers that pair the DesEncrypt singleton with Base64 text. Encryption turns UTF-8 text
 * into cipher bytes and then into Base64 text, which is returned as UTF-8 bytes rather than raw
 * cipher bytes; decryption reverses that chain and returns a string. A separate helper inflates a
 * gzip stream into a byte array.
 */
package com.galnovex.cysatec.base.esn.util.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CipherUtil {

	public static String desDecipher(String str_base64, String signKey) throws Exception {
		BASE64Decoder decoder = new BASE64Decoder();
		byte[] bt = decoder.decodeBuffer(str_base64);
		bt = DesEncrypt.getInstance().decode(bt);
		// A null or empty decode result yields null rather than an empty string.
		return (bt == null || bt.length == 0) ? null : new String(bt, "UTF-8");
	}

	/**
	 * Gzip解压
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static byte[] gzipDecompress(InputStream in) throws IOException {
		GZIPInputStream gzin = new GZIPInputStream(in);
		byte[] buffer = new byte[4096];
		int offset = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// read returns -1 only at the end of the gzip data, and each chunk is copied by the count
		// actually read, so a short final read adds no stale buffer bytes.
		while ((offset = gzin.read(buffer)) != -1) {
			baos.write(buffer, 0, offset);
		}
		gzin.close();
		return baos.toByteArray();
	}

	public static byte[] desUTF8Encrypt(String str) throws Exception {
		return desEncrypt(str.getBytes("UTF-8"));
	}

	/**
	 * DES加密，并把加密后的byte数组变换成base64
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] desEncrypt(byte[] data) throws Exception {
		byte[] bt = DesEncrypt.getInstance().encode(data);
		BASE64Encoder encoder = new BASE64Encoder();
		String strs = encoder.encode(bt);
		return strs.getBytes("UTF-8");
	}
}

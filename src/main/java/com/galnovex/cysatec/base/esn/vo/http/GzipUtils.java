/*
 * Compresses a byte array to gzip in memory and expands a gzip stream back to bytes. Both work
 * entirely in memory, so the full input and output must fit in the heap.
 */
package com.galnovex.cysatec.base.esn.vo.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	public static byte[] gzipCompress(byte[] input) throws IOException {
		// 获取压缩结果
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(bos);
		gos.write(input);
		gos.flush();
		// close finishes the stream and writes the gzip trailer; reading bos before this would
		// give bytes that cannot be expanded.
		gos.close();
		byte[] compressed = bos.toByteArray();
		return compressed;
	}
	public static byte[] gzipDecompress(InputStream in) throws IOException {
		GZIPInputStream gin = new GZIPInputStream(in);
		// Reads in 4096-byte chunks and copies only the count read each time, so a short last
		// chunk such as 100 bytes does not add stale bytes.
		byte[] output = new byte[4096];
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		int result = -1;
		while ((result = gin.read(output)) != -1) {
			// 解压
			bas.write(output, 0, result);
		}
		// Closing the gzip stream also closes the caller's input stream.
		gin.close();
		// 获取解压结果
		return bas.toByteArray();
	}
}

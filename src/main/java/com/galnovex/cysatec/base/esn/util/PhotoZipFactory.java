/*
 * Shrinks an image file to fit within a bounding size, encodes it as PNG, and writes it next to
 * the original with a "zip_" prefix. It returns the new path, or the original path when the file
 * is a GIF or cannot be decoded.
 */
package com.galnovex.cysatec.base.esn.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class PhotoZipFactory {
	
	/** 压缩后图片文件名前缀 **/
	public static final String ZIP_PHOTO_PREFIX = "zip_";
	private static final int DEFAULT_ZOOM = 640;

	public static String zipPhoto(String path) {
		return zipPhoto(path, DEFAULT_ZOOM);
	}

	public static String zipPhoto(String path, int maxZoom) {
		// Any path containing ".gif" anywhere, not only at the end, is returned unchanged.
		if(path.contains(".gif")){
			return  path;
		}
		String parentPath, fileName;
		String zipPhotoPath;
		// The path must contain a separator. With none, index is -1 and the substring below throws
		// StringIndexOutOfBoundsException.
		int index = path.lastIndexOf(File.separator);
		parentPath = path.substring(0, index);
		fileName = path.substring(index + 1, path.length());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapUtils.getCompressBitmap(path, maxZoom, maxZoom);
		StringBuilder builder = new StringBuilder();
		if (bitmap != null) {
			// PNG is lossless, so the quality value 50 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

			BufferedInputStream bis = new BufferedInputStream(
					new ByteArrayInputStream(baos.toByteArray()));
			// For example, "/sdcard/a/b.jpg" gives "/sdcard/a/zip_b.jpg". The original extension
			// is kept even though the bytes are PNG.
			zipPhotoPath = builder.append(parentPath).append(File.separator)
					.append(ZIP_PHOTO_PREFIX).append(fileName).toString();
			FileUtil.writeFile(bis, zipPhotoPath);
			return zipPhotoPath;
		}
		// A null bitmap from the decoder means nothing is written and the caller gets the original
		// path back.
		return path;
	}

}

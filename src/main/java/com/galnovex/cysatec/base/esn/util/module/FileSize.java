/*
 * Converts file sizes between byte, KB, MB and GB units using powers of 1024.
 */
package com.galnovex.cysatec.base.esn.util.module;

/**
 * 文件大小<br>
 */
public class FileSize {

	/** B */
	public static final int B = 0;

	/** KB */
	public static final int KB = 1;

	/** MB */
	public static final int MB = 2;

	/** GB */
	public static final int GB = 3;

	public static float format(float fileSize, @Unit.FileSizeDef int srcUnit,
			@Unit.FileSizeDef int newUnit) {
		// Unit codes rise by one per step, so 3 MB to KB gives delta 1 and 3072, while 2048 B to
		// KB gives delta -1 and 2.
		int delta = srcUnit - newUnit;
		return (float) (fileSize * Math.pow(1024d, delta));
	}

	public static float formatByte(long fileSize,
			@Unit.FileSizeDef int newUnit) {
		return format(fileSize, B, newUnit);
	}

}

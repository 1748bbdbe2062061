/*
 * Static helpers for null-tolerant string comparison, parsing with defaults, joining lists and
 * collections, regex validation and trimming, plus two small callback interfaces used by
 * combineString. Most methods treat null or empty input as a defined case and return a value
 * instead of throwing.
 */
package com.galnovex.cysatec.base.esn.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串帮助类
 * 
 */
public class StringUtil {

	public interface Predicate<T> {
		public boolean test(T t);
	}

	/**
	 * Without a predicate, combineString calls apply twice for each kept element, so any side
	 * effect in it runs twice.
	 */
	public interface Function<T, R> {
		public R apply(T t);
	}

	/**
	 * 判断一个字符串是否为空或空字符串
	 */
	public static boolean isEmptyOrNull(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * 判断一个字符串是否非空且非空字符串
	 */
	public static boolean isNotEmptyOrNull(String string) {
		return !isEmptyOrNull(string);
	}

	/**
	 * 判断两字符串是否相等
	 */
	public static boolean equals(String a, String b) {
		// Two nulls or the same instance are equal; exactly one null is not.
		if (a == b) {
			return true;
		}

		if (a == null || b == null) {
			return false;
		}

		return a.equals(b);
	}

	/**
	 * 判断两字符串是否相等，忽略大小写
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		if (a == b) {
			return true;
		}

		if (a == null || b == null) {
			return false;
		}

		return a.equalsIgnoreCase(b);
	}

	/**
	 * 将字符串转换为整数
	 */
	public static int parseInt(String string, int def) {
		int result;

		try {
			// Any exception yields def, including null, "12a" or out-of-range text; for example
			// "2147483648" returns def.
			result = Integer.parseInt(string);
		} catch (Exception e) {
			result = def;
		}

		return result;
	}

	/**
	 * 将字符串转换为浮点数
	 */
	public static float parseFloat(String string, float def) {
		float result;

		try {
			// Float.parseFloat accepts surrounding whitespace and forms such as "1e3" or "NaN", so
			// those parse rather than returning def.
			result = Float.parseFloat(string);
		} catch (Exception e) {
			result = def;
		}

		return result;
	}

	/**
	 * 将字符串转换为长整数
	 */
	public static long parseLong(String string, long def) {
		long result;

		try {
			result = Long.parseLong(string);
		} catch (Exception e) {
			result = def;
		}

		return result;
	}

	/**
	 * 将字符串转换为双精度数
	 */
	public static double parseDouble(String string, double def) {
		double result;

		try {
			result = Double.parseDouble(string);
		} catch (Exception e) {
			result = def;
		}

		return result;
	}

	/**
	 * 将字符串转换为布尔值
	 */
	public static boolean parseBoolean(String string, boolean def) {
		boolean result = def;
		try {
			if (StringUtil.isEmptyOrNull(string)) {
				result = def;
			} else {
				// Only "true" in any case gives true, so "yes" or "1" give false rather than def.
				// Only null or empty input yields def.
				result = Boolean.parseBoolean(string);
			}
		} catch (Exception e) {
			result = def;
		}

		return result;
	}

	/**
	 * 判断是否是一串数字
	 */
	public static boolean isNumber(String string) {
		boolean result;

		try {
			if (StringUtil.isEmptyOrNull(string)) {
				result = false;
			} else {
				// Only ASCII digits count, so a sign, decimal point or space gives false. There is
				// no length limit, so true does not mean the value fits parseInt.
				for (int i = 0; i < string.length(); i++) {
					if (string.charAt(i) < '0' || string.charAt(i) > '9') {
						return false;
					}
				}
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * 将一个集合中所有的值用分隔符拼接，并可以选择是否生成数据库SQL语句可用的拼接字符串
	 * 
	 * @param collection
	 *            需要被处理的集合
	 * @param patchSQL
	 *            是否生成数据库SQL语句可用的拼接字符串
	 * @param separator
	 *            分隔符
	 * @return 拼接完成的字符串
	 */
	public static <T> String collectionToString(Collection<T> collection,
			boolean patchSQL, String separator) {
		StringBuilder result = new StringBuilder();

		if (collection == null || collection.isEmpty()) {
			return "";
		}

		// The separator check uses the builder length. With patchSQL false, a leading element that
		// prints as empty gets no separator after it, so ["", "a"] joined by "," gives "a". With
		// patchSQL true, ["a","b"] gives 'a','b'.
		for (Object str : collection) {
			if (result.length() != 0) {
				result.append(separator);
			}

			if (patchSQL) {
				result.append("'");
			}

			result.append(str);

			if (patchSQL) {
				result.append("'");
			}
		}

		return result.toString();
	}

	/**
	 * 对字符串进行转码
	 * 
	 * @param content
	 *            原字符串
	 * @param srcEncoding
	 *            原编码
	 * @param destEncoding
	 *            目标编码
	 * @return 转码后的字符串
	 */
	public static String changeCharset(String content, String srcEncoding,
			String destEncoding) {
		if (content == null) {
			return null;
		}

		if (srcEncoding != null && srcEncoding.length() != 0) {
			try {
				// The text is encoded with srcEncoding and the bytes are decoded as destEncoding.
				// An unsupported name yields null.
				byte[] data = content.getBytes(srcEncoding);
				String destString = new String(data, destEncoding);
				return destString;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return content;
		}
	}

	/**
	 * 截取字符串，超出最大长度时截断并加上结尾
	 * 
	 * @param content
	 *            原字符串
	 * @param length
	 *            子字符串的最大长度
	 * @param suffix
	 *            字符串结尾
	 * @return 截取出来的字符串
	 */
	public static String getSubString(String content, int length, String suffix) {
		if (content == null) {
			return null;
		}

		// The result can exceed length by the suffix; ("abcdef", 3, "...") gives "abc...".
		if (content.length() > length) {
			content = content.substring(0, length) + suffix;
		}

		return content;
	}

	/**
	 * 获取字符串的首字母
	 * 
	 * @param content
	 *            原字符串
	 * @return 该字符串的首字母
	 */
	public static String getLetter(String content) {
		String firstLetter = null;

		if (content == null || content.trim().length() == 0)
			return "#";

		content = content.trim();

		firstLetter = content.substring(0, 1); // 截取第一个字
		char c = firstLetter.charAt(0);

		// Only ASCII letters count, so digits or CJK characters give "#"; " bob" gives "B".
		if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
			return firstLetter.toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * 比较两个字符串的大小
	 */
	public static int compare(String a, String b) {
		if (a == b) {
			return 0;
		}

		// Null sorts before any non-null string.
		if (a == null) {
			return -1;
		}

		if (b == null) {
			return 1;
		}

		return a.compareTo(b);
	}

	/**
	 * 比较两个字符串的大小，忽略大小写
	 */
	public static int compareIgnoreCase(String a, String b) {
		if (a == b) {
			return 0;
		}

		if (a == null) {
			return -1;
		}

		if (b == null) {
			return 1;
		}

		return a.compareToIgnoreCase(b);
	}

	/**
	 * 裁剪字符串，去掉字符串开头和结尾的affix
	 */
	public static String trim(String string, String affix) {
		if (string == null) {
			return null;
		}

		if (string.length() == 0) {
			return string;
		}

		if (TextUtils.isEmpty(affix))
			return string;

		// At most one affix is removed from each end, so trim("//a//", "/") gives "/a/", and a
		// string equal to the affix becomes "".
		if (string.startsWith(affix)) {
			string = string.substring(affix.length());
		}

		if (string.endsWith(affix)) {
			string = string.substring(0, string.length() - affix.length());
		}

		return string;
	}

	public static String trim(String string) {
		// Unlike the two-argument trim, empty input becomes null, and whitespace-only input
		// becomes "".
		return TextUtils.isEmpty(string) ? null : string.trim();
	}

	/**
	 * 将一个数组其中非空元素拼接，并用指定分隔符分开
	 */
	public static <T> String combineString(T[] array,
			Function function, String separator) {
		// Wraps the array as a fixed-size list view and delegates.
		return combineString(Arrays.asList(array), function, separator);
	}

	/**
	 * 将一个列表其中非空元素拼接，并用指定分隔符分开
	 */
	public static <T, R> String combineString(List<T> list,
			Function<T, R> function, String separator) {
		return combineString(list, null, function, separator);
	}

	/**
	 * 将一个集合其中满足规则的元素拼接，并用指定分隔符分开
	 */
	public static <T, R> String combineString(List<T> list,
			Predicate<T> predicate, Function<T, R> function, String separator) {
		StringBuilder result = new StringBuilder();

		if (list == null || list.isEmpty()) {
			return "";
		}

		for (int i = 0; i < list.size(); i++) {
			T o = list.get(i);

			// Without a predicate, null elements and null mapped values are skipped. With a
			// predicate, the predicate alone decides, so it can receive null elements and the
			// mapped value must be non-null for toString.
			if (predicate == null) {
				if (o != null && function.apply(o) != null) {
					result.append(function.apply(o).toString());
					result.append(separator);
				}
			} else if (predicate.test(o)) {
				result.append(function.apply(o).toString());
				result.append(separator);
			}
		}

		String str = result.toString();
		// All trailing separators are stripped, so a last value that itself ends with the
		// separator loses it too; ["a","b,"] with "," gives "a,b".
		str = cutLastSeparator(str, separator);

		return str;
	}

	/**
	 * 删除指定字符串的末尾所有分隔符
	 */
	public static String cutLastSeparator(String string, String separator) {
		if (string == null || string.length() <= 0) {
			return "";
		}

		// The length check stops an endless loop, because every string ends with the empty
		// separator.
		while (string.endsWith(separator) && separator.length() > 0) {
			string = string.substring(0, string.length() - separator.length());
		}

		return string;
	}

	/**
	 * 判断Email格式是否正确
	 */
	public static boolean isEmail(String email) {

		if (TextUtils.isEmpty(email))
			return false;

		// The \s* anchors accept surrounding whitespace, and the domain must end in a dot plus
		// letters, so "user@host" fails.
		String str = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

		return Pattern.matches(str, email);
	}

	/**
	 * 判断手机号码是否正确
	 */
	public static boolean isMobileNum(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum))
			return false;

		// matches() needs the whole string: an optional 86 or +86, then 1 and ten more digits, so
		// "+8613800000000" and "13800000000" both pass.
		Pattern p = Pattern.compile("^((\\+{0,1}86){0,1})1[0-9]{10}");
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * 判断座机号码是否正确
	 */
	public static boolean isTelNum(String telePhone) {
		if (TextUtils.isEmpty(telePhone))
			return false;

		// The first form allows an optional 2–5 digit code with a dash, 7–11 digits and an
		// optional extension; the second allows a 3–4 digit prefix, optional dash and 3–8 digits.
		// "010-12345678" passes the first.
		return Pattern.matches("(\\d{2,5}-)?\\d{7,11}(-\\d{1,})?", telePhone)
				|| Pattern.matches("^([0-9]{3,4}-{0,1})?[0-9]{3,8}", telePhone);
	}

	/**
	 * 把颜色字符串转换为数字，如果不合法，就返回defaultColor
	 */
	public static int parseColor(String color, int defaultColor) {
		try {
			// Unknown names, malformed hex or null all fall back to defaultColor.
			return Color.parseColor(color);
		} catch (Exception e) {
			return defaultColor;
		}
	}

	/**
	 * @Description 获取EditText的内容长度
	 * @param et
	 * @return EditText输入的内容长度
	 */
	public static int getContentLength(EditText et) {
		if (et == null)
			return 0;

		Editable et_content = et.getText();
		if (et_content == null)
			return 0;

		// getTrimmedLength ignores leading and trailing whitespace and control characters, so
		// input of only spaces counts as 0.
		return TextUtils.getTrimmedLength(et_content.toString());
	}

	/**
	 * 返回n个相同的String
	 * 
	 * @param str
	 *            模板String
	 * @param n
	 *            重复次数
	 */
	public static String getRepeatString(String str, int n) {

		StringBuilder builder = new StringBuilder();

		// n of zero or less gives "".
		for (int i = 0; i < n; i++) {
			builder.append(str);
		}

		return builder.toString();
	}

	/**
	 * 查找String中是否包含某String
	 */
	public static boolean contains(String src, String sub) {

		// An empty sub gives false, although String.contains("") would be true.
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(sub))
			return false;

		return src.contains(sub);
	}

	/**
	 * @Description 替换字符串
	 * @param src
	 *            源字符串
	 * @param oldStr
	 *            要被替换的字符串
	 * @param newStr
	 *            替换的字符串
	 */
	public static String replace(String src, String oldStr, String newStr) {
		if (TextUtils.isEmpty(src))
			return null;

		// Empty src returns null, not "", and an empty or null newStr returns src unchanged, so
		// this method cannot delete occurrences.
		if (TextUtils.isEmpty(newStr))
			return src;

		return src.replace(oldStr, newStr);
	}

	/**
	 * @Description 将对象强制转换成字符串
	 */
	public static String toString(Object obj) {
		if (obj == null) {
			return "";
		}

		// Null becomes "" rather than "null".
		return obj instanceof String ? (String) obj : obj.toString();
	}

	/**
	 * @Description 获取安全的字符串（防止空指针）
	 */
	public static String getSafeString(String string) {
		return string == null ? "" : string;
	}
}

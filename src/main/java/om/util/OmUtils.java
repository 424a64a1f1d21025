/*
 * Small static helpers for literal splitting, null-tolerant trimming and blank checks, quiet
 * closing, half-up rounding of numeric text and date formatting.
 */
package om.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通用工具类
 */
public class OmUtils {

	/**
	 * 按分隔符(非正则表达式)拆分字符串，保留空字段
	 * 
	 * @param value 字符串，如"16P2"
	 * @param separator 分隔符，如"P"
	 * @return 拆分后的列表，如[16, 2]
	 */
	public static List<String> split(String value, String separator) {
		List<String> list = new ArrayList<String>();
		if (value == null) {
			return list;
		}
		int start = 0;
		int index;
		// The search is literal rather than a regex, and empty fields are kept: "a,,b," split on
		// "," gives [a, , b, ].
		while ((index = value.indexOf(separator, start)) >= 0) {
			list.add(value.substring(start, index));
			start = index + separator.length();
		}
		list.add(value.substring(start));
		return list;
	}

	/**
	 * 去除首尾空白，null返回空字符串
	 */
	public static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * null或空白字符串(含0x00)返回true
	 */
	public static boolean isEmpty(String value) {
		// String.trim removes every char up to U+0020, so text made only of NUL chars counts as
		// empty.
		return trim(value).length() == 0;
	}

	/**
	 * 关闭流、Socket及JDBC对象，忽略null及关闭时的异常
	 */
	public static void close(AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			// 忽略
		}
	}

	/**
	 * 返回按小数位数四舍五入后的数字
	 * 
	 * @param value 数字字符串
	 * @param scale 小数位数
	 */
	public static BigDecimal getBigDecimal(String value, int scale) {
		// "2.345" at scale 2 gives 2.35; null or blank text becomes "", and BigDecimal then throws
		// NumberFormatException.
		return new BigDecimal(trim(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 按格式输出日期
	 */
	public static String format(String pattern, Date date) {
		// A new formatter per call keeps SimpleDateFormat's mutable state unshared.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式输出当前本地时间
	 */
	public static String getLocalDateTime(String pattern) {
		return format(pattern, new Date());
	}
}

/*
 * Lets XStream write and read java.util.Date values as local-time text in DATE_FORMAT, down to
 * milliseconds.
 */
package om.local;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * XStream日期转换器：java.util.Date以本地时间文本读写
 */
public class DateConverter extends AbstractSingleValueConverter {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	@Override
	public boolean canConvert(Class type) {
		// Matches Date exactly, so subclasses such as java.sql.Date are not taken by this
		// converter.
		return Date.class.equals(type);
	}

	@Override
	public String toString(Object obj) {
		return new SimpleDateFormat(DATE_FORMAT).format((Date) obj);
	}

	@Override
	public Object fromString(String str) {
		try {
			// SimpleDateFormat keeps mutable state, so a fresh one per call avoids sharing it
			// between threads.
			return new SimpleDateFormat(DATE_FORMAT).parse(str);
		} catch (ParseException e) {
			throw new ConversionException("Cannot parse date " + str, e);
		}
	}
}

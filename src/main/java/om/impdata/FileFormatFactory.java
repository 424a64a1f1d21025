/*
 * Builds FileFormat objects from the FileFormat element with a matching name in the parser
 * configuration. The same object serves as their IParser, setting one text value on a receiving
 * object by reflection according to the property's declared type. A single instance is created
 * eagerly and shared through getInstance.
 */
package om.impdata;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

import om.common.FieldGetter;
import om.util.OmUtils;
import om.util.XmlBuilder;

import org.dom4j.Element;

/**
 * 文件格式工厂及字段解析器
 */
public class FileFormatFactory implements IParser {

	private static FileFormatFactory fileFormatFactory = new FileFormatFactory();

	// 单例，不能外部实例化
	private FileFormatFactory() {
	}

	public static FileFormatFactory getInstance() {
		return fileFormatFactory;
	}

	/**
	 * 根据FileParserConfig.xml中的定义生成文件格式
	 * 
	 * @param name 文件格式名称
	 * @return 文件格式
	 * @throws Exception 格式未定义时
	 */
	@SuppressWarnings("unchecked")
	public FileFormat getFileFormatByXML(String name) throws Exception {
		XmlBuilder config = ParserConfig.getInstance().getConfig();
		Element formatElement = config.getElement("FileFormat[@name='" + name + "']", true);

		FileFormat fileFormat = new FileFormat();
		fileFormat.setEncoding(formatElement.attributeValue("encoding"));
		fileFormat.setFieldSplit(formatElement.attributeValue("fieldSplit"));
		// Integer.parseInt throws NumberFormatException when headLine or dataStartLine is missing
		// or not a number, so both attributes are needed even for text formats; the same holds for
		// index and length below.
		fileFormat.setHeadLine(Integer.parseInt(formatElement.attributeValue("headLine")));
		fileFormat.setDataStartLine(Integer.parseInt(formatElement.attributeValue("dataStartLine")));
		fileFormat.setParser(this);

		List<Element> fieldElements = formatElement.elements("Field");
		for (Element fieldElement : fieldElements) {
			FileFormat.Field field = new FileFormat.Field();
			field.setFieldName(fieldElement.attributeValue("fieldName"));
			field.setDesc(fieldElement.attributeValue("desc"));
			field.setIndex(Integer.parseInt(fieldElement.attributeValue("index")));
			field.setLength(Integer.parseInt(fieldElement.attributeValue("length")));
			// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
			// require attribute makes the field optional.
			field.setRequire(Boolean.parseBoolean(fieldElement.attributeValue("require")));
			fileFormat.getFields().add(field);
		}
		return fileFormat;
	}

	/**
	 * 将文本值按属性类型(String、BigDecimal、java.sql.Date)设置到接收数据对象中
	 */
	public void parse(Object data, String fieldName, String value, int length, boolean require) throws Exception {
		// The lookup walks up the superclasses, so inherited private properties are found too.
		Field field = FieldGetter.getField(data.getClass(), fieldName);
		if (field == null) {
			throw new Exception("属性[" + fieldName + "]不存在");
		}
		// Null or blank text leaves the property as it was unless the field is required.
		if (OmUtils.isEmpty(value)) {
			if (require) {
				throw new Exception("属性[" + fieldName + "]不能为空");
			}
			return;
		}

		Class<?> type = field.getType();
		if (String.class.equals(type)) {
			// Length is counted in chars: with a length of 10, an 11-character value fails.
			if (value.length() > length) {
				throw new Exception("属性[" + fieldName + "]长度超过" + length);
			}
			field.set(data, value);
		} else if (BigDecimal.class.equals(type)) {
			field.set(data, new BigDecimal(value));
		} else if (java.sql.Date.class.equals(type)) {
			// A '-' after the first character selects yyyy-MM-dd, otherwise yyyyMMdd; strict
			// parsing rejects an out-of-range month or day instead of rolling it over.
			SimpleDateFormat dateFormat = new SimpleDateFormat(value.indexOf('-') > 0 ? "yyyy-MM-dd" : "yyyyMMdd");
			dateFormat.setLenient(false);
			field.set(data, new java.sql.Date(dateFormat.parse(value).getTime()));
		} else {
			throw new Exception("属性[" + fieldName + "]的类型[" + type.getName() + "]不支持");
		}
	}
}

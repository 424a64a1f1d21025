/*
 * Describes one import file layout. It holds the encoding and field separator for delimited text,
 * the header and first data rows for spreadsheets, an ordered list of field definitions, and the
 * parser that puts each field's text on a receiving object. FileFormatFactory fills it from its
 * XML configuration and sets itself as the parser.
 */
package om.impdata;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件格式(由FileParserConfig.xml定义)
 */
public class FileFormat {
	/** 文件编码(TXT) */
	private String encoding;
	/** 字段分隔符(TXT) */
	private String fieldSplit;
	/** 标题所在行(XLS，从0开始) */
	private int headLine;
	/** 数据开始行(XLS，从0开始) */
	private int dataStartLine;
	/**
	 * Filled in place through getFields().add; the getter returns this list itself, in
	 * configuration order.
	 */
	private List<Field> fields = new ArrayList<Field>();
	private IParser parser;

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getFieldSplit() {
		return fieldSplit;
	}

	public void setFieldSplit(String fieldSplit) {
		this.fieldSplit = fieldSplit;
	}

	public int getHeadLine() {
		return headLine;
	}

	public void setHeadLine(int headLine) {
		this.headLine = headLine;
	}

	public int getDataStartLine() {
		return dataStartLine;
	}

	public void setDataStartLine(int dataStartLine) {
		this.dataStartLine = dataStartLine;
	}

	public List<Field> getFields() {
		return fields;
	}

	public IParser getParser() {
		return parser;
	}

	public void setParser(IParser parser) {
		this.parser = parser;
	}

	/**
	 * 字段定义
	 */
	public static class Field {
		/** 接收数据对象的属性名 */
		private String fieldName;
		/** 字段说明(XLS的列标题) */
		private String desc;
		/** TXT行中的字段序号(从0开始) */
		private int index;
		/**
		 * The upper bound on the text length of a String property, checked in
		 * FileFormatFactory.parse.
		 */
		private int length;
		/**
		 * When true, an empty value makes parse fail instead of leaving the property unset.
		 */
		private boolean require;

		public String getFieldName() {
			return fieldName;
		}

		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public boolean isRequire() {
			return require;
		}

		public void setRequire(boolean require) {
			this.require = require;
		}
	}
}

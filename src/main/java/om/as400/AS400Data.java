/*
 * Holds one fixed-layout record as parallel arrays of type definitions, field names, optional
 * descriptions and values, all addressed by field position. The constructors split the comma
 * lists, require matching counts, note the longest name and fill every value with a default.
 * Getters and setters reach a value through the name search in getIndex. A definition with 'P'
 * after its first character marks a numeric field holding a BigDecimal scaled by the digits after
 * 'P'; any other field holds a trimmed String. The two toString variants render every field for
 * debugging.
 */
package om.as400;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import om.util.OmUtils;
import om.util.XBean;

/**
 * AS400协议定义的数据类型对应的数据存储类
 */
public class AS400Data implements Serializable {
	private static final long serialVersionUID = 725380504398407212L;

	/**
	 * 数据定义
	 */
	private String[] define;

	/**
	 * 字段名
	 */
	private String[] fieldName;

	/**
	 * 字段说明(备注)
	 */
	private String[] desc;

	/**
	 * 字段值
	 */
	private Object[] valueArray;

	/**
	 * 最大字段名长度(用于调试输出时字段名列对齐)
	 */
	private int maxLengthOfFieldName = 0;

	/**
	 * 构造函数
	 * 
	 * @param defines 数据类型，表达式如：<br>
	 *                &nbsp;&nbsp;&nbsp;100A表示字符串，100内码字节 <br>
	 *                &nbsp;&nbsp;&nbsp;16P2表示数字，共16位，小数点以下2位<br>
	 *                &nbsp;&nbsp;&nbsp;用逗号分隔
	 * @param fieldNames 字段名称，多个字段用逗号分隔
	 */
	public AS400Data(String defines, String fieldNames) {
		define = OmUtils.split(defines, ",").toArray(new String[0]);
		fieldName = OmUtils.split(fieldNames, ",").toArray(new String[0]);

		// Position i of define, fieldName and valueArray describes the same field, so the counts
		// must agree.
		if (define.length != fieldName.length) {
			throw new IllegalArgumentException("数据类型定义与字段名定义长度不符");
		}

		// 取最大字段名长度
		for (int i = 0; i < fieldName.length; i++) {
			// The longest name fixes the column width that toString1 pads names to.
			if (fieldName[i].length() > maxLengthOfFieldName) {
				maxLengthOfFieldName = fieldName[i].length();
			}
		}

		// Every slot is filled at once, so a fresh record reads as zeros and empty strings rather
		// than nulls.
		valueArray = new Object[fieldName.length];

		// 清空字段数据
		clearValueArray(valueArray);
	}

	/**
	 * 构造函数
	 * 
	 * @param defines 数据类型，表达式如：<br>
	 *                &nbsp;&nbsp;&nbsp;100A表示字符串，100内码字节 <br>
	 *                &nbsp;&nbsp;&nbsp;16P2表示数字，共16位，小数点以下2位<br>
	 *                &nbsp;&nbsp;&nbsp;用逗号分隔
	 * @param fieldNames 字段名称，多个字段用逗号分隔
	 * @param descs 字段说明，多个字段用逗号分隔，同时字段的定义与字段说明对应
	 */
	public AS400Data(String defines, String fieldNames, String descs) {
		define = OmUtils.split(defines, ",").toArray(new String[0]);
		fieldName = OmUtils.split(fieldNames, ",").toArray(new String[0]);
		desc = OmUtils.split(descs, ",").toArray(new String[0]);

		if (define.length != fieldName.length) {
			throw new IllegalArgumentException("数据类型定义与字段名定义长度不符");
		}
		
		// Descriptions must pair one-to-one with names because toString reads desc[i] for each
		// field.
		if (desc.length != fieldName.length) {
			throw new IllegalArgumentException("字段说明定义与字段名定义长度不符");
		}

		// 取最大字段名长度
		for (int i = 0; i < fieldName.length; i++) {
			if (fieldName[i].length() > maxLengthOfFieldName) {
				maxLengthOfFieldName = fieldName[i].length();
			}
		}

		valueArray = new Object[fieldName.length];

		// 清空字段数据
		clearValueArray(valueArray);
	}

	/**
	 * 构造函数
	 * 
	 * @param defines 数据类型，表达式如：<br>
	 *                &nbsp;&nbsp;&nbsp;100A表示字符串，100内码字节 <br>
	 *                &nbsp;&nbsp;&nbsp;16P2表示数字，共16位，小数点以下2位
	 * @param fieldNames 字段名称
	 * @param descs 字段说明，同时字段的定义与字段说明对应
	 */
	public AS400Data(String[] defines, String[] fieldNames, String[] descs) {
		// The arrays are stored as passed, not copied; newInstance hands these same arrays to each
		// new record, so they are shared between instances.
		define = defines;
		fieldName = fieldNames;
		desc = descs;

		// 取最大字段名长度
		for (int i = 0; i < fieldName.length; i++) {
			if (fieldName[i].length() > maxLengthOfFieldName) {
				maxLengthOfFieldName = fieldName[i].length();
			}
		}

		valueArray = new Object[fieldName.length];
		
		// 清空字段数据
		clearValueArray(valueArray);
	}

	/**
	 * 构造函数
	 * 
	 * @param configMap 配置数据
	 */
	public AS400Data(Map<String, List<String>> configMap) {
		// The map must carry lists under DATA_TYPE, FIELD_NAME and FIELD_DESC, each in field
		// order.
		this(configMap.get("DATA_TYPE").toArray(new String[0]), configMap.get("FIELD_NAME").toArray(new String[0]),
				configMap.get("FIELD_DESC").toArray(new String[0]));
	}

	/**
	 * 生成实例(复用数据类型、字段名、字段说明)
	 * 
	 * @return AS400Data类型的实例
	 */
	public AS400Data newInstance() {
		// Returns null when no descriptions are set, as after the two-argument constructor unless
		// setDesc was called, since the array constructor needs all three arrays.
		if (define != null && fieldName != null && desc != null) {
			return new AS400Data(define, fieldName, desc);
		}
		return null;
	}

	/**
	 * 设置字段说明信息
	 * 
	 * @param desc 字段说明，多个字段用逗号分隔
	 */
	public void setDesc(String desc) {
		this.desc = OmUtils.split(desc, ",").toArray(new String[0]);
	}
	
	/**
	 * 清空字段数据
	 * 
	 * @param array 字段值数组
	 */
	public void clearValueArray(Object[] array) {
		// Resets by definition, not by current content: for "16P2" the slot becomes zero at scale
		// 2 (0.00), for "12A" an empty string. The loop runs over define, so the given array must
		// be at least that long.
		for (int i = 0; i < define.length; i++) {
			if (define[i].indexOf('P') > 0) {
				array[i] = AS400FileParser.getBigDecimal(0, define[i]);
			} else {
				array[i] = "";
			}
		}
	}

	/**
	 * 获取浮点数类型的字段值
	 * 
	 * @param fName 字段名
	 * @return BigDecimal类型的字段值
	 */
	public BigDecimal getBigDecimal(String fName) {
		// A numeric slot is null only after setValues got an empty string for it; that case yields
		// zero at the field's scale instead of null. A text field fails the BigDecimal cast.
		int index = this.getIndex(fName);
		Object obj = this.getObject(fName);

		if (obj == null) {
			return AS400FileParser.getBigDecimal(0, define[index]);
		}

		return (BigDecimal) obj;
	}
	
	/**
	 * 获取字符串类型的字段值
	 * 
	 * @param fName 字段名
	 * @return 字符串类型的字段值
	 */
	public String getString(String fName) {
		// Casts without checking, so calling this on a numeric field throws ClassCastException.
		return OmUtils.trim((String)this.getObject(fName));
	}

	/**
	 * 获取字段值
	 * 
	 * @param fName 字段名
	 * @return 字段值
	 */
	public Object getObject(String fName) {
		return valueArray[this.getIndex(fName)];
	}

	/**
	 * 获取指定字段的序列号
	 * 
	 * @param fName 字段名
	 * @return 字段的序列号
	 */
	private int getIndex(String fName) {
		// Exact, case-sensitive linear search; with duplicate names the first wins, and an unknown
		// name throws rather than returning -1.
		for (int i = 0; i < fieldName.length; i++) {
			if (fieldName[i].equals(fName)) {
				return i;
			}
		}
		throw new IllegalArgumentException("字段[" + fName + "]未定义");
	}

	/**
	 * Returns the live array, so writes through it bypass the conversions in set and setValues.
	 */
	public Object[] getValueArray() {
		return valueArray;
	}

	/**
	 * 设置字段值
	 * 
	 * @param fName 字段名
	 * @param value 字段值
	 */
	public AS400Data set(String fName, Object value) {
		// For numeric fields a String is parsed at the field's scale, a Double is rounded HALF_UP
		// to that scale, and a BigDecimal is stored unchanged even at another scale; other types
		// are rejected. Text fields take only a String and store it trimmed. Returns this so calls
		// can be chained.
		int index = this.getIndex(fName);

		if (define[index].indexOf('P') > 0) {
			if (value instanceof String) {
				valueArray[index] = AS400FileParser.getBigDecimal((String) value, define[index]);
			} else if (value instanceof Double) {
				valueArray[index] = AS400FileParser.getBigDecimal((Double) value, define[index]);
			} else if (value instanceof BigDecimal) {
				valueArray[index] = value;
			} else {
				throw new IllegalArgumentException("数据类型定义错误[" + define[index] + "]" + value.getClass().getName());
			}
		} else {
			valueArray[index] = OmUtils.trim((String) value);
		}
		
		return this;
	}

	/**
	 * 设置字段值
	 * 
	 * @param values 字段值数组
	 */
	public void setValues(Object[] values) {
		if (this.fieldName.length != values.length) {
			throw new IllegalArgumentException("数组长度与定义不符");
		}
		
		// The old array is replaced before conversion, so an element that throws midway leaves a
		// partly filled new array in place.
		this.valueArray = new Object[this.fieldName.length];
		
		for (int i = 0; i < values.length; i++) {
			if (define[i].indexOf('P') > 0) {
				if (values[i] instanceof String) {
					// An empty string leaves the slot null; getBigDecimal later reads that as
					// zero.
					if (!OmUtils.isEmpty((String)values[i])) {
						valueArray[i] = AS400FileParser.getBigDecimal((String) values[i], define[i]);
					}
				} else if (values[i] instanceof Double) {
					valueArray[i] = AS400FileParser.getBigDecimal((Double) values[i], define[i]);
				} else if (values[i] instanceof BigDecimal) {
					valueArray[i] = values[i];
				} else {
					throw new IllegalArgumentException("数据类型定义错误[" + define[i] + "]" + values[i].getClass().getName());
				}
			} else {
				this.valueArray[i] = OmUtils.trim((String)values[i]);
			}
		}
	}
	
	/**
	 * 调试输出
	 * 
	 * @return 调试输出信息
	 */
	@Override
	public String toString() {
		// Uses index 1, so the header is the class name followed by "(1)".
		return this.toString(1);
	}

	/**
	 * 调试输出(每个字段以XML格式输出一行)
	 * 
	 * @param idx 序号，大于等于0时输出在类名之后
	 * @return 调试输出信息
	 */
	public String toString(int idx) {
		StringBuilder value = new StringBuilder(AS400Data.class.getName());

		if (idx >= 0) {
			value.append(String.format("(%d)", idx));
		}

		value.append(" {\n");

		Field field = null;
		// Registers the name AS400Field for Field with XBean before any field is serialized.
		XBean.alias("AS400Field", Field.class);
		
		for (int i = 0; i < fieldName.length; i++) {
			field = new Field();
			field.setFieldName(fieldName[i]);
			if (define[i].indexOf('P') > 0) {
				field.setValue(this.getBigDecimal(fieldName[i]).toPlainString());
			} else {
				field.setValue(this.getObject(fieldName[i]).toString());
			}
			// Type and description are filled only when descriptions exist, so records without
			// them show name and value alone.
			if (desc != null) {
				field.setDataType(define[i]);
				field.setFieldDesc(desc[i]);
			}
			
			// Collapses each field's XML to one line: line breaks, returns and tabs are dropped,
			// blanks between tags removed, and the '^' replacement prefixes four spaces as indent.
			value.append(XBean.toXML(field).replaceAll("\\n|\r|\t", "").replaceAll(">[ ]*<", "><").replaceAll("^", "    ")).append("\n");
		}
		
		value.append("}");

		return value.toString();
	}
	
	public String toString1(int idx) {
		// Left-justified padding to the longest name: with an eight-character longest name the
		// format is "%-8s" and "AMT" prints followed by five spaces.
		String format = "%-" + maxLengthOfFieldName + "s";
		StringBuilder value = new StringBuilder(AS400Data.class.getName());

		if (idx >= 0) {
			value.append(String.format("(%d)", idx));
		}

		value.append(" {\n");

		for (int i = 0; i < fieldName.length; i++) {
			value.append("    ");
			value.append(String.format(format, fieldName[i]));
			value.append(" -> value=[");
			if (define[i].indexOf('P') > 0) {
				value.append(this.getBigDecimal(fieldName[i]).toPlainString());
			} else {
				value.append(this.getObject(fieldName[i]).toString());
			}

			// Descriptions print only for idx 1 and only when one exists at this position; every
			// other call shows name, value and type.
			if (1 == idx && desc != null && i < desc.length) {
				value.append("], type=[");
				value.append(define[i]);
				value.append("], desc=[");
				value.append(desc[i]);
				value.append("]\n");
			} else {
				value.append("], type=[");
				value.append(define[i]);
				value.append("]\n");
			}
		}

		value.append("}");

		return value.toString();
	}
}

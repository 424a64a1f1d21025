/*
 * Plain holder for one field's name, value, data type and description, with a getter and a setter
 * for each property. Nothing is checked, and every property starts null until set.
 */
package om.as400;

/**
 * AS400Data调试输出时的字段信息(XML输出为AS400Field)
 */
public class Field {
	private String fieldName;
	private String value;
	private String dataType;
	private String fieldDesc;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFieldDesc() {
		return fieldDesc;
	}

	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}
}

package om.as400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Structure;
import com.ibm.as400.access.AS400Text;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import om.util.OmUtils;

/**
 * ＡＳ４００文件处理<br>
 * <pre>
 * 1。转换ＡＳ４００记录 
 * 2。与普通对象进行转换
 * </pre>
 */
public class AS400FileParser {
	/**
	 * 将数据写入到ＡＳ４００格式的字节数组
	 * 
	 * <pre>
	 * 比如：
	 * String															定义
	 * xx[0]="020000000000"								定义[0]="12A"
	 * <br>															
	 * xx[1]="330060000320"								定义[1]="12A"
	 * <br>															
	 * xx[2]="0000003900"									定义[2]="20P2"
	 * </pre>
	 * 
	 * @param objArray 写入的数据
	 * @param defines 数据类型
	 * @return 对应ＡＳ４００内部结构的字节数组
	 */
	public static byte[] objectArrayToAS400Value(Object[] objArray, String defines) {
		// Field order in defines must match the order of objArray, because AS400Structure packs
		// them in sequence.
		return new AS400Structure(getAS400DataTypes(defines)).toBytes(objArray);
	}

	/**
	 * 将数据写入到ＡＳ４００格式的字节数组
	 * 
	 * @param objArray 写入的数据
	 * @param as400Struct 数据类型
	 * @return 对应ＡＳ４００内部结构的字节数组
	 */
	public static byte[] objectArrayToAS400Value(Object[] objArray, AS400Structure as400Struct) {
		return as400Struct.toBytes(objArray);
	}

	/**
	 * 将数据写入到ＡＳ４００格式的文件
	 * 
	 * @param list 写入到ＡＳ４００格式的文件
	 * @param defines 数据类型
	 * @param file ＡＳ４００格式的文件
	 * @throws IOException 文件IO时
	 */
	public static void objectListToAS400File(List<Object[]> list, String defines, File file) throws IOException {
		objectListToAS400File(list, new AS400Structure(getAS400DataTypes(defines)), file);
	}

	/**
	 * 将数据写入到ＡＳ４００格式的文件
	 * 
	 * @param list 写入到ＡＳ４００格式的文件
	 * @param defines 数据类型
	 * @param file ＡＳ４００格式的文件
	 * @throws IOException 文件IO时
	 */
	public static void objectListToAS400File(List<Object[]> list, List<String> defines, File file) throws IOException {
		objectListToAS400File(list, new AS400Structure(getAS400DataTypes(defines)), file);
	}

	/**
	 * 将数据写入到ＡＳ４００格式的文件
	 * 
	 * @param list 写入到ＡＳ４００格式的文件
	 * @param as400Struct 数据类型
	 * @param file ＡＳ４００格式的文件
	 * @throws IOException 文件IO时
	 */
	public static void objectListToAS400File(List<Object[]> list, AS400Structure as400Struct, File file) throws IOException {
		// Each list entry is written as one fixed-length record with no separator, so a reader has
		// to know the record length.
		FileOutputStream os = null;
		
		try {
			os = new FileOutputStream(file);
			for (int i = 0; i < list.size(); i++) {
				os.write(objectArrayToAS400Value(list.get(i), as400Struct));
			}
		} finally {
			OmUtils.close(os);
		}
	}

	/**
	 * 将ＡＳ４００格式的数据读出到数组中
	 * 
	 * @param as400Value ＡＳ４００格式的数据
	 * @param defines 数据类型
	 * @return 读出到数组中的数据
	 */
	public static Object[] as400ValueToObjectArray(byte[] as400Value, String defines) {
		return as400ValueToObjectArray(as400Value, new AS400Structure(getAS400DataTypes(defines)));
	}

	/**
	 * 将ＡＳ４００格式的数据读出到数组中
	 * 
	 * @param as400Value ＡＳ４００格式的数据
	 * @param as400Struct 数据类型
	 * @return 读出到数组中的数据
	 */
	public static Object[] as400ValueToObjectArray(byte[] as400Value, AS400Structure as400Struct) {
		Object[] objArray = (Object[]) as400Struct.toObject(as400Value);
		
		for (int i = 0; i < objArray.length; i++) {
			if (objArray[i] instanceof String) {
				objArray[i] = OmUtils.trim((String) objArray[i]);
			}
		}

		return objArray;
	}

	/**
	 * 将ＡＳ４００格式的文件读出到List中
	 * 
	 * @param as400File ＡＳ４００格式的文件
	 * @param defines 数据类型
	 * @return 将ＡＳ４００格式的文件读出到List中
	 * @throws IOException 文件IO时
	 */
	public static List<Object[]> as400FileToObjectList(File as400File, String defines) throws IOException {
		return as400FileToObjectList(as400File, new AS400Structure(getAS400DataTypes(defines)));
	}

	/**
	 * 将ＡＳ４００格式的文件读出到List中
	 * 
	 * @param as400File ＡＳ４００格式的文件
	 * @param defines 数据类型
	 * @return 将ＡＳ４００格式的文件读出到List中
	 * @throws IOException 文件IO时
	 */
	public static List<Object[]> as400FileToObjectList(File as400File, List<String> defines) throws IOException {
		return as400FileToObjectList(as400File, new AS400Structure(getAS400DataTypes(defines)));
	}

	/**
	 * 将ＡＳ４００格式的文件读出到List中
	 * 
	 * @param as400File ＡＳ４００格式的文件
	 * @param as400Struct 数据类型
	 * @return 将ＡＳ４００格式的文件读出到List中
	 * @throws IOException 文件IO时
	 */
	public static List<Object[]> as400FileToObjectList(File as400File, AS400Structure as400Struct) throws IOException {
		List<Object[]> list = new ArrayList<Object[]>();

		FileInputStream is = null;
		try {
			is = new FileInputStream(as400File);

			// 读取缓冲区
			int readed = 0;
			// Every read fills exactly one record, whose length is the total byte length of the
			// structure.
			byte[] buffer = new byte[as400Struct.getByteLength()];

			while (true) {
				// 重置
				readed = 0;
				// Zero-filling keeps bytes from the previous record out of a short final read.
				Arrays.fill(buffer, (byte) 0x00);

				// 一次读入一个记录
				int count = 0;
				while (readed < buffer.length && (count = is.read(buffer, readed, buffer.length - readed)) >= 0) {
					// read returns -1 at end of stream, which ends the inner loop; a partial last
					// record keeps the bytes read so far and is still parsed.
					readed += count;
				}

				// A stream ending exactly on a record boundary gives readed == 0 and stops the
				// loop without adding an empty record.
				if (readed > 0) {
					list.add(as400ValueToObjectArray(buffer, as400Struct));
				} else {
					break;
				}
			}
		} finally {
			OmUtils.close(is);
		}
		return list;
	}

	/**
	 * 处理对象数组的元素类型( 字符串[String]、浮点数[Double]-> 数字[BigDecimal])
	 * 
	 * @param objArray 要处理的数组
	 * @param defines 数据类型定义
	 * @return 处理过的数组
	 */
	public static Object[] procAS400ObjectArrayByDefines(Object[] objArray, String defines) {
		String[] define = OmUtils.split(defines, ",").toArray(new String[0]);
		for (int i = 0; i < objArray.length; i++) {
			if (define[i].indexOf('P') > 0) {
				if (objArray[i] instanceof String) {
					if (!OmUtils.isEmpty((String) objArray[i])) {
						objArray[i] = AS400FileParser.getBigDecimal((String) objArray[i], define[i]);
					} else {
						// An empty string on a packed field turns into zero in that field's scale.
						// Text fields are passed through untouched.
						objArray[i] = AS400FileParser.getBigDecimal("0", define[i]);
					}
				} else if (objArray[i] instanceof Double) {
					objArray[i] = AS400FileParser.getBigDecimal((Double) objArray[i], define[i]);
				} else {
					// A BigDecimal already in the array also throws here, because only String and
					// Double are accepted.
					throw new IllegalArgumentException("数据类型定义错误[" + define[i] + "]" + objArray[i].getClass().getName());
				}
			}
		}
		return objArray;
	}

	/**
	 * 返回按长度定义的小数位数四舍五入后的数字
	 * 
	 * @param value 数字
	 * @param define 长度定义
	 * @return 数字类型
	 */
	public static BigDecimal getBigDecimal(double value, String define) {
		// The scale comes from the digits after 'P'. For "16P2", 1.005 is rounded HALF_UP to 1.01,
		// working on the double's shortest decimal form (as Double.toString gives it).
		return BigDecimal.valueOf(value).setScale(
				Integer.parseInt(OmUtils.split(define, "P").toArray(new String[0])[1]), BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 返回数字类型
	 * 
	 * @param value 数字
	 * @param define 长度定义
	 * @return 数字类型
	 */
	public static BigDecimal getBigDecimal(String value, String define) {
		return OmUtils.getBigDecimal(value, Integer.parseInt(OmUtils.split(define, "P").toArray(new String[0])[1]));
	}

	/**
	 * 将字符串描述的数据类型转换为AS400的数据类型
	 * 
	 * @param define 字符串型数据类型描述
	 * @return AS400的数据类型
	 */
	public static AS400DataType getAS400DataType(String define) {
		if (define.indexOf('A') > 0) {		// 普通字符型
			// The number before 'A' is the field length in bytes, for example "12A" gives a
			// 12-byte text field using CCSID 935.
			return new AS400Text(Integer.parseInt(define.replaceAll("A", "")), 935, new AS400());
		} else if (define.indexOf('O') > 0){	// 国别字符(含全角字符)
			// 'O' fields use OAS400Text, which fixes the shift codes when mixed-width text has to
			// be truncated.
			return new OAS400Text(Integer.parseInt(define.replaceAll("O", "")), 1388);
		} else if (define.indexOf('P') > 0) {	// 数值
			String[] lengths = OmUtils.split(define, "P").toArray(new String[0]);
			// "16P2" gives 16 digits in total with 2 after the point.
			return new AS400PackedDecimal(Integer.parseInt(lengths[0]), Integer.parseInt(lengths[1]));
		} else {
			throw new IllegalArgumentException("数据类型定义错误[" + define + "]");
		}
	}

	/**
	 * 将字符串描述的数据类型转换为AS400的数据类型
	 * 
	 * @param defines 字符串型数据类型描述
	 * @return AS400的数据类型
	 */
	public static AS400DataType[] getAS400DataTypes(String defines) {
		String[] define = OmUtils.split(defines, ",").toArray(new String[0]);
		AS400DataType[] dataType = new AS400DataType[define.length];
		for (int i = 0; i < define.length; i++) {
			dataType[i] = getAS400DataType(define[i]);
		}
		return dataType;
	}

	/**
	 * 将字符串描述的数据类型转换为AS400的数据类型
	 * 
	 * @param defines 字符串型数据类型描述
	 * @return AS400的数据类型
	 */
	public static AS400DataType[] getAS400DataTypes(List<String> defines) {
		AS400DataType[] dataType = new AS400DataType[defines.size()];
		for (int i = 0; i < defines.size(); i++) {
			dataType[i] = getAS400DataType(defines.get(i));
		}
		return dataType;
	}
}

package edu.npu.fastexcel;

import java.math.BigDecimal;

/**
 * 工作表单元格读取
 */
public class ExcelSheetReader {

	/**
	 * 取得标题行中标题为head的列在row行的值
	 * 
	 * @param sheet 工作表
	 * @param headLine 标题所在行
	 * @param row 数据行
	 * @param head 列标题
	 * @return 单元格的值，没有该列时返回null
	 * @throws ExcelException
	 */
	public static String getValue(Sheet sheet, int headLine, int row, String head) throws ExcelException {
		// Header cells are trimmed before matching, but head itself is not. The first matching
		// column wins, and getLastColumn is exclusive.
		for (int col = sheet.getFirstColumn(); col < sheet.getLastColumn(); col++) {
			String cell = sheet.getCell(headLine, col);
			if (cell != null && cell.trim().equals(head)) {
				return sheet.getCell(row, col);
			}
		}
		return null;
	}

	/**
	 * 取得单元格的数字值
	 * 
	 * @param sheet 工作表
	 * @param row 行
	 * @param col 列
	 * @param name 字段名(用于错误信息)
	 * @return 数字，空单元格返回null
	 * @throws ExcelException 不是数字时
	 */
	public static BigDecimal getBigDecimal(Sheet sheet, int row, int col, String name) throws ExcelException {
		String value = sheet.getCell(row, col);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		try {
			// The value is trimmed before parsing, so " 12.5 " gives 12.5. The error message
			// quotes the untrimmed value.
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			throw new ExcelException("[" + name + "]值[" + value + "]不是数字", e);
		}
	}
}

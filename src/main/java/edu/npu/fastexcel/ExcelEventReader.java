/*
 * Reads every cell of one xls sheet through the onCell callback, buffering row, column and text
 * while tracking the largest row and column seen. It then closes the workbook and copies the
 * buffered cells into a grid sized from those maxima.
 */
package edu.npu.fastexcel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 以事件方式(onCell)读取工作表的全部内容
 */
public class ExcelEventReader {

	/**
	 * 读取工作表的全部内容
	 * 
	 * @param file xls文件
	 * @param sheet 工作表序号(从0开始)
	 * @return 工作表的全部内容
	 * @throws ExcelException
	 */
	public static ReadedExcelContent getContent(File file, int sheet) throws ExcelException {
		final List<Object[]> cells = new ArrayList<Object[]>();
		final int[] max = new int[2];
		Workbook workBook = FastExcel.createReadableWorkbook(file);
		workBook.open();
		try {
			workBook.getSheet(sheet, new SheetReadAdapter() {
				public void onCell(int row, int col, String content) {
					cells.add(new Object[] { row, col, content });
					max[0] = Math.max(max[0], row + 1);
					max[1] = Math.max(max[1], col + 1);
				}
			});
		} finally {
			workBook.close();
		}

		// The grid holds the highest row and column index plus one: cells at (0,0) and (2,3) give
		// a 3 by 4 grid, and a sheet with no cells gives 0 by 0.
		ReadedExcelContent excelContent = new ReadedExcelContent(max[0], max[1]);
		for (Object[] cell : cells) {
			excelContent.getContent()[(Integer) cell[0]][(Integer) cell[1]] = (String) cell[2];
		}
		return excelContent;
	}
}

/*
 * Runs manual exercises of the FastExcel library. The read methods take the first sheet of a
 * workbook through cell callbacks, a whole-content read, row and column loops, or a single decimal
 * cell. The write methods build a workbook either cell by cell or row by row. main runs only the
 * whole-content read on one template file, and each other method opens and closes its own
 * workbook.
 */
package om.impdata.test;

import edu.npu.fastexcel.BIFFSetting;
import edu.npu.fastexcel.ExcelEventReader;
import edu.npu.fastexcel.ExcelSheetReader;
import edu.npu.fastexcel.FastExcel;
import edu.npu.fastexcel.ReadedExcelContent;
import edu.npu.fastexcel.Sheet;
import edu.npu.fastexcel.SheetReadAdapter;
import edu.npu.fastexcel.Workbook;

import java.io.File;

public class TestFastExcel {

	/**
	 * 使用onCell方法加Sheet轮询
	 * @throws Exception
	 */
	public static void testForEventRead() throws Exception{
		Workbook workBook = FastExcel.createReadableWorkbook(new File("c:/out.xls"));
		workBook.open();
		// Passing an adapter makes getSheet deliver sheet 0 as events to onCell, with the row,
		// column and text of each cell, instead of returning a Sheet.
		workBook.getSheet(0, new SheetReadAdapter() {
			//onCell方法是轮询每行、每列数据
			public void onCell(int row, int col, String content) {
				System.out.println(row+","+col+","+content);
			}
		});
		workBook.close();
	}

	/**
	 * 读取第一个工作表的全部内容并打印
	 * @param fileName
	 * @throws Exception 
	 */
	public static void testForEventRead(String fileName) throws Exception{
		// Loads sheet 0 into a two-dimensional array in one call. Each row prints as its cells,
		// each followed by a comma, so every row ends with a trailing comma.
		ReadedExcelContent excelContent=ExcelEventReader.getContent(new File(fileName), 0);
		for(int i=0;i<excelContent.getMaxRow();i++){
			for(int j=0;j<excelContent.getMaxCol();j++){
				System.out.print(excelContent.getContent()[i][j]+",");
			}
			System.out.println();
		}
	}
	
	public static void testForRead() throws Exception {
		Workbook workBook = FastExcel.createReadableWorkbook(new File("c:/out.xls"));
		// Sets the library's default shared-string table mode, which must happen before open is
		// called.
		workBook.setSSTType(BIFFSetting.SST_TYPE_DEFAULT);
		workBook.open();

		Sheet s = workBook.getSheet(0);
		System.out.println("SHEET:" + s);
		for (int i = s.getFirstRow(); i < s.getLastRow(); i++) {
			System.out.print(i + "#");
			for (int j = s.getFirstColumn(); j < s.getLastColumn(); j++) {
				System.out.print("," + s.getCell(i, j));
			}
			System.out.println();
		}
		workBook.close();
	}

	public static void testForRead(String fileName) throws Exception {
		Workbook workBook = FastExcel.createReadableWorkbook(new File(fileName));
		workBook.setSSTType(BIFFSetting.SST_TYPE_DEFAULT);
		workBook.open();
		Sheet s = workBook.getSheet(0);
		// Prints the cell at row 2, column 8 of sheet 0, converted to a BigDecimal.
		System.out.println(ExcelSheetReader.getBigDecimal(s, 2, 8, "FACE_AMOUNT"));
		workBook.close();
	}
	
	public static void testForCellWrite() throws Exception {
		File f = new File("c:/tmp/write.xls");
		Workbook wb = FastExcel.createWriteableWorkbook(f);

		wb.open();
		Sheet sheet = wb.addSheet("sheetA");
		sheet.setCell(0, 0, "121343.34");
		sheet.setCell(1, 0, "221343.34");
		sheet.setCell(2, 0, "321343.34");
		wb.close();
	}

	public static void testForRowWrite() throws Exception {
		File f = new File("c:/tmp/write.xls");
		Workbook wb = FastExcel.createWriteableWorkbook(f);

		wb.open();
		// A stream sheet takes whole rows as string arrays. Here it gets one row of two cells.
		Sheet sheet = wb.addStreamSheet("SheetA");
			sheet.addRow(new String[] { "aaa", "bbb" });
		wb.close();
	}
	public static void main(String[] args) throws Exception {
		TestFastExcel.testForEventRead("D:/BASE/DEMO_PROJECT/WebContent/templet/draft_regist_templet.xls");
	}

}

/*
 * Manual driver that acts as its own IDataGetter and feeds the same synthetic rows to each export
 * helper. Each doTest method resets rowCount, sets up a helper with fixed local paths, then passes
 * this to export. main runs only the text export.
 */
package om.expdata.xls.test;

import java.io.File;

import om.expdata.IDataGetter;
import om.expdata.txt.helper.TXTExportHelper;
import om.expdata.xls.HTML_XLS;
import om.expdata.xls.XML_XLS;
import om.expdata.xls.helper.HTML_XLS_Helper;
import om.expdata.xls.helper.XML_XLS_Helper;

public class TestHelper implements IDataGetter {

	/**
	 * Counts calls to next(); getTailLine reads it, and each doTest method resets it before
	 * exporting.
	 */
	private int rowCount;

	public void doTestXML_XLS_Helper() throws Exception {
		this.rowCount = 0;
		XML_XLS_Helper helper = new XML_XLS_Helper("XML_XLS_Helper");
		// With 11 rows and a page size of 500, the whole export fits on one sheet.
		helper.withOutputFile(new File("C:/1111.xls")).withPageSize(500)
				.addColumn("列1", XML_XLS.STYLE_STR, 90).addColumn("列2", XML_XLS.STYLE_NM0, 90)
				.addColumn("列3", XML_XLS.STYLE_STR, 90).addColumn("列4", XML_XLS.STYLE_NM2, 90)
				.export(this);
	}

	public void doTestHTML_XLS_Helper() throws Exception {
		this.rowCount = 0;
		HTML_XLS_Helper helper = new HTML_XLS_Helper("HTML_XLS_Helper");
		helper.withOutputFile(new File("C:/2222.xls"))
				.addColumn("列1", HTML_XLS.STYLE_STR).addColumn("列2", HTML_XLS.STYLE_NM0)
				.addColumn("列3", HTML_XLS.STYLE_STR).addColumn("列4", HTML_XLS.STYLE_NM2)
				.export(this);
	}

	public void doTestTXTExport() throws Exception {
		this.rowCount = 0;
		TXTExportHelper helper = new TXTExportHelper();
		helper.withOutputFile(new File("C:/1111.txt")).withFieldSplit("||")
				.withEncoding("GBK").export(this);
	}

	public String getHeadLine() throws Exception {
		return null;
	}

	public String getTailLine() throws Exception {
		// After the export, rowCount is 12 because the null-returning call also incremented it, so
		// the tail line reads "TailLine-11".
		return new StringBuilder("TailLine-").append(this.rowCount - 1)
				.toString();
	}

	public String[] next() throws Exception {
		// The post-increment compares the old value: calls 1 to 11 see 0 to 10 and return rows
		// numbered 1 to 11, and the 12th call sees 11 and ends the data.
		if ((this.rowCount++) > 10) {
			return null;
		}
		return new String[] { "测试", // 姓名
				String.valueOf(this.rowCount), // 序号
				"20111014", // 交易日期
				"12121.67" };// 交易金额
	}

	public static void main(String[] args) throws Exception {
		TestHelper m = new TestHelper();
		m.doTestTXTExport();
	}
}

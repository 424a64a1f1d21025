/*
 * Writes a sample two-sheet spreadsheet XML document to standard output in GBK. It calls XML_XLS
 * directly in the sequence XML_XLS_Helper also follows. Each sheet runs addSheet, then column
 * setup, then rows, then endSheet, and endXmlXLS runs once at the end. The first sheet gets the
 * title and column definitions, while the second uses addColumns(true, true).
 */
package om.expdata.xls.test;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import om.expdata.xls.XML_XLS;

public class TestXmlXLS {

	public static void doTest() throws UnsupportedEncodingException {
		// 日常交易记录
		XML_XLS.Column[] columns = new XML_XLS.Column[] {
				new XML_XLS.Column("名称", XML_XLS.STYLE_STR, 90),
				new XML_XLS.Column("序号", XML_XLS.STYLE_NM0, 90),
				new XML_XLS.Column("帐号", XML_XLS.STYLE_STR, 160),
				new XML_XLS.Column("金额", XML_XLS.STYLE_NM2, 90) };
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					System.out, "GBK")));
			// 实例化导出辅助类
			XML_XLS xls = new XML_XLS(out);

			//---------测试第一个页签----------------------------
			xls.addSheet("第1页");

			// 导出字段列表
			xls.addColumns("测试", columns);

			xls.addTableRows(new String[] { "CustName1", "1234567891",
					"610123456789011", "43653654.21" });
			xls.addTableRows(new String[] { "CustName2", "1234567892",
					"610123456789012", "43653654.22" });

			// The first sheet must be ended before the second addSheet starts a new one.
			xls.endSheet();
			
			
			//---------测试第二个页签----------------------------
			xls.addSheet("第2页");

			// 导出字段列表
			xls.addColumns(true, true);

			xls.addTableRows(new String[] { "CustName3", "1234567893",
					"610123456789013", "43653654.23" });
			xls.addTableRows(new String[] { "CustName4", "1234567894",
					"610123456789014", "43653654.24" });
			
			xls.endSheet();

			// Ends the document only after the last sheet is closed.
			xls.endXmlXLS();

		} finally {
			// Closing here flushes the buffered output and also closes the wrapped System.out.
			if (out != null) {
				out.close();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		doTest();
	}

}

/*
 * Writes a two-row sample HTML table with four styled columns to standard output in GBK. It calls
 * HTML_XLS directly in the order HTML_XLS_Helper uses: columns first, then rows, then endHtmlXLS.
 */
package om.expdata.xls.test;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import om.expdata.xls.HTML_XLS;

public class TestHtmlXLS {

	public static void doTest() throws UnsupportedEncodingException {
		// 日常交易记录
		HTML_XLS.Column[] column = new HTML_XLS.Column[] {
				new HTML_XLS.Column("名称", HTML_XLS.STYLE_STR), new HTML_XLS.Column("序号", HTML_XLS.STYLE_NM0),
				new HTML_XLS.Column("帐号", HTML_XLS.STYLE_STR), new HTML_XLS.Column("金额", HTML_XLS.STYLE_NM2) };
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					System.out, "GBK")));
			// 实例化导出辅助类
			HTML_XLS xls = new HTML_XLS(out, "测试");

			// 导出字段列表
			xls.addColumns(column);

			xls.addTableRows(new String[] { "CustName1", "1234567891",
					"610123456789011", "43653654.26" });

			xls.addTableRows(new String[] { "CustName2", "1234567892",
					"610123456789012", "53653654.28" });

			// Writes the closing markup; the buffered text reaches the console only when close
			// flushes it below.
			xls.endHtmlXLS();

		} finally {
			// Closing the PrintWriter also closes the System.out stream it wraps.
			if (out != null) {
				out.close();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		doTest();
	}

}

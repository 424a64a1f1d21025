/*
 * Runs the same read loop as the text import test, but over an XLS workbook through XLSFileParser
 * with the AcceptApplyFile format. Each good record prints as XML, bad ones are logged and
 * skipped, and the binding is closed in finally.
 */
package om.impdata.test;

import java.io.File;

import om.impdata.FileFormatFactory;
import om.impdata.IFileParser;
import om.impdata.ReadInfo;
import om.impdata.xls.XLSFileParser;
import om.util.XBean;

import org.apache.log4j.Logger;

public class TestImportFromXlsData {

	private static Logger	logger	= Logger.getLogger(TestImportFromXlsData.class);

	public static void main(String[] args) throws Exception {
		//本TEST模拟使用XLS格式进行文件处理
		File file = new File("D:/BASE/OMTOOLS/om_impdata/om/impdata/test/accept_apply.xls");

		IFileParser fileParser = XLSFileParser.getInstance();
		String bindKey = fileParser.bind(file, FileFormatFactory.getInstance().getFileFormatByXML("AcceptApplyFile"));
		try {
			TestBean bean = null;
			ReadInfo readInfo = null;
			while (true) {
				// re init for object
				bean = new TestBean();
				// A fresh ReadInfo on each pass means a stale line number is never reused.
				readInfo = new ReadInfo();
				try {
					fileParser.next(bindKey, bean, readInfo);
				} catch (Exception e) {
					// The log shows the line number the parser recorded before it failed.
					logger.error("文件中第[" + readInfo.getLineNumber() + "]行文件格式错误", e);
					continue;
				}
				// A line number of 0 is taken as the end of input.
				if (readInfo.getLineNumber() == 0) {
					break;
				}
				System.out.println(XBean.toXML(bean));
			}

		} finally {
			fileParser.close(bindKey);
		}
	}
}

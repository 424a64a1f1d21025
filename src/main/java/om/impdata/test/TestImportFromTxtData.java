/*
 * Reads a delimited text file through TXTFileParser using the AcceptApplyFile format. Each parsed
 * line is printed as XML and each failing line is logged and skipped. The binding is closed in
 * finally, even when an error escapes.
 */
package om.impdata.test;

import java.io.File;

import om.impdata.FileFormatFactory;
import om.impdata.IFileParser;
import om.impdata.ReadInfo;
import om.impdata.txt.TXTFileParser;
import om.util.XBean;

import org.apache.log4j.Logger;

/**
 * 文件解析测试
 * 
 */
public class TestImportFromTxtData {

	private static Logger	logger	= Logger.getLogger(TestImportFromTxtData.class);

	public static void main(String[] args) throws Exception {
		File file = new File("D:/BASE/OMTOOLS/om_impdata/om/impdata/test/CDBS_PJ01_20110825357857.REQ");
		IFileParser fileParser = TXTFileParser.getInstance();
		String bindKey = fileParser.bind(file, FileFormatFactory.getInstance().getFileFormatByXML("AcceptApplyFile"));
		try {
			TestBean bean = null;
			ReadInfo readInfo = null;
			while (true) {
				// re init for object
				bean = new TestBean();
				// A new bean and ReadInfo on every pass keep values from an earlier or failed line
				// out of the next one.
				readInfo = new ReadInfo();
				try {
					fileParser.next(bindKey, bean, readInfo);
				} catch (Exception e) {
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

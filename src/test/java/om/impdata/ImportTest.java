/*
 * Checks importing of records into TestBean from pipe-delimited GBK text and from a spreadsheet,
 * both described by the AcceptApplyFile format from FileFormatFactory. Each parser is used as
 * bind, then next until the line number is 0, then close, and ReadInfo reports the current line
 * number and text. parseRules tests the per-field conversion directly: blank and empty values, the
 * length limit, decimals, dates, and unknown or unsupported properties.
 */
package om.impdata;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import om.impdata.test.TestBean;
import om.impdata.test.TestParser;
import om.impdata.txt.TXTFileParser;
import om.impdata.xls.XLSFileParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.npu.fastexcel.ExcelEventReader;
import edu.npu.fastexcel.ExcelException;
import edu.npu.fastexcel.ExcelSheetReader;
import edu.npu.fastexcel.FastExcel;
import edu.npu.fastexcel.ReadedExcelContent;
import edu.npu.fastexcel.Sheet;
import edu.npu.fastexcel.Workbook;

public class ImportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds one record of fourteen fields ending with a bar; only the amount varies, so valid and
	 * invalid numbers can be tested.
	 */
	private static String line(int i, String amount) {
		return "A00" + i + "|" + i + "|SA" + i + "|出票人" + i + "|R" + i + "|RB" + i + "|收款人" + i + "|P" + i + "|收款行" + i
				+ "|" + amount + "|20110825|20120225|AB" + i + "|承兑行" + i + "|";
	}

	/**
	 * Joins every bean field with bars so a whole record is compared at once; String.join writes a
	 * null misc as "null".
	 */
	private static String dump(TestBean b) {
		return String.join("|", b.getApplySeq(), b.getSeqNum(), b.getStorageSignAccount(), b.getRemitterName(),
				b.getRemitterAccount(), b.getRemitterBankNo(), b.getPayeeName(), b.getPayeeAccount(),
				b.getPayeeBankName(), b.getFaceAmount().toPlainString(), b.getRemitDate(), b.getMaturityDate(),
				b.getAcceptBankNo(), b.getAcceptorBankName(), b.getMisc());
	}

	private static FileFormat format() throws Exception {
		return FileFormatFactory.getInstance().getFileFormatByXML("AcceptApplyFile");
	}

	@Test
	public void txtImport() throws Exception {
		File f = tmp.newFile("a.txt");
		Files.write(f.toPath(), Arrays.asList(line(1, "1234.56"), line(2, "12x"), line(3, "7")), Charset.forName("GBK"));
		IFileParser parser = TXTFileParser.getInstance();
		String key = parser.bind(f, format());
		ReadInfo info = new ReadInfo();
		TestBean bean = new TestBean();
		parser.next(key, bean, info);
		assertEquals(line(1, "1234.56") + "null", dump(bean));
		assertEquals(new BigDecimal("1234.56"), bean.getFaceAmount());
		assertEquals(1, info.getLineNumber());
		assertEquals(line(1, "1234.56"), info.getLineData());
		try {
			parser.next(key, new TestBean(), info);
			fail();
		} catch (Exception e) {
			assertEquals(2, info.getLineNumber());
			assertTrue(e.getMessage(), e.getMessage().startsWith("字段:[faceAmount-票面金额]值[12x]错误:"));
		}
		parser.next(key, bean = new TestBean(), info);
		assertEquals(3 + "|" + line(3, "7") + "null", info.getLineNumber() + "|" + dump(bean));
		parser.next(key, new TestBean(), info);
		// Past the last line, next reports line number 0, which marks the end of the file.
		assertEquals(0, info.getLineNumber());
		parser.close(key);

		key = parser.bind(f, format());
		parser.next(key, new TestBean(), info);
		parser.close(key);
		// After close, the key is unknown, so next on it reports 0 instead of throwing, the same
		// as next with a key that was never bound.
		parser.next(key, new TestBean(), info);
		assertEquals(0, info.getLineNumber());
		info.setLineNumber(5);
		parser.next("unknown", new TestBean(), info);
		assertEquals(0, info.getLineNumber());
		try {
			// Binding a missing file throws with the file's name.
			parser.bind(new File(tmp.getRoot(), "none.txt"), format());
			fail();
		} catch (RuntimeException e) {
			assertEquals("File none.txt not exists!", e.getMessage());
		}
	}

	@Test
	public void xlsImport() throws Exception {
		FileFormat format = format();
		int n = format.getFields().size();
		File f = new File(tmp.getRoot(), "a.xls");
		Workbook wb = FastExcel.createWriteableWorkbook(f);
		wb.open();
		Sheet s = wb.addSheet("A");
		// Writes headers and values in reversed column order, so the reads below only match if the
		// parser places columns by header text and not by position.
		for (int c = 0; c < n; c++)
			s.setCell(0, n - 1 - c, format.getFields().get(c).getDesc());
		for (int r = 1; r <= 3; r++) {
			// Amounts such as 1.5 are written as text; splitting with -1 keeps the empty value
			// after the last bar.
			String[] v = line(r, r + ".5").split("\\|", -1);
			for (int c = 0; c < n; c++)
				s.setCell(r, n - 1 - c, v[c]);
		}
		wb.close();

		IFileParser parser = XLSFileParser.getInstance();
		String key = parser.bind(f, format);
		ReadInfo info = new ReadInfo();
		try {
			for (int r = 1; r <= 3; r++) {
				TestBean bean = new TestBean();
				parser.next(key, bean, info);
				assertEquals(r + "|" + line(r, r + ".5") + "null", info.getLineNumber() + "|" + dump(bean));
			}
			parser.next(key, new TestBean(), info);
			assertEquals(0, info.getLineNumber());
		} finally {
			parser.close(key);
		}

		// The event reader sees 4 rows, the header plus 3; under the reversed layout, column 5
		// holds the amount.
		ReadedExcelContent content = ExcelEventReader.getContent(f, 0);
		assertEquals(4, content.getMaxRow());
		assertEquals("票面金额|3.5|承兑行3", content.getContent()[0][5] + "|" + content.getContent()[3][5] + "|"
				+ content.getContent()[3][1]);
		wb = FastExcel.createReadableWorkbook(f);
		wb.open();
		try {
			s = wb.getSheet(0);
			assertEquals(new BigDecimal("2.5"), ExcelSheetReader.getBigDecimal(s, 2, 5, "faceAmount"));
			// An empty cell gives null, and a text cell throws an ExcelException naming the
			// property and value.
			assertNull(ExcelSheetReader.getBigDecimal(s, 2, 0, "misc"));
			ExcelSheetReader.getBigDecimal(s, 2, 1, "acceptorBankName");
			fail();
		} catch (ExcelException e) {
			assertEquals("[acceptorBankName]值[承兑行2]不是数字", e.getMessage());
		} finally {
			wb.close();
		}
	}

	@Test
	public void parseRules() throws Exception {
		FileFormatFactory p = FileFormatFactory.getInstance();
		TestBean b = new TestBean();
		// With the last argument false, a blank value leaves the property null; with true, the
		// value must be non-empty and at most the given length.
		p.parse(b, "remitterName", " ", 2, false);
		assertNull(b.getRemitterName());
		p.parse(b, "remitterName", "张三", 2, true);
		p.parse(b, "faceAmount", "-12.30", 2, true);
		assertEquals("张三|-12.30", b.getRemitterName() + "|" + b.getFaceAmount());
		TestParser.TestBean d = new TestParser.TestBean();
		// Dates parse from both the dashed and the eight-digit form.
		p.parse(d, "date", "2010-10-31", 8, true);
		assertEquals("2010-10-31", d.getDate().toString());
		p.parse(d, "date", "20111014", 8, true);
		assertEquals("2011-10-14", d.getDate().toString());

		// Each call below must be refused, and the last assertion shows the earlier values are
		// still in place. An empty value and three characters over a limit of 2 are refused, a
		// grouped number and an impossible date are refused with any message, and an unknown
		// property and an int property are named.
		refused(b, "remitterName", "", "属性[remitterName]不能为空");
		refused(b, "remitterName", "张三丰", "属性[remitterName]长度超过2");
		refused(b, "faceAmount", "1,000", null);
		refused(d, "date", "2010-02-30", null);
		refused(b, "nothing", "x", "属性[nothing]不存在");
		refused(new ReadInfo(), "lineNumber", "1", "属性[lineNumber]的类型[int]不支持");
		assertEquals("张三|-12.30", b.getRemitterName() + "|" + b.getFaceAmount());
	}

	/**
	 * Fails the test if parse accepts the value; a null message accepts any exception.
	 */
	private static void refused(Object bean, String field, String value, String message) {
		try {
			FileFormatFactory.getInstance().parse(bean, field, value, 2, true);
			fail(field + "=" + value);
		} catch (Exception e) {
			if (message != null)
				assertEquals(message, e.getMessage());
		}
	}
}

/*
 * Exercises three exporters over rows from an in-memory H2 table: a delimited text helper, an
 * HTML-table spreadsheet helper and an XML spreadsheet helper with paging. Each test builds a
 * ResultSetDataGetter over a fresh query from rows, configures a helper by chained with and add
 * calls, exports, and reads the file back to compare. The table's five rows include one with
 * markup characters and a null amount, so escaping and empty cells are checked. A device that
 * refuses writes checks the shared IOException message.
 */
package om.expdata;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import om.expdata.helper.ExportHelper;
import om.expdata.txt.helper.TXTExportHelper;
import om.expdata.xls.HTML_XLS;
import om.expdata.xls.XML_XLS;
import om.expdata.xls.helper.HTML_XLS_Helper;
import om.expdata.xls.helper.XML_XLS_Helper;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExportTest {
	/**
	 * Shared by every test and opened once; the named in-memory database lasts only while a
	 * connection to it stays open.
	 */
	private static Connection conn;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void db() throws Exception {
		conn = DriverManager.getConnection("jdbc:h2:mem:export");
		// Row 2 carries <, & and quotes plus a null AMT, so every export must escape markup and
		// write an empty cell for null.
		conn.createStatement().execute("create table T(NAME varchar(20), NUM int, AMT decimal(12,2));"
				+ "insert into T values ('张三',1,10.5),('a<b&\"c\"',2,null),('c',3,3),('d',4,4),('e',5,5)");
	}

	@AfterClass
	public static void close() throws Exception {
		conn.close();
	}

	private static ResultSetDataGetter rows(int n) throws Exception {
		// Returns the first n rows in NUM order; each call runs a new query, so every export reads
		// its own unread result set.
		PreparedStatement ps = conn.prepareStatement("select NAME, NUM, AMT from T where NUM <= ? order by NUM");
		ps.setInt(1, n);
		return new ResultSetDataGetter(ps.executeQuery());
	}

	@Test
	public void txtExport() throws Exception {
		File f = tmp.newFile("t.txt");
		// Subclasses the getter only to add a head line and a tail line around the data lines.
		ResultSetDataGetter getter = new ResultSetDataGetter(rows(2).getResultSet()) {
			public String getHeadLine() {
				return "头";
			}

			public String getTailLine() {
				return "尾";
			}
		};
		new TXTExportHelper().withOutputFile(f).withFieldSplit("||").withEncoding("GBK").export(getter);
		// Each data line ends with the separator after its last field, the decimal keeps two
		// places (10.5 becomes 10.50), and the null amount is an empty field.
		assertEquals(Arrays.asList("头", "张三||1||10.50||", "a<b&\"c\"||2||||", "尾"),
				Files.readAllLines(f.toPath(), Charset.forName("GBK")));

		File none = new File(tmp.getRoot(), "none.txt");
		// A null getter writes nothing, not even an empty file.
		new TXTExportHelper().withOutputFile(none).export(null);
		assertFalse(none.exists());
		try {
			// A helper with no output file is refused with a RuntimeException.
			new TXTExportHelper().export(rows(1));
			fail();
		} catch (RuntimeException e) {
			assertEquals("Export output file is null!", e.getMessage());
		}
	}

	@Test
	public void htmlExport() throws Exception {
		File f = tmp.newFile("h.xls");
		new HTML_XLS_Helper("标题<1>").withOutputFile(f).addColumn("名称", HTML_XLS.STYLE_STR)
				.addColumn("序号", HTML_XLS.STYLE_NM0).addColumn("金额", HTML_XLS.STYLE_NM2).export(rows(2));
		String html = new String(Files.readAllBytes(f.toPath()), "GBK");
		// The title is escaped and spans all three columns; each cell gets its column's style
		// class, and the null amount is an empty n2 cell.
		assertTrue(html, html.contains("charset=GBK\">\n<style") && html.contains("<thead>\n"
				+ "    <tr><th colspan=\"3\">标题&lt;1&gt;</th></tr>\n"
				+ "    <tr><th>名称</th><th>序号</th><th>金额</th></tr>\n</thead>\n<tbody>\n"
				+ "    <tr><td class=\"ss\">张三</td><td class=\"n0\">1</td><td class=\"n2\">10.50</td></tr>\n"
				+ "    <tr><td class=\"ss\">a&lt;b&amp;&quot;c&quot;</td><td class=\"n0\">2</td><td class=\"n2\"></td></tr>\n"
				+ "</tbody>\n</table>\n</body>\n</html>\n"));
		try {
			// A helper with no addColumn calls is refused.
			new HTML_XLS_Helper("t").withOutputFile(f).export(rows(1));
			fail();
		} catch (RuntimeException e) {
			assertEquals("Export columns is null!", e.getMessage());
		}
	}

	@Test
	public void xmlExportPages() throws Exception {
		File f = tmp.newFile("x.xls");
		// With a page size of 2, the five rows go to three worksheets holding 2, 2 and 1 rows, and
		// each sheet repeats the widths, title and header.
		new XML_XLS_Helper("标题").withOutputFile(f).withPageSize(2).addColumn("名称", XML_XLS.STYLE_STR, 90)
				.addColumn("序号", XML_XLS.STYLE_NM0, 60).addColumn("金额", XML_XLS.STYLE_NM2, 80).export(rows(5));
		NodeList sheets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
				.getElementsByTagName("Worksheet");
		assertEquals(3, sheets.getLength());
		// Every sheet starts with the widths, then the title cell merged across 2 extra columns
		// with no style, then the header cells.
		String head = "90,60,80,|2/String:标题,|S_STR/String:名称,S_STR/String:序号,S_STR/String:金额,";
		String[] data = { "|S_STR/String:张三,S_NM0/Number:1,S_NM2/Number:10.50,"
				+ "|S_STR/String:a<b&\"c\",S_NM0/Number:2,S_NM2/String:,",
				"|S_STR/String:c,S_NM0/Number:3,S_NM2/Number:3.00,|S_STR/String:d,S_NM0/Number:4,S_NM2/Number:4.00,",
				"|S_STR/String:e,S_NM0/Number:5,S_NM2/Number:5.00," };
		for (int i = 0; i < 3; i++) {
			Element sheet = (Element) sheets.item(i);
			assertEquals("第" + (i + 1) + "页", sheet.getAttribute("ss:Name"));
			assertEquals(head + data[i], dump(sheet));
		}
	}

	@Test
	public void exportToAFullDiskFails() throws Exception {
		File full = new File("/dev/full");
		// Writes to this device fail, so the test runs only where it exists. Each helper must
		// report the failure as an IOException naming the file.
		Assume.assumeTrue(full.exists());
		ExportHelper[] helpers = { new TXTExportHelper().withOutputFile(full),
				new HTML_XLS_Helper("t").withOutputFile(full).addColumn("a", HTML_XLS.STYLE_STR)
						.addColumn("b", HTML_XLS.STYLE_STR).addColumn("c", HTML_XLS.STYLE_STR),
				new XML_XLS_Helper("t").withOutputFile(full).addColumn("a", XML_XLS.STYLE_STR, 90)
						.addColumn("b", XML_XLS.STYLE_STR, 90).addColumn("c", XML_XLS.STYLE_STR, 90) };
		for (ExportHelper helper : helpers) {
			try {
				helper.export(rows(5));
				fail(helper.getClass().getName());
			} catch (IOException e) {
				assertEquals("Export to /dev/full failed!", e.getMessage());
			}
		}
	}

	/**
	 * Flattens a worksheet to text: the widths separated by commas, then, for each row, a bar and,
	 * for each cell, its MergeAcross plus StyleID, a slash, the data type, a colon and the text.
	 */
	private static String dump(Element sheet) {
		StringBuilder sb = new StringBuilder();
		NodeList cols = sheet.getElementsByTagName("Column");
		for (int i = 0; i < cols.getLength(); i++)
			sb.append(((Element) cols.item(i)).getAttribute("ss:Width")).append(',');
		NodeList rows = sheet.getElementsByTagName("Row");
		for (int i = 0; i < rows.getLength(); i++) {
			sb.append('|');
			NodeList cells = ((Element) rows.item(i)).getElementsByTagName("Cell");
			for (int j = 0; j < cells.getLength(); j++) {
				Element c = (Element) cells.item(j), d = (Element) c.getElementsByTagName("Data").item(0);
				sb.append(c.getAttribute("ss:MergeAcross") + c.getAttribute("ss:StyleID")).append('/')
						.append(d.getAttribute("ss:Type")).append(':').append(d.getTextContent()).append(',');
			}
		}
		return sb.toString();
	}
}

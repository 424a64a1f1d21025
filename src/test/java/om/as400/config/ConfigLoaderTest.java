/*
 * Tests ConfigLoader reading field layouts, keyed by column name, from several sources. The
 * sources are a CSV resource, an xls written at test time, and a JDBC Connection, a DataSource and
 * a HibernateTemplate over an in-memory H2 table. The checks cover caching, filtering by code,
 * ordering and rejection of an unsupported file type.
 */
package om.as400.config;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import edu.npu.fastexcel.FastExcel;
import edu.npu.fastexcel.Sheet;
import edu.npu.fastexcel.Workbook;

public class ConfigLoaderTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after its last connection
	 * closes, so the DataSource and Hibernate see the rows written through conn.
	 */
	private static final String URL = "jdbc:h2:mem:as400cfg;DB_CLOSE_DELAY=-1";

	/**
	 * Each comma-separated string is compared, in order, with the list stored under its key.
	 */
	private static void assertLayout(Map<String, List<String>> map, String names, String types, String descs) {
		assertEquals(Arrays.asList(names.split(",")), map.get("FIELD_NAME"));
		assertEquals(Arrays.asList(types.split(",")), map.get("DATA_TYPE"));
		assertEquals(Arrays.asList(descs.split(",")), map.get("FIELD_DESC"));
	}

	@Test
	public void getConfigFromCsvAndXlsCachedPerSource() throws Exception {
		Map<String, List<String>> csv = ConfigLoader.getConfig("/om/as400/test/Host6867_1.csv", "6867_1",
				"FIELD_NAME", "DATA_TYPE", "FIELD_DESC");
		assertLayout(csv, "BQNENO,BQRDNO,BQDFAM,BQSBST", "7P0,5P0,15P2,60O", "序号,记录号,发生额,摘要");
		// The same path with another code and fewer columns returns the identical map, so a repeat
		// call on one source gets the cached result whatever code is passed.
		assertSame(csv, ConfigLoader.getConfig("/om/as400/test/Host6867_1.csv", "other", "FIELD_NAME"));

		// The workbook is written into the classpath root so that getConfig can load it as
		// "/Layout.xls".
		Workbook wb = FastExcel.createWriteableWorkbook(new File(new File(getClass().getResource("/").toURI()), "Layout.xls"));
		wb.open();
		Sheet sheet = wb.addSheet("Layout");
		String[][] rows = { { "TXN_CODE", "FIELD_NAME", "DATA_TYPE", "FIELD_DESC" }, { "A", "F1", "10A", "名称" },
				{ "B", "X", "1A", "x" }, { "A", "F2", "16P2", "金额" } };
		for (int i = 0; i < rows.length; i++) {
			sheet.setRow(i, rows[i]);
		}
		wb.close();
		// Only rows whose TXN_CODE is A are kept, in sheet order, so the B row between them is
		// skipped.
		assertLayout(ConfigLoader.getConfig("/Layout.xls", "A", "FIELD_NAME", "DATA_TYPE", "FIELD_DESC"),
				"F1,F2", "10A,16P2", "名称,金额");

		try {
			ConfigLoader.getConfig("/om/as400/test/Host6867_1.txt", "6867_1", "FIELD_NAME");
			fail();
		} catch (RuntimeException e) {
			// A .txt source is rejected with an IllegalArgumentException wrapped in a
			// RuntimeException.
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	@Test
	public void loadConfigFromTable() throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(URL);
		Connection conn = ds.getConnection();
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:/sql/AS400_FORAMT_DEFINE.sql'");
		PreparedStatement insert = conn.prepareStatement("insert into AS400_FORAMT_DEFINE values (?, ?, ?, ?, ?)");
		// T1's rows are inserted with sequence 2 first, so the expected F1,F2 order shows the
		// loaders sort by that column.
		Object[][] rows = { { "T1", 2, "F2", "16P2", "金额" }, { "T2", 1, "X", "1A", "x" }, { "T1", 1, "F1", "10A", "名称" } };
		for (Object[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				insert.setObject(i + 1, row[i]);
			}
			insert.executeUpdate();
		}
		SessionFactory sf = new Configuration().setProperty("hibernate.connection.url", URL)
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect").buildSessionFactory();
		try {
			for (Map<String, List<String>> map : Arrays.asList(ConfigLoader.loadConfig(conn, "T1"),
					ConfigLoader.loadConfig(ds, "T1"), ConfigLoader.loadConfig(new HibernateTemplate(sf), "T1"))) {
				assertLayout(map, "F1,F2", "10A,16P2", "名称,金额");
			}
			Map<String, List<String>> none = ConfigLoader.loadConfig(ds, "T9");
			// An unknown code still yields all three keys, each with an empty list.
			assertEquals(3, none.size());
			for (List<String> list : none.values()) {
				assertTrue(list.isEmpty());
			}
		} finally {
			sf.close();
			conn.close();
		}
	}
}

/*
 * Stand-in for the JDBC driver org.aarboard.jdbc.xls.XlsDriver (xlsjdbc), which no registry serves.
 * It holds only what om.as400.config.ConfigLoader calls: a connection to jdbc:aarboard:xls:<folder>,
 * createStatement, executeQuery of "SELECT c1,c2,... FROM <name> WHERE <col>='<value>'" against
 * sheet <name> of <folder>/<name>.xls (its first row gives the column names, read with fastexcel),
 * then next, getString(column) and close. Any other member throws SQLFeatureNotSupportedException.
 */
package org.aarboard.jdbc.xls;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import edu.npu.fastexcel.FastExcel;
import edu.npu.fastexcel.Sheet;
import edu.npu.fastexcel.Workbook;

public class XlsDriver implements Driver {
	private static final String PREFIX = "jdbc:aarboard:xls:";
	private static final Pattern QUERY = Pattern.compile(
			"SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)\\s+WHERE\\s+(\\w+)\\s*=\\s*'([^']*)'\\s*", Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new XlsDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		final File folder = new File(url.substring(PREFIX.length()));
		return proxy(Connection.class, (name, args) -> !"createStatement".equals(name) ? NONE
				: proxy(Statement.class, (n, sql) -> "executeQuery".equals(n) ? query(folder, (String) sql[0]) : NONE));
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	private static ResultSet query(File folder, String sql) throws Exception {
		Matcher m = QUERY.matcher(sql);
		if (!m.matches()) {
			throw new SQLException("Unsupported query: " + sql);
		}
		final List<String> columns = Arrays.asList(m.group(1).trim().toUpperCase().split("\\s*,\\s*"));
		final List<String[]> rows = new ArrayList<String[]>();
		Workbook workbook = FastExcel.createReadableWorkbook(new File(folder, m.group(2) + ".xls"));
		workbook.open();
		try {
			Sheet sheet = workbook.getSheet(m.group(2));
			List<String> heads = new ArrayList<String>();
			for (int col = sheet.getFirstColumn(); col < sheet.getLastColumn(); col++) {
				String head = sheet.getCell(sheet.getFirstRow(), col);
				heads.add(head == null ? "" : head.trim().toUpperCase());
			}
			int where = heads.indexOf(m.group(3).toUpperCase());
			for (int row = sheet.getFirstRow() + 1; row < sheet.getLastRow(); row++) {
				if (where >= 0 && m.group(4).equals(sheet.getCell(row, sheet.getFirstColumn() + where))) {
					String[] values = new String[columns.size()];
					for (int i = 0; i < values.length; i++) {
						int col = heads.indexOf(columns.get(i));
						if (col < 0) {
							throw new SQLException("Unknown column: " + columns.get(i));
						}
						values[i] = sheet.getCell(row, sheet.getFirstColumn() + col);
					}
					rows.add(values);
				}
			}
		} finally {
			workbook.close();
		}
		final int[] current = { -1 };
		return proxy(ResultSet.class, (name, args) -> {
			if ("next".equals(name)) {
				return ++current[0] < rows.size();
			} else if (!"getString".equals(name)) {
				return NONE;
			}
			int col = columns.indexOf(((String) args[0]).toUpperCase());
			if (col < 0) {
				throw new SQLException("Unknown column: " + args[0]);
			}
			return rows.get(current[0])[col];
		});
	}

	/** Answers a called member by its name, or gives NONE for a member this stand-in lacks. */
	interface Members {
		Object call(String name, Object[] args) throws Exception;
	}

	private static final Object NONE = new Object();

	private static <T> T proxy(final Class<T> type, final Members members) {
		InvocationHandler handler = (self, method, args) -> {
			// close does nothing here, so a closed Statement or ResultSet still answers. In JDBC,
			// most calls on a closed ResultSet throw SQLException.
			Object result = "close".equals(method.getName()) ? null : members.call(method.getName(), args);
			if (result == NONE) {
				throw new SQLFeatureNotSupportedException(type.getSimpleName() + "." + method.getName());
			}
			return result;
		};
		return type.cast(Proxy.newProxyInstance(XlsDriver.class.getClassLoader(), new Class<?>[] { type }, handler));
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

/*
 * Loads field-layout definitions as a map from column name to a list of trimmed values. Each list
 * holds one element per matching row, so the lists line up by row index. Definitions come either
 * from a database table, where the Hibernate and DataSource overloads both end in the Connection
 * overload, or from a classpath .xls/.csv file read through a file-based JDBC driver. Only file
 * loads are cached, by getConfig.
 */
package om.as400.config;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.sql.DataSource;

import om.util.OmUtils;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ConfigLoader {

	private static final Logger logger = Logger.getLogger(ConfigLoader.class); 
	
	/**
	 * Cache of file-based loads, keyed by the resource path alone; txnCode and field names are not
	 * part of the key.
	 */
	private static Map<String, Map<String, List<String>>> config = 
			Collections.synchronizedMap(new HashMap<String, Map<String, List<String>>>());
	
	/**
	 * Columns read by the database overloads, in this order; each name becomes a key of the
	 * returned map.
	 */
	private static final String[] FIELD_NAMES = new String[] {"FIELD_NAME", "DATA_TYPE", "FIELD_DESC"};
	private static final String QUERY_SQL = "select FIELD_NAME, DATA_TYPE, FIELD_DESC from AS400_FORAMT_DEFINE where TXN_CODE=? order by NODE_INDEX";
	
	/**
	 * 
	 * @param xlsSource 配置文件名，假如是xls文件，要特别注意文件名、SHEET名及SQL语句要一致
	 */
	public static Map<String, List<String>> getConfig(String xlsSource, 
			String txnCode, String... fieldNames) { 
		Map<String, List<String>> map = null;
		
		// Lookup and load run under one lock on the cache, so two threads asking for the same
		// missing source load it only once. A load that throws leaves nothing cached, and the next
		// call retries. A later call with the same xlsSource but another txnCode gets the first
		// cached map.
		synchronized (config) {
			map = config.get(xlsSource);
			if(map == null) {
				map = loadConfig(xlsSource, txnCode, fieldNames);
				config.put(xlsSource, map);
			}
		}
		
		return map;
	}
	
	public static Map<String, List<String>> loadConfig(
			HibernateTemplate hibernateTemplate, final String txnCode) {
		return (Map<String, List<String>>)hibernateTemplate.executeWithNativeSession(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						// The connection comes from the native session and is not closed here.
						return loadConfig(session.connection(), txnCode);
					}
		
		});
	}
	
	public static Map<String, List<String>> loadConfig(
			DataSource dataSource, String txnCode) {
		Connection conn = null;
		Map<String, List<String>> map = null;
		try {
			// DataSourceUtils may return a connection bound to the current Spring transaction;
			// releaseConnection closes it only when it is not transaction-bound.
			conn = DataSourceUtils.getConnection(dataSource);
			map = loadConfig(conn, txnCode);
		} finally {
			if(conn != null) {
				DataSourceUtils.releaseConnection(conn, dataSource);
			}
		}
		return map;
	}
	
	public static Map<String, List<String>> loadConfig(Connection conn, String txnCode) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		
		try {
			stmt = conn.prepareStatement(QUERY_SQL);
			stmt.setString(1, txnCode);
			resultSet = stmt.executeQuery();
			// Keys are seeded before rows are read, so when no row matches or reading fails, the
			// map still has all three keys, with empty or partial lists.
			for(int i = 0; i < FIELD_NAMES.length; i++) {
				String fieldName = FIELD_NAMES[i];
				map.put(fieldName, new ArrayList<String>());
			}
			while(resultSet.next()) {
				for(int i = 0; i < FIELD_NAMES.length; i++) {
					String fieldName = FIELD_NAMES[i];
					String fieldValue = OmUtils.trim(resultSet.getString(fieldName));
					map.get(fieldName).add(fieldValue);
				} 
			}
		} catch (Exception e) {
			// Errors are logged, not thrown, and the caller receives whatever rows were collected.
			// The connection is left open because the caller owns it.
			logger.error("loadConfig error", e);
		} finally {
			OmUtils.close(resultSet);
			OmUtils.close(stmt);
		}
		
		return map;
	}
	
	private static Map<String, List<String>> loadConfig(String xlsSource, String txnCode, String... fieldNames) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		
		String xlsFileName = new File(xlsSource).getName();
		StringBuilder sqlBuilder = new StringBuilder("");
		for(int i = 0; i < fieldNames.length; i++) {
			if(sqlBuilder.length() > 0) {
				sqlBuilder.append(",");
			}
			sqlBuilder.append(fieldNames[i]);
		}
		sqlBuilder.insert(0,"SELECT ");
		// Drops the four-character extension to form the table name. For example,
		// '/om/as400/test/Host6867_1.csv' with txnCode '6867_1' gives SELECT
		// FIELD_NAME,DATA_TYPE,FIELD_DESC FROM Host6867_1 WHERE TXN_CODE='6867_1'. This runs
		// outside the try block, so a name under four characters throws
		// StringIndexOutOfBoundsException unwrapped.
		sqlBuilder.append(" FROM ").append(xlsFileName.substring(0, xlsFileName.length() - 4)); 
		sqlBuilder.append(" WHERE TXN_CODE='").append(txnCode).append("'");
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet results = null;
		try {
			if(xlsSource.endsWith(".xls")){
				Class.forName("org.aarboard.jdbc.xls.XlsDriver");
			} else if(xlsSource.endsWith(".csv")){
				Class.forName("org.relique.jdbc.csv.CsvDriver");
			} else {
				throw new IllegalArgumentException("Unknown File Format");
			}
			Properties info = new Properties();
			info.setProperty("stringDateFormat", "yyyyMMdd");
			
			URL urlResource = ConfigLoader.class.getResource(xlsSource);
			if(urlResource == null) {
				throw new MissingResourceException("Resource " + xlsSource + " not exists", ConfigLoader.class.getName(), xlsSource);
			}
			// The driver connects to the directory holding the resource, and the table name built
			// above picks the file inside it.
			String filePath = new File(urlResource.getPath()).getParent();
			if(xlsSource.endsWith(".xls")) {
				conn = DriverManager.getConnection("jdbc:aarboard:xls:" + filePath, info);
			} else if(xlsSource.endsWith(".csv")) {
				conn = DriverManager.getConnection("jdbc:relique:csv:" + filePath, info);
			}
			
			stmt = conn.createStatement();
			results = stmt.executeQuery(sqlBuilder.toString());
			
			for(int i = 0; i < fieldNames.length; i++) {
				String fieldName = fieldNames[i];
				map.put(fieldName, new ArrayList<String>());
			}
			
			while(results.next()) {
				for(int i = 0; i < fieldNames.length; i++) {
					String fieldName = fieldNames[i];
					String fieldValue = OmUtils.trim(results.getString(fieldName));
					map.get(fieldName).add(fieldValue);
				}
			}
		} catch (Exception e) {
			// Unknown-extension, missing-resource, driver and query failures all surface as this
			// one RuntimeException.
			throw new RuntimeException("ConfigLoader Read Error: " + e.getMessage(), e);
		} finally {
			OmUtils.close(results);
			OmUtils.close(stmt);
			OmUtils.close(conn);
		}
		return map;
	}
	 
	public static void main(String[] args) {
		// Timestamps before and after a cache-miss load show how long reading the test CSV takes.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
		System.out.println(simpleDateFormat.format(new Date()));
		Map<String, List<String>> map = getConfig("/om/as400/test/Host6867_1.csv",
				"6867_1", "FIELD_NAME", "DATA_TYPE", "FIELD_DESC");
		System.out.println(simpleDateFormat.format(new Date()));
		System.out.println(map);
		System.out.println(simpleDateFormat.format(new Date()));
	}

}

/*
 * Reads a data file named on the command line, using the field layout loaded from the test CSV for
 * transaction 6867_1. It prints each record with its 1-based number and also writes all records to
 * a log file in GB18030.
 */
package om.as400.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import om.as400.AS400Data;
import om.as400.AS400FileParser;
import om.as400.config.ConfigLoader;
import om.util.OmUtils;

public class Host6867FileReader {
	
	/**
	 * Loaded during class initialization, so a load failure surfaces as
	 * ExceptionInInitializerError before main runs.
	 */
	private static final Map<String, List<String>> configMap = 
			ConfigLoader.getConfig("/om/as400/test/Host6867_1.csv", "6867_1", 
					"FIELD_NAME", "DATA_TYPE", "FIELD_DESC");
	
	private static final AS400Data _Host6867 = new AS400Data(configMap);
	
	public static void save(File file, StringBuilder buffer) throws FileNotFoundException, UnsupportedEncodingException{
		PrintWriter pw = null;
		try{
			// PrintWriter truncates an existing file, so each run replaces the previous log.
			pw = new PrintWriter(file, "GB18030");
			pw.println(buffer.toString());
		} finally {
			OmUtils.close(pw);
		}
	}
	
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("Usage: java AS400FileReader fileName");
			System.exit(1);
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
		System.out.println(simpleDateFormat.format(new Date()));
		
		// The DATA_TYPE list drives how each record is split, and its order matches FIELD_NAME
		// because both lists come from the same rows.
		List<Object[]> list = AS400FileParser.as400FileToObjectList(new File(args[0]), configMap.get("DATA_TYPE"));
		
		StringBuilder buffer = new StringBuilder();
		for(int i = 0; i < list.size(); i++) {
			Object[] objArray = list.get(i);
			AS400Data as400Data = _Host6867.newInstance();
			as400Data.setValues(objArray);
			System.out.println(as400Data.toString(i + 1));
			buffer.append(as400Data.toString(i + 1)).append("\n");
		}
		save(new File("D:\\111.log"), buffer); 
		
		System.out.println(simpleDateFormat.format(new Date()));
	}

}

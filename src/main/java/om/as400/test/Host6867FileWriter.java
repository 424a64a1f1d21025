/*
 * Builds two sample records from the 6867_1 layout and writes them to a data file through
 * AS400FileParser. Their printed form goes to a log file, and the run is timed.
 */
package om.as400.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import om.as400.AS400Data;
import om.as400.AS400FileParser;
import om.as400.config.ConfigLoader;
import om.util.OmUtils;

public class Host6867FileWriter {
	
	private static final Map<String, List<String>> configMap = 
			ConfigLoader.getConfig("/om/as400/test/Host6867_1.csv", "6867_1", 
					"FIELD_NAME", "DATA_TYPE", "FIELD_DESC");
	
	private static final AS400Data _Host6867 = new AS400Data(configMap);
	
	public static void save(File file, StringBuilder buffer) throws FileNotFoundException, UnsupportedEncodingException{
		PrintWriter pw = null;
		try{
			// GB18030 keeps the Chinese field values intact. The buffer's trailing newline plus
			// println leaves a blank last line.
			pw = new PrintWriter(file, "GB18030");
			pw.println(buffer.toString());
		} finally {
			OmUtils.close(pw);
		}
	}
	
	public static void main(String[] args) throws Exception {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
		System.out.println(simpleDateFormat.format(new Date()));
		
		StringBuilder buffer = new StringBuilder();
		List<Object[]> list = new ArrayList<Object[]>();
		for(int i = 0; i < 2; i++) {
			// Each iteration takes a fresh instance from the template. For i=0 this sets BQNENO to
			// '2' and BQRDNO to '1'; for i=1, to '4' and '2'.
			AS400Data as400Data = _Host6867.newInstance();
			as400Data.set("BQNENO", String.valueOf((i + 1) * 2));
			as400Data.set("BQRDNO", String.valueOf((i + 1)));
			as400Data.set("BQDFAM", "22343.34");
			as400Data.set("BQSBST", "张三5和应用技巧额外示例银行将4条46行业研究6564个人我个人积分网络金额网络");
			list.add(as400Data.getValueArray());
			buffer.append(as400Data.toString(i + 1)).append("\n");
		}
		// The value arrays are written with the DATA_TYPE list from the same layout, so their
		// positions must line up with that list.
		AS400FileParser.objectListToAS400File(list, configMap.get("DATA_TYPE"), new File("D:\\111.bms"));
		save(new File("D:\\111.log"), buffer);
		
		System.out.println(simpleDateFormat.format(new Date()));
	}

}

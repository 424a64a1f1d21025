/*
 * Manual checks for AS400FileParser: testForRead parses a data file under an inline layout string
 * and prints each record, and testForWrite writes one sample record to that file. main runs only
 * the read.
 */
package om.as400.test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import om.as400.AS400Data;
import om.as400.AS400FileParser;

public class TestMain {

	public static void testForRead() throws IOException {
		List<Object[]> list = AS400FileParser.as400FileToObjectList(
				new File("D:\\tstpf.bms"), "10P0,15P2,40A,40O");
		
		AS400Data beanStruct = new AS400Data("10P0,15P2,40A,40O", 
				"F1,TEST,F3,F4");
		beanStruct.setDesc("序号,金额,名称,地址");
		
		for(int i = 0; i < list.size(); i++) {
			Object[] objArray = list.get(i);
			// One AS400Data is reused for every record, with setValues replacing its values before
			// each print.
			beanStruct.setValues(objArray);
			System.out.println(beanStruct.toString(i + 1));
		}
	}
	
	public static void testForWrite() throws IOException {
		List<Object[]> list = new ArrayList<Object[]>();
		AS400Data beanStruct = new AS400Data("10P0,15P2,40A,40O", 
				"F1,TEST,F3,F4");
		beanStruct.setDesc("序号,金额,名称,地址");
		
		Object[] objArray = new Object[]{1234567890d, 
				1234567890123.45d, "ABCDEFGhijklmn01234567890",
				"中华人民共和国ABC美利坚" };
		// The file receives the array as returned by procAS400ObjectArrayByDefines, while the
		// printout below uses the raw array.
		list.add(AS400FileParser.procAS400ObjectArrayByDefines(objArray, "10P0,15P2,40A,40O"));
		
		beanStruct.setValues(objArray);
		System.out.println(beanStruct.toString());
		AS400FileParser.objectListToAS400File(list, "10P0,15P2,40A,40O", 
				new File("D:\\tstpf.bms"));
	}
	
	public static void main(String[] args) throws Exception {
		testForRead();
	}

}

/*
 * Prints lines to a PrintWriter, either raw or as fields each followed by a settable separator,
 * default a vertical bar.
 */
package om.expdata.txt;

import java.io.PrintWriter;

public class TXTExport {

	private String fieldSplit = "|";
	private PrintWriter pw = null;
	
	public TXTExport(PrintWriter pw) {
		this.pw = pw;
	}
	
    public TXTExport withFieldSplit(String fieldSplit) {
    	this.fieldSplit = fieldSplit;
    	return this;
    }
    
	public void exportln(String value) {
		pw.println(value);
	}

	/**
	 * The separator follows every value, the last one included: a and b give a|b|.
	 */
	public void exportln(String... values) {
		for (int i=0; i<values.length; i++) {
			pw.print(values[i]);
			pw.print(fieldSplit);
		}
		pw.println();
	}	
}

/*
 * Writes the rows an IDataGetter supplies into a GBK-encoded spreadsheet XML file through XML_XLS,
 * spread over sheets of at most pageSize rows. Callers chain withOutputFile, withPageSize and
 * addColumn, then call export. The first sheet gets the title and the full column definitions, and
 * later sheets get addColumns(true, true). Each sheet is ended before the next one opens, and the
 * last sheet and the document are ended once next() returns null.
 */
package om.expdata.xls.helper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import om.expdata.IDataGetter;
import om.expdata.helper.ExportHelper;
import om.expdata.xls.XML_XLS;
import om.util.OmUtils;

public class XML_XLS_Helper extends ExportHelper {
	private File file = null;
	private String title = "Export Data";
	/**
	 * Rows per sheet; it must be positive, because row % pageSize throws ArithmeticException when
	 * it is zero.
	 */
	private int pageSize = 1000;
	private List<XML_XLS.Column> columns = new ArrayList<XML_XLS.Column>();

	public XML_XLS_Helper(String title) {
		this.title = title;
	}

	public XML_XLS_Helper withOutputFile(File file) {
		this.file = file;
		return this;
	}

	public XML_XLS_Helper withPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public XML_XLS_Helper addColumn(String name, String style, int width) {
		this.columns.add(new XML_XLS.Column(name, style, width));
		return this;
	}

	@Override
	public void export(IDataGetter dataGetter) throws Exception {
		if (dataGetter == null) {
			return;
		}
		if (this.file == null) {
			throw new RuntimeException("Export output file is null!");
		}
		if (this.columns.size() == 0) {
			throw new RuntimeException("Export columns is null!");
		}
		String[] dataArray = null;
		int row = 0;
		int page = 0;
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(this.file), "GBK")));
			XML_XLS xls = new XML_XLS(out);
			while (true) {
				// a new sheet is opened before each page, including the first one
				if ((row % this.pageSize) == 0) {
					if (page > 0) {
						xls.endSheet();
					}
					// With pageSize 500, row reaches 500 after the 500th row, so sheet 2 opens
					// before the 501st row. When the row count is an exact multiple such as 1000,
					// a third sheet opens before next() returns null and is left with headers
					// only.
					xls.addSheet(new StringBuilder("第").append(++page).append(
							"页").toString());
					if (1 == page) {
						xls.addColumns(this.title, this.columns
								.toArray(new XML_XLS.Column[0]));
					} else {
						xls.addColumns(true, true);
					}
				}
				// The data is pulled after the sheet check, so a getter with no rows still
				// produces one sheet with the title and headers.
				dataArray = dataGetter.next();
				if (dataArray == null) {
					break;
				}
				xls.addTableRows(dataArray);
				row++;
			}
			// Ends the sheet that is still open, which always exists because the first loop pass
			// opens one.
			xls.endSheet();
			xls.endXmlXLS();
			// PrintWriter keeps write errors to itself: checkError flushes and reports them.
			if (out.checkError()) {
				throw new IOException("Export to " + this.file + " failed!");
			}
		} finally {
			OmUtils.close(out);
		}
	}

}

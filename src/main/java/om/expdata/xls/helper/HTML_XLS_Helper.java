/*
 * Writes the rows an IDataGetter supplies into one GBK-encoded HTML table file through HTML_XLS.
 * Callers chain withOutputFile and addColumn, then call export. export writes the title and column
 * headers, then one table row per array returned by next() until it returns null, then the closing
 * markup.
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
import om.expdata.xls.HTML_XLS;
import om.util.OmUtils;

public class HTML_XLS_Helper extends ExportHelper {
	private File file = null;
	private String title = "Export Data";
	private List<HTML_XLS.Column> columns = new ArrayList<HTML_XLS.Column>();

	public HTML_XLS_Helper(String title) {
		this.title = title;
	}

	public HTML_XLS_Helper withOutputFile(File file) {
		this.file = file;
		return this;
	}

	public HTML_XLS_Helper addColumn(String name, String style) {
		this.columns.add(new HTML_XLS.Column(name, style));
		return this;
	}

	@Override
	public void export(IDataGetter dataGetter) throws Exception {
		// A null getter returns before the output file is opened, so no file is created or
		// truncated.
		if (dataGetter == null) {
			return;
		}
		if (this.file == null) {
			throw new RuntimeException("Export output file is null!");
		}
		// At least one column is required; the check runs before the FileOutputStream below would
		// create or truncate the file.
		if (this.columns.size() == 0) {
			throw new RuntimeException("Export columns is null!");
		}

		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(this.file), "GBK")));
			HTML_XLS xls = new HTML_XLS(out, this.title);

			xls.addColumns(this.columns.toArray(new HTML_XLS.Column[0]));
			String[] dataArray = null;
			while ((dataArray = dataGetter.next()) != null) {
				xls.addTableRows(dataArray);
			}
			xls.endHtmlXLS();
			// PrintWriter keeps write errors to itself: checkError flushes and reports them.
			if (out.checkError()) {
				throw new IOException("Export to " + this.file + " failed!");
			}
		} finally {
			// Runs on both success and failure, so the file handle is released even when the
			// getter or a write throws.
			OmUtils.close(out);
		}
	}

}

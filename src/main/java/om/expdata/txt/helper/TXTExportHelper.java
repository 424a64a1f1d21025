package om.expdata.txt.helper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import om.expdata.IDataGetter;
import om.expdata.helper.ExportHelper;
import om.expdata.txt.TXTExport;
import om.util.OmUtils;

public class TXTExportHelper extends ExportHelper{
	
    private File file;
    private String fieldSplit = "|";
    /**
     * Default charset for the written file; HTML_XLS declares the same charset in its own header.
     */
    private String encoding   = "GBK";
    
    /**
     * 设置导出输出文件
     * 
     * @param file
     * @return
     */
    public TXTExportHelper withOutputFile(File file) {
        this.file = file;
        return this;
    }
    
    /**
     * 设置导出文件的编码格式
     * 
     * @param encoding 编码格式
     * @return
     */
    public TXTExportHelper withEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }
    
    public TXTExportHelper withFieldSplit(String fieldSplit) {
    	this.fieldSplit = fieldSplit;
    	return this;
    }
    
    /**
     * 导出数据
     * 
     * @param dataGetter
     * @throws Exception
     */
    @Override
    public void export(IDataGetter dataGetter) throws Exception {
    	String[] datas;
    	String headLine;
    	String tailLine;
    	
    	// A null getter writes nothing and does not create the file.
    	if (dataGetter == null)
    		return;
    	if (this.file == null)
    		throw new RuntimeException("Export output file is null!");
    	
    	PrintWriter out = null;
    	try{
	        // Opening the stream creates or truncates the file before any data is read; an unknown
	        // encoding fails before that.
	        Charset charset = Charset.forName(this.encoding);
	        out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
	                new FileOutputStream(this.file), charset)));
	        TXTExport txt = new TXTExport(out).withFieldSplit(fieldSplit);
	        
	        // 取得文件头
	        headLine = dataGetter.getHeadLine();
	        if(headLine != null)
	        	txt.exportln(headLine);
	        
	        // 导出数据
	        while(true) {
	        	// Rows are pulled until the getter returns null, so the getter alone decides when
	        	// the export ends.
	        	datas = dataGetter.next();
	        	if(datas == null)
	        		break;
	        	txt.exportln(datas);
	        }
	        
	        // 取得文件尾
	        tailLine = dataGetter.getTailLine();
	        if(tailLine != null)
	        	txt.exportln(tailLine);
	        
	        // PrintWriter keeps write errors to itself: checkError flushes and reports them.
	        if(out.checkError())
	        	throw new IOException("Export to " + this.file + " failed!");
    	}finally{
    		// Closing also flushes the buffered writer; without it buffered rows would be lost.
    		OmUtils.close(out);
    	}
    }
}

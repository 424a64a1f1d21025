/*
 * Reads an Excel file one data row at a time and fills a caller's bean from it, column by column.
 * bind opens the file's first sheet and stores a FileInfo cursor under a new key in a shared
 * static map. Each next call advances that cursor and copies the row's trimmed cell values into
 * the bean through the FileFormat's parser. close releases the workbook and drops the key. Callers
 * must call bind first, then next until ReadInfo is reset, then close.
 */
package om.impdata.xls;

import edu.npu.fastexcel.BIFFSetting;
import edu.npu.fastexcel.ExcelSheetReader;
import edu.npu.fastexcel.FastExcel;
import edu.npu.fastexcel.Sheet;
import edu.npu.fastexcel.Workbook;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import om.impdata.FileFormat;
import om.impdata.IFileParser;
import om.impdata.ReadInfo;
import om.util.OmUtils;

import org.hibernate.cache.Timestamper;

public class XLSFileParser implements IFileParser {
    /**
     * Holds one FileInfo per bound file across all callers. Only the map operations are
     * synchronized; the cursor inside a FileInfo is changed by next without further locking.
     */
    private static Map<String,FileInfo> map=Collections.synchronizedMap(new HashMap<String,FileInfo>());
    /**
     * Single shared instance, because all state lives in the static map and not in the object.
     */
    private static IFileParser fileParser=new XLSFileParser();
    private XLSFileParser(){}
    public static IFileParser getInstance(){
      return fileParser;
    } 

    @Override
    public String bind(File file,FileFormat fileFormat) throws Exception {
        // The key is the string form of a Hibernate Timestamper value, and the caller passes it
        // back to next and close.
        String bindKey=String.valueOf(Timestamper.next());
        if(!file.exists())
            throw new RuntimeException("File "+file.getName()+" not exists!");
        
        FileInfo fileInfo=new FileInfo();
        fileInfo.fileFormat=fileFormat;
        // The workbook is opened here and stays open until close is called with this key.
        fileInfo.workBook=FastExcel.createReadableWorkbook(file);
        fileInfo.workBook.setSSTType(BIFFSetting.SST_TYPE_DEFAULT);
        fileInfo.workBook.open();        
        // Only sheet 0 is ever read.
        fileInfo.sheet=fileInfo.workBook.getSheet(0);

        map.put(bindKey, fileInfo);
        
        return bindKey;
    }

    @Override
    public void next(String bindKey,Object bean, ReadInfo readInfo) throws Exception {
        // An unknown or already closed key is treated as end of data: ReadInfo is reset and the
        // bean is left untouched.
        FileInfo fileInfo=map.get(bindKey);if(fileInfo==null){
            readInfo.reset();
            return;
        }
        // The count is incremented before the row is computed, so the first call reads sheet row
        // dataStartLine. For example, with dataStartLine 2 the first call reads row 1+2-1 = 2.
        fileInfo.readCount++;
        // This is the end test. With dataStartLine 2 and getLastRow 10 it stops once readCount
        // reaches 9, so rows 2 to 9 are read.
        if(fileInfo.readCount+fileInfo.fileFormat.getDataStartLine()-1>=fileInfo.sheet.getLastRow()){
            readInfo.reset();
            return;
        } 
        
        // The line number counts data rows from 1, not sheet rows.
        readInfo.setLineNumber(fileInfo.readCount);

        // Every column up to getLastColumn is joined with a trailing "|" after each cell, to give
        // the raw line text.
        StringBuilder lineData=new StringBuilder();         
        for(int i=0;i<fileInfo.sheet.getLastColumn();i++){
            lineData.append(fileInfo.sheet.getCell(fileInfo.readCount+fileInfo.fileFormat.getDataStartLine()-1, i)).append("|");
        }
        readInfo.setLineData(lineData.toString());
        
        
        for(int i=0;i<fileInfo.fileFormat.getFields().size();i++){
            FileFormat.Field field=fileInfo.fileFormat.getFields().get(i);
            // Each field's value is looked up through the head line and the field's description
            // rather than by column position, then trimmed.
            String value=OmUtils.trim(ExcelSheetReader.getValue(fileInfo.sheet, fileInfo.fileFormat.getHeadLine(), fileInfo.readCount+fileInfo.fileFormat.getDataStartLine()-1,field.getDesc()));
            try {
                fileInfo.fileFormat.getParser().parse(bean, field.getFieldName(), value, field.getLength(),field.isRequire());
            } catch (Throwable e) {
                // Any failure, including an Error, is rewrapped with the field name, its
                // description and the offending value. When the cause has no message, its class
                // name is used instead.
                throw new Exception("字段:["+field.getFieldName()+"-"+field.getDesc()+"]值["+value+"]错误:"+(e.getMessage()==null?e.getClass().getSimpleName():e.getMessage()),e);
            }
        }
        

    }

    @Override
    public void close(String bindKey) {
        // Closing an unknown key does nothing.
        FileInfo fileInfo=map.get(bindKey);if(fileInfo==null)return;
        if(!fileInfo.closed&&fileInfo.workBook!=null)
            try{
                // A failure while closing is swallowed. In either case the finally block still
                // removes the key.
                fileInfo.workBook.close();
                fileInfo.closed=true;
            }catch(Exception e){
            }finally{
                map.remove(bindKey);
                fileInfo=null;
            }
    }
    
    public static class FileInfo{
        public boolean closed=false;
        public Workbook workBook=null;
        public Sheet sheet=null;
        public int readCount=0;  
        public FileFormat fileFormat=null;
    }
}

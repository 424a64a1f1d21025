/*
 * Reads delimited text files line by line into caller objects. bind opens a reader and registers
 * it in a shared synchronized map under a generated key. next reads one line for that key, splits
 * it by the format's separator, and passes each configured field's value to the format's parser.
 * close shuts the reader and removes the key, so calls go bind, then next repeatedly, then close.
 */
package om.impdata.txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.impdata.FileFormat;
import om.impdata.IFileParser;
import om.impdata.ReadInfo;
import om.util.OmUtils;

import org.hibernate.cache.Timestamper;

/**
 * 文件解析实体(TEXT格式)
 * 
 */
public class TXTFileParser implements IFileParser {

	/**
	 * This map is shared through the single instance, so several files can be read at once, each
	 * under its own key.
	 */
	private static Map<String, FileInfo>	map				= Collections.synchronizedMap(new HashMap<String, FileInfo>());
	private static IFileParser				fileParser	= new TXTFileParser();

	// 单例，不能外部实例化
	private TXTFileParser() {
	}

	public static IFileParser getInstance() {
		return fileParser;
	}

	public String bind(File f, FileFormat fileFormat) throws Exception {
		String bindKey = String.valueOf(Timestamper.next());
		if (!f.exists()) {
			throw new RuntimeException("File " + f.getName() + " not exists!");
		}
		FileInfo fileInfo = new FileInfo();
		fileInfo.fileFormat = fileFormat;

		// The reader decodes text with the format's encoding and stays open until close is called.
		fileInfo.io = new BufferedReader(new InputStreamReader(new FileInputStream(f), fileInfo.fileFormat.getEncoding()));
		
		map.put(bindKey, fileInfo);
		return bindKey;
	}

	public void next(String fileFlag, Object data, ReadInfo info) throws Exception {
		FileInfo fileInfo = map.get(fileFlag);
		// An unknown or already removed key and end of file both reset info and return without
		// error, and callers treat that as end of input.
		if (fileInfo == null) {
			info.reset();
			return;
		}
		String content = fileInfo.io.readLine();
		if (content == null) {
			info.reset();
			return;
		}
		fileInfo.readCount++;
		info.setLineNumber(fileInfo.readCount);
		info.setLineData(OmUtils.trim(content));
		List<String> fieldValues = OmUtils.split(content, fileInfo.fileFormat.getFieldSplit());
		for (int i = 0; i < fileInfo.fileFormat.getFields().size(); i++) {
			FileFormat.Field field = fileInfo.fileFormat.getFields().get(i);
			// The field's index selects a column of the split line. A line with too few columns
			// throws here, outside the try below, so that error carries no field name.
			String value = OmUtils.trim(fieldValues.get(field.getIndex()));
			try {
				fileInfo.fileFormat.getParser().parse(data, field.getFieldName(), value, field.getLength(), field.isRequire());
			} catch (Throwable e) {
				// Any parse failure is rewrapped with the field name, description and value. When
				// it has no message, the exception's class name is used instead.
				throw new Exception("字段:[" + field.getFieldName() + "-" + field.getDesc() + "]值[" + value + "]错误:"
						+ (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage()), e);
			}
		}
	}

	public void close(String fileFlag) {
		FileInfo fileInfo = map.get(fileFlag);
		if (fileInfo == null) {
			return;
		}
		// The entry is removed in finally even if closing the reader throws, but closed is set to
		// true only when the close succeeds.
		if (!fileInfo.closed) {
			if (fileInfo.io != null) {
				try {
					fileInfo.io.close();
					fileInfo.closed = true;
				} catch (Exception e) {
				} finally {
					map.remove(fileFlag);
					fileInfo = null;
				}
			}
		}
	}

	public static class FileInfo {

		public boolean			closed		= false;
		public BufferedReader	io			= null;
		public int				readCount	= 0;
		public FileFormat		fileFormat	= null;
	}
}

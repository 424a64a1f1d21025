package om.impdata;

import java.io.File;

/**
 * 文件解析接口
 * 
 */
public interface IFileParser {

	/**
	 * Names of the two configuration sources a file format can come from, a database or an XML
	 * file.
	 */
	public static final String DB_CONFIG_TYPE = "DB";
	public static final String XML_CONFIG_TYPE = "XML";

	/**
	 * 绑定文件
	 * 
	 * @param f
	 *            绑定文件对象
	 * @param fileFormat
	 *            文件格式
	 * @return 文件标示
	 * @throws Exception
	 */
	public String bind(File f, FileFormat fileFormat) throws Exception;

	/**
	 * 读取下一行数据
	 * 
	 * @param fileFlag
	 *            文件标示
	 * @param data
	 *            接收数据对象
	 * @param info
	 *            读取信息
	 * @throws Exception
	 */
	public void next(String fileFlag, Object data, ReadInfo info) throws Exception;

	/**
	 * 标注文件读取完毕，关闭文件
	 * 
	 * @param fileFlag
	 */
	public void close(String fileFlag);
}

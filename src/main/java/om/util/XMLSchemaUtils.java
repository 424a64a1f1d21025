/*
 * Validates an XML message held as bytes against a W3C XML Schema read from a file. Every failure,
 * whether the schema file cannot be read, the schema is invalid or the message does not conform,
 * is logged and turned into a false result.
 */
package om.util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;

/**
 * XML Schema 验证工具
 * 
 * 
 */
public class XMLSchemaUtils {
	
	private final static Logger logger = Logger.getLogger(XMLSchemaUtils.class);

	/**
	 * 根据 Schema 验证XML报文的有效性
	 * 
	 * @param schemaFilePath 文件Schema
	 * @param msg XML报文
	 * @return boolean 有效返回真
	 */
	public static boolean validate(String schemaFilePath, byte[] msg){
		boolean result = true;
		// A new factory is created and the schema compiled on every call; nothing is cached
		// between calls.
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		FileInputStream in = null;
		StreamSource schemaSource = null;
		
		try{
			in = new FileInputStream(schemaFilePath);
			schemaSource = new StreamSource(in);
			Schema schema = factory.newSchema(schemaSource);
			Validator validator = schema.newValidator();
			// 报文中不加载外部 DTD 及实体
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			
			// The message is read straight from the caller's byte array, so its encoding is taken
			// from the XML declaration or defaults to UTF-8.
			ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(msg);
			StreamSource xmlsource = new StreamSource(xmlInputStream);
			validator.validate(xmlsource); 
		}catch (Exception e){
			logger.error(e.getMessage(),e);
			// Any exception, not only a validation error, makes the result false.
			result = false; 
		}finally{
			// Only the schema file stream needs closing; the in-memory message stream holds no
			// system resource.
			OmUtils.close(in);
		}
		return result;
	}
	
	//测试代码
	public static void main(String[] args) throws Exception{
		String schemaFilePath = "D:/ecds.101.001.01.xsd";
		String msg = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Document><CommercialDraftAcceptanceRegister><Drwr><Nm>\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6\u6587\u4ef6</Nm></Drwr></CommercialDraftAcceptanceRegister></Document>";

		// Demonstration entry point: encodes a sample message as UTF-8 and prints whether it
		// passes the schema.
		System.out.println(validate(schemaFilePath, msg.getBytes("UTF-8")));
	}
}

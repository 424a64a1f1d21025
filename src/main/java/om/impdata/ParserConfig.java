/*
 * Holds one shared parsing configuration, loaded from a classpath XML file into a static
 * XmlBuilder. getInstance creates the instance on its first call, preferring one returned by
 * ContextUtils and otherwise constructing it, then loads the XML. Later calls return that same
 * instance.
 */
package om.impdata;

import om.util.ContextUtils;
import om.util.XmlBuilder;

import org.apache.log4j.Logger;
import org.springframework.core.io.ClassPathResource;

/**
 * 文件解析配置
 * 
 */

public class ParserConfig {

	private static Logger	logger			= Logger.getLogger(ParserConfig.class);

	private String			confXmlFileName= "config/FileParserConfig.xml";

	/**
	 * Starts as true and turns false only when a load fails, so it reads true before any parse has
	 * run.
	 */
	private static boolean	inited			= true;

	private static XmlBuilder			config			= null;

	private static ParserConfig parserConfig = null;
	
	public static synchronized ParserConfig getInstance(){
		if(parserConfig==null){
			parserConfig =(ParserConfig) ContextUtils.getBean(ParserConfig.class.getName());
			if(parserConfig==null){
				parserConfig=new ParserConfig();
			}
			parserConfig.parse();
		}
		return parserConfig;
	}
	
	private ParserConfig() {

	}

	public XmlBuilder getConfig() {
		return config;
	}

	public boolean isInited() {
		return inited;
	}

	public String getConfXmlFileName() {
		return confXmlFileName;
	}

	public void parse() {
		ClassPathResource classPathResource = new ClassPathResource(confXmlFileName);
		try {
			// The file is read as UTF-8; if any step throws, the error is logged and the previous
			// config stays in place.
			config = new XmlBuilder(classPathResource.getURL(), "UTF-8");
			inited=true;
		} catch (Exception e) {
			inited = false;
			logger.error("ParserConfig initialize error", e);
		}
		
	}
	
	/**
	 * Changing the file name reloads the shared configuration at once.
	 */
	public void setConfXmlFileName(String confXmlFileName) {
		this.confXmlFileName = confXmlFileName;
		parse();
	}

}

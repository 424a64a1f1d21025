/*
 * Holds one process-wide Spring application context built from XML files on the classpath. init
 * builds it once, getBean looks beans up in it, and close shuts it down and clears it so that a
 * later init can build a new one; setContext and getContext let other code install or read the
 * context directly.
 */
package om.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.StringUtils;

/***
 * 上下文工具类
 * 
 */
public class ContextUtils {
	
	/**
	 * Default location, used when init is given null; a non-null argument to init replaces it for
	 * all later calls.
	 */
	private static String confFiles = "/config/applicationContext.xml";
	
	private static ApplicationContext _context = null;
	
	/**
	 * 初始化加载配置文件
	 * @throws Exception
	 */
	public synchronized static void init(String confFiles) throws Exception{
		// Once a context exists, init does nothing, even if it is called with different files.
		if(_context == null){
			if(confFiles != null) ContextUtils.confFiles = confFiles;
	        // Splits the location list on commas and trims each token, so "a.xml, b.xml" yields
	        // the two locations "a.xml" and "b.xml".
	        String[] locations = StringUtils.tokenizeToStringArray(ContextUtils.confFiles, ",");
			_context = new ClassPathXmlApplicationContext(locations);
		}
	}
	
	/**
	 * 根据bean名称取得bean对象
	 * <br/>调用此方法请确保已经初始化加载配置文件
	 */
	public synchronized static Object getBean(String beanName){
		// Returns null instead of failing when init has not run yet or close has cleared the
		// context.
		if(_context == null) return null;
    	return _context.getBean(beanName);
	}
	
	public synchronized static void close() {
		// Only a configurable context can be shut down; a null or other context is simply dropped.
		if(_context instanceof ConfigurableApplicationContext) ((ConfigurableApplicationContext) _context).close();
		_context = null;
	}
		
	/***
	 * 设置上下文
	 * @param _context
	 */
	public static void setContext(ApplicationContext _context) {
		// Replaces the held context directly, without the once-only check that init applies.
		ContextUtils._context = _context;
	}
	/**
	 * 获取上下文中的Context
	 * @return
	 */
	public static ApplicationContext getContext() {
		return ContextUtils._context;
	}
}

/*
 * Runs an operating-system command through ProcessBuilder and waits until it finishes. On Windows
 * it only logs the command, and all failures are logged, not thrown.
 */
package om.util;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * 采用Java Runtime调用操作系统命令
 *
 */
public class ExecUtils {

	private final static Logger logger = Logger.getLogger(ExecUtils.class);	
	
    /** 操作系统 */
    private final static String OSTYPE	= System.getProperty("os.name").toLowerCase();
    
    /**
     * sh xxx.sh 或 xxx.sh
     * <br>Windows 下不执行
     * @param cmd
     */
    public static void doCommand(String cmd){
    	logger.info(cmd);
    	try{
	        // The OS name was lowercased when the class loaded, so any name containing "windows"
	        // skips execution.
	        if(OSTYPE.indexOf("windows")>=0) 
	        	return;
	        // Splits the command on runs of whitespace, so a quoted argument containing spaces
	        // becomes several arguments; merging stderr into stdout lets one read loop drain both.
	        Process process = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();  
	        
	        // 读完脚本输出，否则输出写满管道后脚本阻塞，waitFor不返回
	        InputStream output = process.getInputStream();
	        byte[] buffer = new byte[4096];
	        while (output.read(buffer) >= 0);
	        OmUtils.close(output);
	        //等待命令执行完
	        process.waitFor(); 
    	}catch(Exception e){
    		// Exceptions are logged and swallowed, so callers get no sign that the command failed.
    		logger.error("执行脚本失败",e);
    	}
    }
    


}

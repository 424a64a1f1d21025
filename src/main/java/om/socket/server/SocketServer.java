/*
 * Base class for a blocking socket server that runs as its own thread. On start it lets the
 * subclass fill in its settings through initServerParam, builds a named thread pool and a
 * ServerSocket, and then accepts connections in a loop. Each connection goes to the pool as a
 * ServerHandler. The handler calls back into processRequest and failureHandler and reads this
 * object's settings. shutdown closes the server socket, which ends the accept loop, and shuts the
 * pool down.
 */
package om.socket.server;

import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;

import om.pool.thread.ThreadPool;
import om.socket.InitMessage;
import om.socket.SocketConstant;
import om.util.OmUtils;

import org.apache.log4j.Logger;

/**
 * socket服务端
 */
public abstract class SocketServer extends Thread
{
	/**
	 * Shared by all subclasses; logs lifecycle events and accept errors.
	 */
	private static Logger logger = Logger.getLogger(SocketServer.class);
	/** debug为TRUE时记录debug日志 */
	private boolean debug = false;
	/** 线程池 */
	private ThreadPool threadPool = null;
    /** 服务端通讯SOCKET */
    private ServerSocket serverSocket;
    /** 端口号,默认为 10000 */
    private int port = 10000;
    /** serverSocket的积压任务队列长度,默认为5 */
    private int backlog = SocketConstant.LISTEN_BACKLOG;
    /** 报文头长度,默认为6 */
    private int msgHeadLen = SocketConstant.MSG_HEAD_LEN;
    /** 线程池参数之一:最小线程数,默认为1 */
    private int minPoolSize = 1;
    /** 线程池参数之一:最大线程数,默认为10 */
    private int maxPoolSize = 10;
    /** 线程池参数之一:任务队列长度,默认为10 */
    private int poolQueueSize = 10;
    /** socket的readTimeout时间(毫秒),默认为30秒 */
    private int readTimeout = SocketConstant.READ_TIMEOUT;
    /**
     * 报文头格式(根据报文头长度自动生成),默认为：%06d
     */
    private String msgHeadFormat = SocketConstant.MSG_HEAD_FORMAT;
    /**
     * Charset used by both getMessage methods to turn messages into bytes and back.
     */
    private String encoding = SocketConstant.ENCODING;
    /** 线程池名称,默认为SocketServerThreadPool */
    private String poolName = "SocketServerThreadPool";
    
    /**
     * 初始化服务端配置参数
     */
    public abstract void initServerParam()throws Exception;
    
	/**
     * 业务过程处理
     */
    public abstract void processRequest(InitMessage initMessage)throws Exception;
	
    /**
     * 异常处理
     */
    public abstract void failureHandler(InitMessage initMessage, Exception e)throws Exception;
    
    /**
     * 停止监听和处理线程
     */
    public void shutdown()throws Exception
    {
    	// Closing the server socket makes a blocked accept throw. Because the socket is then
    	// closed, run skips logging that error and leaves its loop. Errors during close are
    	// ignored so the pool still gets shut down.
    	if(serverSocket != null && !serverSocket.isClosed())
    	{
    		try{serverSocket.close();}catch(Exception e){}
    	}
    	if(threadPool != null)
    	{
    		try{threadPool.shutDown();}catch(Exception e){}
    	}
    	logger.info(poolName+" shutdown!");
    }
    
	@Override
	public void run()
	{
        /** 构造服务端SOCKET并绑定监听端口 */
		try
		{
			// Runs before the pool and server socket are built, so the pool size, port and backlog
			// set by the subclass take effect. Any failure here ends the thread without listening.
			this.initServerParam();
			/** 初始化线程池 */
			this.threadPool = ThreadPool.getThreadPool(poolName, minPoolSize, maxPoolSize, poolQueueSize);
	        this.serverSocket = new ServerSocket(this.port, this.backlog);
		}catch(Exception e)
		{
			logger.error(poolName+" start error", e);
			return;
		}
		logger.info(poolName+" start!");
	    // Interrupting the thread is only checked between connections; a thread blocked in accept
	    // keeps waiting until a connection arrives or the socket is closed.
	    while(!this.isInterrupted() && !this.serverSocket.isClosed())
	    {
	        Socket socket = null;
	        try
	        {
	        	/** 监听网络请求 */
	        	socket = this.serverSocket.accept();
	        	// With linger on for 3 seconds, closing the socket blocks for up to 3 seconds
	        	// while unsent response data is delivered.
	        	socket.setSoLinger(true, 3); 
	            /** 把请求交给线程池处理 */
	        	this.threadPool.call(new ServerHandler(socket, this));
	        } catch(Throwable e)
	        {
	        	// Errors after the server socket is closed come from shutdown and are not logged.
	        	if(!this.serverSocket.isClosed())
	        	{
	        		// A null socket means accept itself failed, so there is no peer address to
	        		// log.
	        		if(socket == null)
	        		{
	                	logger.error(poolName, e);
	            		continue;
	        		}
	                logger.error(poolName+"-"+(socket.getInetAddress().getHostAddress())+":"+socket.getPort(), e);
	        	}
	        }
	    }
	    OmUtils.close(this.serverSocket);
	}
	
	public byte[] getMessage(String msg)throws UnsupportedEncodingException
	{
		if(msg == null)
		{
			// A null text maps to null bytes, while the byte-to-text method below maps null to an
			// empty string for logging.
			return null;
		}
		return msg.getBytes(encoding);
	}
	
	public String getMessage(byte[] msg)throws UnsupportedEncodingException
	{
		if(msg == null)
		{
			return "";
		}
		return new String(msg, encoding);
	}
	
	/** <-- getter/setter --> */
	public int getPort()
	{
		return port;
	}
	public void setPort(int port)
	{
		this.port = port;
	}
	public int getMinPoolSize()
	{
		return minPoolSize;
	}
	public void setMinPoolSize(int minPoolSize)
	{
		this.minPoolSize = minPoolSize;
	}
	public int getMaxPoolSize()
	{
		return maxPoolSize;
	}
	public void setMaxPoolSize(int maxPoolSize)
	{
		this.maxPoolSize = maxPoolSize;
	}
	public int getPoolQueueSize()
	{
		return poolQueueSize;
	}
	public void setPoolQueueSize(int poolQueueSize)
	{
		this.poolQueueSize = poolQueueSize;
	}
	public String getPoolName()
	{
		return poolName;
	}
	public void setPoolName(String poolName)
	{
		this.poolName = poolName;
		// Also renames this thread, so thread dumps show the pool name.
		this.setName(poolName);
	}
	public String getEncoding()
	{
		return encoding;
	}
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}
	public int getReadTimeout()
	{
		return readTimeout;
	}
	public void setReadTimeout(int readTimeout)
	{
		this.readTimeout = readTimeout;
	}
	public int getBacklog()
	{
		return backlog;
	}
	public void setBacklog(int backlog)
	{
		this.backlog = backlog;
	}
	public int getMsgHeadLen()
	{
		return msgHeadLen;
	}
	public void setMsgHeadLen(int msgHeadLen)
	{
		this.msgHeadLen = msgHeadLen;
		// Regenerates the header format from the length; for example 6 gives "%06d", which writes
		// a 42-byte body length as "000042". Setting only the length through this method keeps the
		// two values in step.
		this.msgHeadFormat = "%0"+msgHeadLen+"d";
	}
	public String getMsgHeadFormat()
	{
		return msgHeadFormat;
	}
	public boolean isDebug()
	{
		return debug;
	}
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}
	public ThreadPool getThreadPool()
	{
		return threadPool;
	}
}

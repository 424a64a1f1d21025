/*
 * Handles one accepted connection on a pool thread. It reads a length-prefixed request, has the
 * owning SocketServer process it, and writes back any response the processing leaves in the
 * InitMessage. Finally it closes the streams and the socket. Timing and hex dumps go to a separate
 * debug logger only when the server's debug flag is on.
 */
package om.socket.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.Socket;

import om.socket.InitMessage;
import om.socket.SocketConstant;
import om.socket.SocketIO;
import om.util.Hex;
import om.util.OmUtils;
import om.util.XBean;

import org.apache.log4j.Logger;
import org.hibernate.cache.Timestamper;

/**
 * socket请求处理任务（由线程池执行）
 */
public class ServerHandler implements Runnable
{
	/** 时间戳格式 */
	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";
    /** 保存socket消息（DUMP数据） */
    private static Logger debuger = Logger.getLogger("SocketServer."+ServerHandler.class.getName());
    /** socket处理日志 */
	private static Logger logger = Logger.getLogger(ServerHandler.class);
    /** 请求流水号 */
    private String timestamp = "";
    /** 网络通讯socket */
    private Socket socket;
    /**
     * Supplies the pool name, timeouts, header settings, encoding, debug flag and the processing
     * callbacks used for this connection.
     */
    private SocketServer socketServer;
    /** tostring用 */
    private StringBuilder id = new StringBuilder();
    
    
    public ServerHandler(Socket socket, SocketServer socketServer)
    {
    	this.socket = socket;
    	this.socketServer = socketServer;
    	setTimestamp();
    }

	public String getTimestamp()
	{
		return timestamp;
	}
	
	/** 设置一个日志标识（格式:线程池名称[请求ip:端口@流水号]） */
	public void setTimestamp()
	{
		this.timestamp = String.valueOf(Timestamper.next());
		id.setLength(0);
		id.append(socketServer.getPoolName()).append("[").append(socket.getInetAddress().getHostAddress()).append(":")
		  .append(socket.getPort()).append("@").append(this.timestamp).append("]");
	}
	
	@Override
	public void run()
	{
		byte[]request = null;
		String tmpTimestamp = null;
		DebugInfo debugInfo = new DebugInfo();
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			if(socketServer.isDebug())
			{
				debuger.debug(socketServer.getThreadPool());
				debugInfo.setId(timestamp);
				debugInfo.setTaskStartAt(OmUtils.getLocalDateTime(TIMESTAMP_FORMAT));
			}
			// The read timeout must be set before the read; a peer that sends nothing makes the
			// read fail once the timeout passes, and the outer catch logs it.
			socket.setSoTimeout(socketServer.getReadTimeout());
			in = new BufferedInputStream(socket.getInputStream(), SocketConstant.SOCKET_IO_BUFFER_SIZE);
			out = new BufferedOutputStream(socket.getOutputStream(), SocketConstant.SOCKET_IO_BUFFER_SIZE);
			request = SocketIO.read(in, socketServer.getMsgHeadLen());
			tmpTimestamp = OmUtils.getLocalDateTime(TIMESTAMP_FORMAT);
			// The request is logged before the null check; getMessage turns a null array into an
			// empty string, so this line does not fail on null.
			logger.info(toString()+" RCV REQ>"+socketServer.getMessage(request));
			if(socketServer.isDebug())
			{
				debuger.debug(toString()+" receive request\n"+Hex.dump(request));
				debugInfo.setReceiveRequestAt(tmpTimestamp);
			}
			if(request == null)
			{
				// A null request means nothing is processed or written, but the finally block
				// still closes the socket and writes the debug schedule.
				return;
			}
			InitMessage initMessage = new InitMessage();
			try
			{
				initMessage.setRequest(request);
	            /** 直接调用业务过程,在管道上进行处理 */
				socketServer.processRequest(initMessage);
			}catch(Exception e)
			{
				logger.error(toString(), e);
				logger.info(toString()+" start failureHandler!");
				// If processing throws, failureHandler gets the same message so it can set an
				// error response. If failureHandler itself throws, the outer catch logs it and no
				// response is sent.
				socketServer.failureHandler(initMessage, e);
			}
			byte[] response = initMessage.getResponse();
			if(response == null)
			{
				// Leaving the response null is how processing asks for the connection to be closed
				// without a reply.
				return;
			}
			SocketIO.write(out, socketServer.getMsgHeadFormat(), response);
			tmpTimestamp = OmUtils.getLocalDateTime(TIMESTAMP_FORMAT);
			logger.info(toString()+" SND RSP>"+socketServer.getMessage(response));
			if(socketServer.isDebug())
			{
				debuger.debug(toString()+" send response\n"+Hex.dump(response));
				debugInfo.setWriteResponseAt(tmpTimestamp);
			}
		}catch(Exception e)
		{
			logger.error(toString(), e);
		}finally
		{
			// The output stream is closed first, so buffered response bytes are flushed before the
			// input stream and the socket close.
			OmUtils.close(out);
			OmUtils.close(in);
			OmUtils.close(socket);
			if(socketServer.isDebug())
			{
				debugInfo.setTaskEndAt(OmUtils.getLocalDateTime(TIMESTAMP_FORMAT));
				debuger.debug(toString()+" work schedule\n"+XBean.toXML(debugInfo));
			}
		}
	}
	
	@Override
	public String toString()
	{
		return id.toString();
	}
}

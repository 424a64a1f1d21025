/*
 * Test server that reads its settings from TestSocketServer.xml (read as GBK) and echoes each
 * request back. It sends a fixed error text when processing fails and starts shutting down when it
 * receives "QUIT".
 */
package om.socket.test;

import om.socket.InitMessage;
import om.socket.server.SocketServer;
import om.util.XmlBuilder;

/**
 * 测试服务端
 */
public class TestSocketServer extends SocketServer
{
	private XmlBuilder config = null;
	
	public TestSocketServer()throws Exception
	{
		this.config = new XmlBuilder(TestSocketServer.class.getResource("TestSocketServer.xml"), "GBK");
		this.setDebug(true);
	}
	
    @Override
    public void initServerParam()throws Exception
    {
		// The pool name is set first, so this thread and the pool take the configured name. The
		// msgHeadLen setter also rebuilds the header format.
		this.setPoolName(config.getElementText("poolName", true));
		this.setEncoding(config.getElementText("encoding", true));
		this.setReadTimeout(Integer.parseInt(config.getElementText("readTimeout", true)));
		this.setPoolQueueSize(Integer.parseInt(config.getElementText("poolQueueSize", true)));
		this.setPort(Integer.parseInt(config.getElementText("port", true)));
		this.setBacklog(Integer.parseInt(config.getElementText("backlog", true)));
		this.setMsgHeadLen(Integer.parseInt(config.getElementText("msgHeadLen", true)));
		this.setMinPoolSize(Integer.parseInt(config.getElementText("minPoolSize", true)));
		this.setMaxPoolSize(Integer.parseInt(config.getElementText("maxPoolSize", true)));
    }
    
    @Override
    public void processRequest(InitMessage initMessage)throws Exception
    {
    	String msg = new String(initMessage.getRequest(), this.getEncoding());
		if(msg.equalsIgnoreCase("QUIT"))
		{
			// The server starts shutting down, but the request is still echoed below, so the
			// client that sent QUIT also gets a reply.
			this.shutdown();
		}
    	initMessage.setResponse(initMessage.getRequest());
    }
    
    @Override
    public void failureHandler(InitMessage initMessage, Exception e)throws Exception
    {
    	// Encoded with the configured charset, so the client must decode it with the same one.
    	initMessage.setResponse("出错了".getBytes(this.getEncoding()));
    }
    
    public static void main(String[] args)throws Exception
    {
    	new TestSocketServer().start();
    }
}

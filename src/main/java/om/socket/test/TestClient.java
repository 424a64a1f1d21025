/*
 * Test client that sends one numbered message and then "QUIT" to port 10000 on the local host
 * through SocketClient, with debug logging on.
 */
package om.socket.test;

import java.io.UnsupportedEncodingException;

import om.socket.client.RemoteServer;
import om.socket.client.SocketClient;

/**
 * 测试客户端
 */
public class TestClient extends RemoteServer
{
	public TestClient()
	{
		this.setServerIp("127.0.0.1");
		this.setServerPort(10000);
		this.setServerName("TestClient");
	}
	
	public void doTest(String msg)throws UnsupportedEncodingException
	{
		SocketClient.setDebug(true);
		SocketClient.doCall(this, this.getMessage(msg));
	}
	
	public static void main(String[] args)throws Exception
	{
		TestClient ts = new TestClient();
		for(int i=0;i<1;i++)
		{
			ts.doTest("测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试"+i);
		}
		ts.doTest("QUIT");
	}
}

/*
 * Starts the sample socket server on a free local port and drives it through RemoteServer and
 * SocketClient: echo, a failing request, QUIT and a call after shutdown. It also checks that the
 * client connects to the address set by its setters, and how SocketIO.read reads a length-prefixed
 * frame. Server and client must use the same header length, which the second test sets on both.
 */
package om.socket;

import static org.junit.Assert.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import om.socket.client.RemoteServer;
import om.socket.client.SocketClient;
import om.socket.test.TestSocketServer;

import org.junit.Test;

public class SocketTest {
	/** The sample server (its shipped config, echo and QUIT) on a free port; "ERR" fails. */
	static class Server extends TestSocketServer {
		final int port, headLen;

		/**
		 * Binding port 0 and closing the socket again finds a port that was free a moment ago. The
		 * loop then probes it up to 50 times, 100 ms apart, so about five seconds at most. If the
		 * server never listens, the constructor still returns, and the first call fails instead.
		 */
		Server(int headLen) throws Exception {
			ServerSocket ss = new ServerSocket(0);
			port = ss.getLocalPort();
			ss.close();
			this.headLen = headLen;
			start();
			for (int i = 0; i < 50; i++) {
				try {
					new Socket("127.0.0.1", port).close();
					return;
				} catch (IOException e) {
					Thread.sleep(100);
				}
			}
		}

		public void initServerParam() throws Exception {
			// The shipped settings are loaded first, so the test's port and header length
			// overwrite them.
			super.initServerParam();
			setPort(port);
			setMsgHeadLen(headLen);
		}

		public void processRequest(InitMessage m) throws Exception {
			if ("ERR".equals(getMessage(m.getRequest())))
				throw new Exception("ERR");
			super.processRequest(m);
		}
	}

	private static String call(RemoteServer rs, String msg) throws Exception {
		// The text is converted by the same RemoteServer on the way out and on the way back.
		return rs.getMessage(SocketClient.doCall(rs, rs.getMessage(msg)));
	}

	@Test
	public void serverAnswersFailsOverAndQuits() throws Exception {
		Server s = new Server(6);
		RemoteServer rs = new RemoteServer("127.0.0.1", s.port);
		// The echo mixes CJK, a euro sign and a supplementary character that needs a surrogate
		// pair, so multi-byte lengths must be counted in bytes, not chars.
		assertEquals("测试\u20ac𠀀", call(rs, "测试\u20ac𠀀"));
		// The reply the client gets when processRequest throws.
		assertEquals("出错了", call(rs, "ERR"));
		assertEquals("QUIT", call(rs, "QUIT"));
		s.join(5000);
		assertFalse(s.isAlive());
		// With the server thread gone, the call gives an empty string rather than throwing.
		assertEquals("", call(rs, "after"));
	}

	@Test
	public void longerHeaderOnBothSides() throws Exception {
		Server s = new Server(8);
		RemoteServer rs = new RemoteServer("127.0.0.1", s.port);
		rs.setMsgHeadLen(8);
		try {
			// Eleven bytes of body behind an eight-digit length header.
			assertEquals("12345678901", call(rs, "12345678901"));
		} finally {
			s.shutdown();
		}
	}

	@Test
	public void clientSetBySettersConnectsToItsHost() throws Exception {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.2"));
		RemoteServer rs = new RemoteServer();
		rs.setServerIp("127.0.0.2");
		rs.setServerPort(ss.getLocalPort());
		try {
			rs.connectToServer();
			// The address the accepted socket is bound to shows which host the client dialed.
			assertEquals("/127.0.0.2", ss.accept().getLocalAddress().toString());
		} finally {
			rs.close();
			ss.close();
		}
	}

	private static byte[] read(String wire) throws IOException {
		return SocketIO.read(new BufferedInputStream(new ByteArrayInputStream(wire.getBytes())), 6);
	}

	@Test
	public void readChecksHeaderAndBody() throws Exception {
		// The header gives 3, so only abc is read and the trailing d is left unread.
		assertArrayEquals("abc".getBytes(), read("000003abcd"));
		// An empty stream yields null rather than an exception.
		assertNull(read(""));
		try {
			// Five bytes are promised but only three follow.
			read("000005abc");
			fail();
		} catch (EOFException e) {
		}
		try {
			read("-00001a");
			fail();
		} catch (IOException e) {
			assertEquals("Invalid message length: -1", e.getMessage());
		}
	}
}

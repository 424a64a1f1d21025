/*
 * Describes one remote endpoint and the socket opened to it: host, port, timeout, length-header
 * width and format, and the charset that turns messages into bytes. connectToServer opens the
 * socket and wraps its streams, which SocketClient hands to SocketIO. close releases the streams
 * and socket and clears the connected flag. setTimestamp builds the id that toString returns and
 * that log lines use, so it belongs before any logging; until it runs, toString is empty.
 */
package om.socket.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import om.socket.SocketConstant;
import om.util.OmUtils;

import org.apache.log4j.Logger;
import org.hibernate.cache.Timestamper;

public class RemoteServer {

	private static Logger logger = Logger.getLogger(RemoteServer.class);

	private int serverPort;
	
	private String serverIp;

	/**
	 * Kept in step with msgHeadFormat only through setMsgHeadLen, since the header format has no
	 * setter.
	 */
	private int msgHeadLen = SocketConstant.MSG_HEAD_LEN;
	
	private int timeout = SocketConstant.READ_TIMEOUT;

	private boolean connected = false;

	private String msgHeadFormat = SocketConstant.MSG_HEAD_FORMAT;
	
	private Socket serverSocket = null;
	
	private String encoding = SocketConstant.ENCODING;

	private String timestamp = "";

	private String serverName = "RemoteServer";
	
	private InetAddress inetAddress = null;
	
	private BufferedOutputStream outputStream = null;
	
	private BufferedInputStream inputStream = null;
	
	private StringBuilder id = new StringBuilder();

	
	/**
	 * Leaves the host unset, so serverIp must be set before connectToServer.
	 */
	public RemoteServer() {
		setConnected(false);
	}

	public RemoteServer(String serverIp, int serverPort) throws Exception {
		this(serverIp, serverPort, SocketConstant.READ_TIMEOUT);
	}

	public RemoteServer(String serverIp, int serverPort, int timeout) throws Exception {
		this.serverIp = serverIp;
		this.serverPort = serverPort;
		this.timeout = timeout;
		// An unknown host fails here already; connectToServer connects to serverIp as last set.
		inetAddress = InetAddress.getByName(serverIp);
		setConnected(false);
	}

	public void connectToServer() throws Exception {
		serverSocket = new Socket();
		logger.info(new StringBuilder(toString()).append(" start connect").toString());
		InetSocketAddress inet = new InetSocketAddress(serverIp, serverPort);
		// The same timeout bounds the connect and, through setSoTimeout, each blocking read, after
		// which a SocketTimeoutException is thrown.
		serverSocket.connect(inet, timeout);
		serverSocket.setSoTimeout(timeout);
		// Linger on with zero seconds makes close reset the connection at once and discard any
		// unsent data, instead of shutting down gracefully.
		serverSocket.setSoLinger(true, 0);
		inputStream = new BufferedInputStream(serverSocket.getInputStream(),
				SocketConstant.SOCKET_IO_BUFFER_SIZE);
		outputStream = new BufferedOutputStream(serverSocket.getOutputStream(),
				SocketConstant.SOCKET_IO_BUFFER_SIZE);
		setConnected(true);
	}

	/**
	 * Null maps to null here, while the byte[] overload maps null to an empty string.
	 */
	public byte[] getMessage(String msg) throws UnsupportedEncodingException {
		if(msg == null)
			return null;
		
		return msg.getBytes(encoding);
	}

	public String getMessage(byte[] msg) throws UnsupportedEncodingException {
		if(msg == null)
			return "";
		
		return new String(msg, encoding);
	}

	public void close() {
		OmUtils.close(outputStream);
		OmUtils.close(inputStream);
		OmUtils.close(serverSocket);
		logger.info(new StringBuilder(toString()).append(" disconnect ok").toString());
		setConnected(false);
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getMsgHeadLen() {
		return msgHeadLen;
	}

	public void setMsgHeadLen(int msgHeadLen) {
		this.msgHeadLen = msgHeadLen;
		// Header width and format are set together, so 8 gives "%08d".
		this.msgHeadFormat = new StringBuilder("%0").append(msgHeadLen).append("d").toString();
	}

	public String getMsgHeadFormat() {
		return msgHeadFormat;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public BufferedOutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(BufferedOutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public BufferedInputStream getInputStream() {
		return inputStream;
	}

	public void setBufferedInputStream(BufferedInputStream inputStream) {
		this.inputStream = inputStream;
	}

	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * The id takes the form serverName[serverIp:serverPort@timestamp] and is rebuilt in place on
	 * each call, with the timestamp taken from Timestamper.next().
	 */
	public void setTimestamp() {
		this.timestamp = String.valueOf(Timestamper.next());
		id.setLength(0);
		id.append(serverName)
				.append("[")
				.append(serverIp)
				.append(":")
				.append(serverPort)
				.append("@")
				.append(timestamp)
				.append("]");
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public String toString() {
		return id.toString();
	}

	/**
	 * Reports the flag that connectToServer and close set, not the socket's live state.
	 */
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

}

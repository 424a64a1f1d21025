/*
 * Runs one request-response exchange per doCall: stamp the server id, connect if needed, write the
 * framed request, read the framed response, and call close in finally, which clears the connected
 * flag so the next call reconnects. Failures are logged and turn into a null result. The static
 * debug flag, shared by all callers, adds hex dumps and a DebugInfo schedule logged as XML.
 */
package om.socket.client;

import om.socket.SocketIO;
import om.util.Hex;
import om.util.OmUtils;
import om.util.XBean;

import org.apache.log4j.Logger;

public class SocketClient {
	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";
	private static Logger debuger = Logger
	.getLogger(new StringBuilder("SocketClient.").append(SocketClient.class.getName())
			.toString());
	private static Logger logger = Logger.getLogger(SocketClient.class);
	
	private static boolean debug = false;
	
	public static byte[] doCall(RemoteServer server, byte[] request) {
		String tmpTimestamp = null;
		byte[] response = null;
		DebugInfo debugInfo = new DebugInfo();
		try {
			server.setTimestamp();
			if (debug) {
				debugInfo.setId(server.getTimestamp());
				debugInfo.setTaskStartAt(OmUtils.getLocalDateTime(TIMESTAMP_FORMAT));
			}
			// A null request returns null without connecting, though the finally block still calls
			// close.
			if(request == null)
				return response;
			if (!server.isConnected()) {
				server.connectToServer();
				if (debug) {
					debugInfo.setConnectServerAt(OmUtils.getLocalDateTime(TIMESTAMP_FORMAT));
				}
				logger.info(new StringBuilder(server.toString())
						.append(" connect ok"));
			}
			SocketIO.write(server.getOutputStream(), server.getMsgHeadFormat(), request);
			// Taken after write has flushed, so the send time marks the request leaving the
			// buffer.
			tmpTimestamp = OmUtils.getLocalDateTime(TIMESTAMP_FORMAT);
			logger.info(new StringBuilder(server.toString()).append(" SND REQ>")
					.append(server.getMessage(request)).toString());
			if (debug) {
				debuger.debug(new StringBuilder(server.toString()).append(" send request\n")
						.append(Hex.dump(request)).toString());
				debugInfo.setSendRequestAt(tmpTimestamp);
			}
			response = SocketIO.read(server.getInputStream(), server.getMsgHeadLen());
			tmpTimestamp = OmUtils.getLocalDateTime(TIMESTAMP_FORMAT);
			logger.info(new StringBuilder(server.toString()).append(" RCV RSP>")
					.append(server.getMessage(response)).toString());
			if (debug) {
				debuger.debug(new StringBuilder(server.toString()).append(" receive response\n")
						.append(Hex.dump(response)).toString());
				debugInfo.setReceiveResponseAt(OmUtils.getLocalDateTime(TIMESTAMP_FORMAT));
			}
			if(response == null)
				return response;
		} catch (Exception e) {
			logger.error(server.toString(), e);
			// The finally block runs before this null is returned, so the server is closed on
			// failure too.
			return null;
		} finally {
			server.close();
			if (debug) {
				debugInfo.setTaskEndAt(OmUtils.getLocalDateTime(TIMESTAMP_FORMAT));
				debuger.debug(new StringBuilder(server.toString()).append(" work schedule\n")
						.append(XBean.toXML(debugInfo)).toString());
			}
		}
		return response;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		SocketClient.debug = debug;
	}

}

/*
 * Frames each message as a fixed-width decimal length header followed by that many body bytes.
 * write prints the body length through the header format, and read parses the header and then
 * reads exactly that body.
 */
package om.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import om.util.OmUtils;

public final class SocketIO {
	private static byte[] readByLength(BufferedInputStream in, int length)
			throws IOException {

		byte[] buffer = new byte[length];
		int readedLen = 0;
		int tmp = 0;
		// keep reading until the buffer is full or the stream ends
		while (readedLen < length
				&& (tmp = in.read(buffer, readedLen, length - readedLen)) >= 0) {
			readedLen += tmp;
		}

		return buffer;
	}

	/**
	 * Returns exactly length bytes, or throws EOFException if the stream ends first; a length of
	 * zero returns an empty array.
	 */
	private static byte[] readBody(BufferedInputStream in, int length)
			throws IOException {
		if (length < 0) {
			throw new IOException("Invalid message length: " + length);
		}
		// grow the buffer as data arrives instead of trusting the declared length up front
		byte[] buffer = new byte[Math.min(length, SocketConstant.SOCKET_IO_BUFFER_SIZE)];
		int readedLen = 0;
		int tmp = 0;
		while (readedLen < length) {
			// The buffer doubles up to a cap of length, so for 10000 it grows from 4096 to 8192 to
			// 10000.
			if (readedLen == buffer.length) {
				buffer = Arrays.copyOf(buffer,
						(int) Math.min((long) length, 2L * buffer.length));
			}
			tmp = in.read(buffer, readedLen, buffer.length - readedLen);
			if (tmp < 0) {
				throw new EOFException("Stream ended after " + readedLen
						+ " of " + length + " bytes");
			}
			readedLen += tmp;
		}
		return buffer;
	}

	public static byte[] read(BufferedInputStream in, int msgHeadLength)
			throws IOException {
		byte[] msgBody = null;
		byte[] msgHead = readByLength(in, msgHeadLength);
		String msgHeadString = new String(msgHead);
		// When OmUtils.isEmpty accepts the header, null is returned instead of a body; a header
		// that is not a decimal number fails in parseInt with NumberFormatException.
		if (!OmUtils.isEmpty(msgHeadString)) {
			int msgBodyLength = Integer.parseInt(msgHeadString);
			msgBody = readBody(in, msgBodyLength);
		}
		return msgBody;
	}

	public static void write(BufferedOutputStream out, String msgHeadFormat,
			byte[] msgBody) throws IOException {
		// With "%06d", a 42-byte body is sent as "000042" followed by the body.
		out.write(String.format(msgHeadFormat, msgBody.length).getBytes());
		out.write(msgBody);
		out.flush();
	}
}

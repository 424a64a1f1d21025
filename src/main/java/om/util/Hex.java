/*
 * Formats a byte array as a hex dump with 16 bytes per line: an eight-digit hex offset, the bytes
 * in hex, then their printable ASCII.
 */
package om.util;

/**
 * 十六进制输出工具(调试日志用)
 */
public class Hex {

	/**
	 * 每行16个字节：偏移量、十六进制字节、可显示字符
	 * 
	 * @param data 字节数组，null时返回空字符串
	 */
	public static String dump(byte[] data) {
		StringBuilder dump = new StringBuilder();
		if (data == null) {
			return dump.toString();
		}
		for (int offset = 0; offset < data.length; offset += 16) {
			StringBuilder text = new StringBuilder();
			dump.append(String.format("%08X: ", offset));
			for (int i = offset; i < offset + 16; i++) {
				if (i < data.length) {
					// Masking with 0xFF prints a negative byte such as -1 as FF instead of a
					// sign-extended int.
					dump.append(String.format("%02X ", data[i] & 0xFF));
					text.append(data[i] >= 0x20 && data[i] < 0x7F ? (char) data[i] : '.');
				} else {
					// Pads a short last line so that its text column lines up with the full lines.
					dump.append("   ");
				}
			}
			dump.append(" ").append(text).append("\n");
		}
		return dump.toString();
	}
}

/*
 * Adds to JmsMessage the name of the encoding used for the message's bytes.
 */
package om.jms.message;

public class JmsByteMessage extends JmsMessage {
	/**
	 * 字节消息的编码
	 */
	private String encoding;

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}

/*
 * Property names that the senders and receivers in JmsServiceImpl and JmsListener write and read
 * to carry encoding, send time and selector values.
 */
package om.jms.service;

public class JmsConstants {
	/**
	 * bytes消息当前的编码
	 */
	public static final String BYTE_MESSAGE_ENCODING="BYTE_MESSAGE_ENCODING";
	/**
	 * jms发送消息的时间
	 */
	public static final String MESSAGE_SEND_TIME="MESSAGE_SEND_TIME";
	/**
	 * jms发送消息的默认消息选择器
	 */
	public static final String DEFAULT_MESSAGE_SELECTOR="DEFAULT_MESSAGE_SELECTOR";	
	/**
	 * 回复消息的时候要有匹配的消息确认选择器,才可以回复
	 */
	public static final String REPLYTO_MESSAGE_SELECTOR="REPLYTO_MESSAGE_SELECTOR";	
}

package om.jms.service;

import javax.jms.Destination;

import om.jms.message.JmsByteMessage;
import om.jms.message.JmsMessage;

/**
 * Sends byte messages, optionally with a reply queue or selector, and receives messages with a
 * timeout, optionally filtered by selector.
 */
public interface IJmsService {
	/**
	 * Plain send with no reply queue and no selector set by the caller.
	 */
	public void sendMessage(Destination destination,JmsByteMessage message);	
	/**
	 * 发送消息到destination,并将回复结果放到replyTo里面
	 * @param destination 要发送到的队列
	 * @param message 要发送信息
	 * @param replyTo 回复结果的队列
	 */
	public void sendMessage(Destination destination,JmsByteMessage message,Destination replyTo);		
	/**
	 * 发送消息到destination,并将回复结果放到replyTo里面
	 * @param destination 要发送到的队列
	 * @param message 要发送信息
	 * @param replyTo 回复结果的队列
	 * @param replyToMessageSelector 回复结果消息筛选条件
	 */
	public void sendMessage(Destination destination,JmsByteMessage message,Destination replyTo,String replyToMessageSelector);				
	/**
	 * 发送消息到destination,并且消息的筛选条件为messageSelector
	 * @param destination 要发送到的队列
	 * @param message 要发送信息
	 * @param messageSelector 消息的筛选条件
	 */
	public void sendMessage(Destination destination,JmsByteMessage message,String messageSelector);		
	/**
	 * 根据消息筛选条件messageSelector获取消息,超过receiveTimeout时间后返回null
	 * @param destination 要获取消息的队列
	 * @param messageSelector 消息的筛选条件
	 * @param receiveTimeout 超过receiveTimeout时间后返回null,否则一直等待
	 * @return 筛选的消息
	 */
	public JmsMessage getMessage(Destination destination,String messageSelector,long receiveTimeout);	
	
	/**
	 * 获取消息,超过receiveTimeout时间后返回null
	 * @param destination 目的地
	 * @param receiveTimeout 超过receiveTimeout时间后返回null
	 * @return 消息
	 */
	public JmsMessage getMessage(Destination destination,long receiveTimeout);	

}

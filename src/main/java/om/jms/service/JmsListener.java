/*
 * Listens on one queue and turns each incoming message into a string, then hands it to an
 * IMainCtrlService together with its JMS message ID, the queue name and the reply destination.
 * Text messages are used as they are. Bytes messages are decoded with the charset named in the
 * BYTE_MESSAGE_ENCODING property, or the configured encoding when that property is absent. Object
 * messages and unknown types are only logged and never processed. Failures in both reading and
 * processing are logged and not rethrown, so onMessage always returns normally.
 */
package om.jms.service;

import java.io.ByteArrayOutputStream;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * 消息监听器
 */
public class JmsListener implements MessageListener {
  
	private Logger logger=Logger.getLogger(getClass());
	//消息管理类
	private IMainCtrlService messageProcessingManager;
	//队列名称
	private String queueName;	
	/**
	 * Fallback charset name for bytes messages that carry no BYTE_MESSAGE_ENCODING property.
	 */
	private String encoding;
	
	/**
	 * 当消息到达队列时,消息监听器监听到消息会自动触发该函数
	 */
	public void onMessage(Message message) {
		// These are declared outside the try so the values read inside it are still available for
		// the process call after it.
		String msgID = null;
		String msg = null;
		Destination replyTo=null;
		BytesMessage bMsg = null;
		ObjectMessage oMsg = null;
		try {
			// msgID is assigned inside this log expression, so the ID is captured here.
			logger.info("MQ:"+queueName+" received a "+message.getClass().getSimpleName()+","+(msgID = message.getJMSMessageID()));
			
			// The reply destination is passed through to process, so the handler can answer to it.
			replyTo=message.getJMSReplyTo();
			if (message instanceof TextMessage) {
				msg = ((TextMessage) message).getText();
				logger.info("TextMessage content:[" + msg + "]");
			} else if (message instanceof BytesMessage) {
				int len=0;
				byte buf[]=new byte[1024];
				bMsg = (BytesMessage) message;
				logger.info("BytesMessage getBodyLength()=" + bMsg.getBodyLength());
				ByteArrayOutputStream content=new ByteArrayOutputStream();
				while((len=bMsg.readBytes(buf))>0)content.write(buf, 0, len);
				
				String msgEncoding=encoding;
				// A per-message encoding property takes priority over the configured encoding.
				if(message.propertyExists(JmsConstants.BYTE_MESSAGE_ENCODING))msgEncoding=message.getStringProperty(JmsConstants.BYTE_MESSAGE_ENCODING);
				
				msg=new String(content.toByteArray(),msgEncoding);
				logger.info("BytesMessage content:[" + msg + "]");
			} else if (message instanceof ObjectMessage) {
				oMsg = (ObjectMessage) message;
				logger.info("ObjectMessage="+oMsg.toString());
				// The listener returns here, so object messages never reach the handler.
				logger.info("ObjectMessage content:[" + oMsg.getObject().toString() + "]");
				// object messages are only logged, not processed
				return;
			} else {
				logger.error("MQ:"+queueName+" received message type unknown");
	            return;				
			}

		} catch (Exception e) {
			// Any failure while reading the body ends handling here, so the handler is never
			// called with a half-read message.
			logger.error("MQ:"+queueName+" receive message exception",e);
			return;
		}

		logger.info("MQ:"+queueName+" receive message finished");

		logger.info("MQ:"+queueName+" begin process message");
		//自定义消息处理
		try{
		    messageProcessingManager.process(msgID, msg,queueName,replyTo);
		}catch(Exception e){
			// Handler failures are only logged, so the message is not redelivered on account of an
			// exception from process.
			logger.error("MQ:"+queueName+" process message failed",e);
		}
		logger.info("MQ:"+queueName+" process message finished");
	}
	

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	/**
	 * 获得消息管理类
	 */
	public IMainCtrlService getMessageProcessingManager() {
		return messageProcessingManager;
	}

	/**
	 * 设置消息管理类
	 * @param messageProcessingManager:消息管理类
	 */
	public void setMessageProcessingManager(IMainCtrlService messageProcessingManager) {
		this.messageProcessingManager = messageProcessingManager;
	}


	public String getEncoding() {
		return encoding;
	}


	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}

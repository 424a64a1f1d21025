/*
 * Sends a message back to the reply destination of an incoming message, as bytes in the configured
 * charset, through the injected JMS service. A message with no reply destination is never sent:
 * for queue_switch the method returns without sending, and for any other queue it only logs. Set
 * jmsManager and encoding before process is called.
 */
package om.jms.service;

import java.io.UnsupportedEncodingException;

import javax.jms.Destination;

import om.jms.message.JmsByteMessage;

import org.apache.log4j.Logger;

public class MessageProcessingServiceImpl implements IMainCtrlService {

	private Logger logger = Logger.getLogger(getClass());

	private IJmsService jmsManager;

	private String encoding;

	@Override
	public void process(String msgID, String msg, String inQueueName,
			Destination replyTo) {
		Destination destination = null;
		String destinationQueueName = null;
		if (replyTo == null) {
			// inQueueName must be non-null here, since equals is called on it when replyTo is
			// missing.
			if (inQueueName.equals("queue_switch")) {
				destinationQueueName = "queue_bms";
				return;
			} else {
				logger.info("MQ:" + inQueueName + " not process");
				return;
			}
		} else {
			destination = replyTo;
			// A provider hands back its own queue type (not a JmsQueue): its toString names it.
			destinationQueueName = destination instanceof JmsQueue ? ((JmsQueue) destination).getQueueName() : destination.toString();
		}

		logger.info("create destination over,send to[" + destinationQueueName
				+ "]");

		try {
			logger.info("send to " + destinationQueueName + ",content:" + msg);

			JmsByteMessage jmsMessage = new JmsByteMessage();
			jmsMessage.setEncoding(this.encoding);
			// An unsupported encoding name goes to the catch below, so the failure is logged and
			// nothing is sent.
			jmsMessage.setMessage(msg.getBytes(this.encoding));

			jmsManager.sendMessage(destination, jmsMessage);

			logger.info("send to " + destinationQueueName + " finished");
		} catch (UnsupportedEncodingException e) {
			logger.error("send to " + destinationQueueName + " exception", e);
		}
	}

	public IJmsService getJmsManager() {
		return jmsManager;
	}

	public void setJmsManager(IJmsService jmsManager) {
		this.jmsManager = jmsManager;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}

/*
 * Drains overdue messages from each queue in jmsQueueList, one queue after another. For each queue
 * it asks the target service for an overdue message until the service returns null, and logs each
 * message's put time and its content. Set target and jmsQueueList before execute runs. Any
 * exception ends the run, so the remaining queues are skipped.
 */
package om.jms.service;

import java.util.List;

import om.jms.message.JmsByteMessage;
import om.jms.message.JmsMessage;
import om.jms.message.JmsObjectMessage;
import om.jms.message.JmsTextMessage;

import org.apache.log4j.Logger;

/**
 * 未处理消息队列清理<br>
 * Clears messages that have sat too long on each queue in jmsQueueList, logging their put time
 * and content before dropping them.
 */
public class OverdueMessageClearTask {

	private Logger logger;

	private JmsServiceImpl target;

	private List<JmsQueue> jmsQueueList;

	/** 过期时间 */
	private long overdueTime = 5 * 60 * 60;

	public OverdueMessageClearTask() {
		logger = Logger.getLogger(getClass());
	}

	public void execute() throws Exception{
		logger.debug("OverdueMessageClearService start clear queue list: "
				+ this.jmsQueueList);
		for (int i = 0; i < this.jmsQueueList.size(); i++) {
			JmsQueue queue = this.jmsQueueList.get(i);
			// The loop ends only when getOverdueMessage returns null, so for every queue the calls
			// must at some point yield null.
			while (true) {
				JmsMessage message = this.target.getOverdueMessage(queue,
						overdueTime, 3);
				if (message == null)
					break;

				logger.info("Cleared " + queue.getQueueName()
						+ "'s message put time: " + message.getPutTime());
				// A message of any other type leaves the content null, which is logged as the text
				// null.
				String clearedMessage = null;
				if (message instanceof JmsTextMessage) {
					JmsTextMessage txtMessage = (JmsTextMessage) message;
					clearedMessage = txtMessage.getMessage().toString();
				} else if (message instanceof JmsByteMessage) {
					JmsByteMessage byteMessage = (JmsByteMessage) message;
					// The bytes are decoded with the charset stored on the message itself, and an
					// unknown charset name throws out of execute.
					clearedMessage = new String((byte[]) byteMessage.getMessage(), byteMessage.getEncoding());
				} else if (message instanceof JmsObjectMessage) {
					JmsObjectMessage objMessage = (JmsObjectMessage) message;
					clearedMessage = objMessage.getMessage().toString();
				}
				logger.info("Cleared " + queue.getQueueName()
						+ "'s message content : " + clearedMessage);
			}
		}
	}

	public JmsServiceImpl getTarget() {
		return target;
	}

	public void setTarget(JmsServiceImpl target) {
		this.target = target;
	}

	public List<JmsQueue> getJmsQueueList() {
		return jmsQueueList;
	}

	public void setJmsQueueList(List<JmsQueue> jmsQueueList) {
		this.jmsQueueList = jmsQueueList;
	}

	public long getOverdueTime() {
		return overdueTime;
	}

	public void setOverdueTime(long overdueTime) {
		this.overdueTime = overdueTime;
	}

}

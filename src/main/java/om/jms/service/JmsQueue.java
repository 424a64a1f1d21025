/*
 * An IBM MQ queue that also stores a queue name as a destination property under a fixed key, using
 * MQQueue's getProperty and setProperty.
 */
package om.jms.service;

import com.ibm.mq.jms.MQQueue;

/**
 * JMS消息队列类
 */
public class JmsQueue extends MQQueue {
	private static final long serialVersionUID = -869813360503726377L;
	private static final String pQueueName="JMS_QUEUE_NAME";
	public String getQueueName() {
		return getProperty(pQueueName);
	}
	public void setQueueName(String queueName) {
		setProperty(pQueueName, queueName);
	}
}

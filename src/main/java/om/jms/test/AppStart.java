/*
 * Manual check that starts the application context, looks up the mbfe JMS service bean and its
 * queue bean, and asks the service to view the messages on that queue; main only runs the
 * constructor.
 */
package om.jms.test;

import com.ibm.mq.jms.MQQueue;

import javax.jms.Destination;

import om.jms.message.JmsByteMessage;
import om.jms.service.JmsServiceImpl;
import om.util.ContextUtils;

public class AppStart {

	public AppStart() throws Exception {
		// The context must be initialised before any getBean call.
		ContextUtils.init(null);

		JmsServiceImpl jsi = (JmsServiceImpl) ContextUtils
				.getBean("mbfeJmsManagerTarget");

		Destination destination = (MQQueue) ContextUtils.getBean("queue_mbfe");

		JmsByteMessage jmsByteMessage = new JmsByteMessage();
		jmsByteMessage.setEncoding("GB18030");

		jmsByteMessage.setMessage("张三".getBytes(jmsByteMessage.getEncoding()));

		MQQueue q = (MQQueue) ContextUtils.getBean("queue_mbfe");
		jsi.viewMessage(q);
	}

	public static void main(String[] args) throws Exception {
		new AppStart();
	}

}

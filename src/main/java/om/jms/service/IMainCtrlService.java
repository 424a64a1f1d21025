/*
 * Receives each decoded text or bytes message from JmsListener, with its ID, queue name and reply
 * destination.
 */
package om.jms.service;

import javax.jms.Destination;

public interface IMainCtrlService {
	public void process(final String msgID,final String msg,final String queueName,final Destination replyTo);
}

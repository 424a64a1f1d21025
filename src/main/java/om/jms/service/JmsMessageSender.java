/*
 * Sends one configured text as a bytes message through JmsServiceImpl, stamped with the configured
 * selector so a receiver filtering on DEFAULT_MESSAGE_SELECTOR can pick it out. All fields are set
 * through the setters before sendMessage is called. Any failure is logged and not thrown.
 */
package om.jms.service;

import java.util.Date;

import javax.jms.Destination;

import om.jms.message.JmsByteMessage;

import org.apache.log4j.Logger;

public class JmsMessageSender {
	private Logger logger=Logger.getLogger(getClass());
	private JmsServiceImpl target;
	private Destination destination;
	private String encoding;
	private String message;
	private String selector;
	
	public void sendMessage(){
		 try{
			 // The local variable shadows the field, so the configured text stays the same across
			 // calls. For example, "ping" is sent as "ping at " followed by the current
			 // Date.toString().
			 String message=this.message+" at "+new Date();
		     JmsByteMessage jmsMessage = new JmsByteMessage();
		     jmsMessage.setEncoding(encoding);
		     // The same charset name is used to encode the text and is written into the message by
		     // JmsServiceImpl, so the receiver decodes it with that charset.
		     jmsMessage.setMessage(message.getBytes(encoding));
		     // This calls the three-argument send, which writes the selector value as the
		     // DEFAULT_MESSAGE_SELECTOR property.
		     target.sendMessage(destination, jmsMessage,selector);
		     logger.info("send message="+message);
		 }catch(Exception e){
			 logger.error("JmsMessageSender send message exception",e);
		 }
	}

	public JmsServiceImpl getTarget() {
		return target;
	}


	public void setTarget(JmsServiceImpl target) {
		this.target = target;
	}


	public Destination getDestination() {
		return destination;
	}


	public void setDestination(Destination destination) {
		this.destination = destination;
	}


	public String getEncoding() {
		return encoding;
	}


	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getSelector() {
		return selector;
	}


	public void setSelector(String selector) {
		this.selector = selector;
	}
}

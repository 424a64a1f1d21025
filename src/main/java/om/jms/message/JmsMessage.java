/*
 * Holds a message received through JmsServiceImpl: its payload as a Serializable, its formatted
 * put time and the original JMS Message. toString shows only the class name and hash code, never
 * the payload.
 */
package om.jms.message;

import java.io.Serializable;

import javax.jms.Message;

public class JmsMessage implements IJmsMessage{
	private String putTime;
	private Serializable message;
	private Message origMessage;
	
	public Message getOrigMessage() {
		return origMessage;
	}
	public void setOrigMessage(Message origMessage) {
		this.origMessage = origMessage;
	}
	public Serializable getMessage() {
		return message;
	}
	public void setMessage(Serializable message) {
		this.message = message;
	}
	public String getPutTime() {
		return putTime;
	}
	public void setPutTime(String putTime) {
		this.putTime = putTime;
	}
	@Override
	public String toString() {
		return new StringBuilder(this.getClass().getSimpleName()).append("@").append(hashCode()).toString();
	}
	
	
}

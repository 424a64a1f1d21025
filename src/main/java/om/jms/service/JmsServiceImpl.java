/*
 * Sends and receives JMS messages through a shared Spring JmsTemplate. The send methods always
 * create a bytes message carrying the send time in milliseconds and its charset name. Some of them
 * also stamp a DEFAULT_MESSAGE_SELECTOR value or set a reply destination. The receive and browse
 * methods convert whatever arrives into a JmsTextMessage, JmsByteMessage or JmsObjectMessage
 * through getJmsMessage. Selectors for receiving are built as strings of the form name='value',
 * matching the properties the senders stamp. In a request and reply exchange, the four-argument
 * send stores a selector on the reply queue. A later send to that queue copies it onto the reply,
 * so the requester can wait for exactly that reply.
 */
package om.jms.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TextMessage;

import om.jms.message.JmsByteMessage;
import om.jms.message.JmsMessage;
import om.jms.message.JmsObjectMessage;
import om.jms.message.JmsTextMessage;
import om.util.OmUtils;

import org.apache.log4j.Logger;
import org.springframework.jms.core.BrowserCallback;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;

import com.ibm.mq.jms.MQDestination;

public class JmsServiceImpl implements IJmsService {
	private Logger logger=Logger.getLogger(getClass());
	/**
	 * This field must be injected through setTemplate before any send or receive. One template is
	 * shared by all calls.
	 */
	JmsTemplate template;

	public void sendMessage(Destination destination,final JmsByteMessage jmsMessage){
    	// When the target is the JmsQueue that the four-argument send used as replyTo, this reads
    	// the selector stored on it. Any destination that is not an MQDestination gets null, and
    	// no selector property is added.
    	final String replyToMessageSelector=destination instanceof MQDestination?((MQDestination)destination).getProperty(JmsConstants.REPLYTO_MESSAGE_SELECTOR):null;
    	template.send(destination, new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				BytesMessage message = session.createBytesMessage();
				// A null or empty selector leaves the DEFAULT_MESSAGE_SELECTOR property off, so
				// only unfiltered receivers will get this message.
				if(!OmUtils.isEmpty(replyToMessageSelector))
					message.setStringProperty(JmsConstants.DEFAULT_MESSAGE_SELECTOR, replyToMessageSelector);				
		   	    // The time is stored as a long in milliseconds. getOverdueMessage compares against
		   	    // it numerically.
		   	    message.setLongProperty(JmsConstants.MESSAGE_SEND_TIME, System.currentTimeMillis());
				message.setStringProperty(JmsConstants.BYTE_MESSAGE_ENCODING, jmsMessage.getEncoding());
				// The payload must be a byte[], otherwise this cast throws.
				message.writeBytes((byte[])jmsMessage.getMessage());			
				return message;
			}
		});
	}	
	
	public void sendMessage(Destination destination,final JmsByteMessage jmsMessage,final Destination replyTo){
		template.send(destination, new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				BytesMessage message = session.createBytesMessage();
			   	message.setLongProperty(JmsConstants.MESSAGE_SEND_TIME, System.currentTimeMillis());			
				message.setStringProperty(JmsConstants.BYTE_MESSAGE_ENCODING, jmsMessage.getEncoding());
				// The receiving JmsListener passes this destination on to the handler as the place
				// to reply.
				message.setJMSReplyTo(replyTo);
				message.writeBytes((byte[])jmsMessage.getMessage());			
				return message;
			}
		});
	}	
	
	public void sendMessage(Destination destination,final JmsByteMessage jmsMessage,final Destination replyTo,final String messageSelector){
		((JmsQueue)replyTo).setProperty(JmsConstants.REPLYTO_MESSAGE_SELECTOR, messageSelector);
		template.send(destination, new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				BytesMessage message = session.createBytesMessage();
			   	message.setLongProperty(JmsConstants.MESSAGE_SEND_TIME, System.currentTimeMillis());			
				message.setStringProperty(JmsConstants.BYTE_MESSAGE_ENCODING, jmsMessage.getEncoding());
				message.setJMSReplyTo(replyTo);
				message.writeBytes((byte[])jmsMessage.getMessage());			
				return message;
			}
		});
	}		
	
	public void sendMessage(Destination destination,final JmsByteMessage jmsMessage,final String messageSelector){
		template.send(destination, new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				BytesMessage message = session.createBytesMessage();
			   	message.setLongProperty(JmsConstants.MESSAGE_SEND_TIME, System.currentTimeMillis());
			   	// Receivers find this message with getMessageByDefaultSelector using the same
			   	// value.
			   	message.setStringProperty(JmsConstants.DEFAULT_MESSAGE_SELECTOR, messageSelector);				
				message.setStringProperty(JmsConstants.BYTE_MESSAGE_ENCODING, jmsMessage.getEncoding());
				message.writeBytes((byte[])jmsMessage.getMessage());			
				return message;
			}
		});
	}
	public JmsMessage getMessage(Destination destination,String propertyName,String messageSelector,long timeout){
		// The selector is built as name='value'. For example, ("A","b") becomes A='b'.
		return getMessage(destination,getMessageSelector(propertyName,messageSelector),timeout);		
	}
	
	public JmsMessage getMessageByDefaultSelector(Destination destination,String selector){
		// A timeout of 0 makes receive wait without limit.
		return getMessage(destination, getDefaultMessageSelector(selector),0);
	}
	
	public JmsMessage getMessageByDefaultSelector(Destination destination,String selector,long timeout){
		return getMessage(destination, getDefaultMessageSelector(selector),timeout);
	}
	
	public JmsMessage getMessage(Destination destination,String messageSelector,long timeout){
		// A negative timeout means no wait and no log line.
		if(timeout>=0)logger.info("messageSelector:["+messageSelector+"],timeout:["+timeout+"]");
		Message message=receive(destination,messageSelector,timeout);	
		return getJmsMessage(message);
	}
	
	public JmsMessage getOverdueMessage(Destination destination,long overdueTime,long timeout){
	  // For example, with overdueTime 60000 and the current time 1000000 the selector is
	  // MESSAGE_SEND_TIME<940000, so only messages sent more than a minute ago match.
	  String messageSelector=JmsConstants.MESSAGE_SEND_TIME+"<"+(System.currentTimeMillis()-overdueTime);
	  if(timeout>=0)logger.debug("messageSelector:["+messageSelector+"],timeout:["+timeout+"]");
	  Message message=receive(destination,messageSelector,timeout);
	  return getJmsMessage(message);
	}

	public JmsMessage getMessage(Destination destination){
		// This waits without limit for any message.
		return getMessage(destination, 0);
	}
	public JmsMessage getMessage(Destination destination,long timeout){
		// A null selector accepts any message on the destination.
		Message message=receive(destination,null,timeout);	
		return getJmsMessage(message);
	}	
	/**
	 * Receives with this call's own timeout (0 waits without limit, a negative one does not wait, as
	 * JmsTemplate's receiveTimeout), so concurrent calls on the shared template keep their own.
	 */
	private Message receive(final Destination destination,final String messageSelector,final long timeout){
		// The true argument starts the connection, which must happen before a consumer can
		// receive.
		return template.execute(new SessionCallback<Message>() {
			public Message doInJms(Session session) throws JMSException {
				MessageConsumer consumer=session.createConsumer(destination,messageSelector);
				try {
					// A positive timeout waits that many milliseconds, a negative one returns at
					// once, and 0 blocks until a message arrives. Both the timed and the immediate
					// forms return null when nothing arrives.
					Message message=timeout>0?consumer.receive(timeout):timeout<0?consumer.receiveNoWait():consumer.receive();
					// In a transacted session the receive is committed so the message is removed
					// from the queue. In client-acknowledge mode it is acknowledged.
					// Auto-acknowledge needs neither step.
					if(session.getTransacted())JmsUtils.commitIfNecessary(session);
					else if(message!=null&&session.getAcknowledgeMode()==Session.CLIENT_ACKNOWLEDGE)message.acknowledge();
					return message;
				} finally {
					// The consumer is closed even when receive throws, so it does not keep
					// messages reserved for itself.
					JmsUtils.closeMessageConsumer(consumer);
				}
			}
		}, true);
	}
    public JmsTemplate getTemplate() {
		return template;
	}
	public void setTemplate(JmsTemplate template) {
		this.template = template;
	}
	public final String getDefaultMessageSelector(String selector){
		// For example, "abc" becomes DEFAULT_MESSAGE_SELECTOR='abc'. The value is inserted between
		// the quotes as it is, so it must not contain a single quote.
		return String.format("%s='%s'",JmsConstants.DEFAULT_MESSAGE_SELECTOR,selector);
	}
    public final String getMessageSelector(String compareProperty,String valueCompareTemplate,String selectorPropertyValue){
    	// For example, ("MESSAGE_SEND_TIME", ">", "5") becomes MESSAGE_SEND_TIME>'5'. The value is
    	// always quoted, so it compares as a string.
    	return String.format("%s%s'%s'",compareProperty,valueCompareTemplate,selectorPropertyValue);
	}	
    public final String getMessageSelector(String name,String value){
    	return String.format("%s='%s'",name,value);
	}
    /**
     * Converts a received Message into the matching JmsMessage subtype. It returns null for a null
     * message, an unknown type or a JMSException, so callers cannot tell these cases apart from no
     * message.
     */
    public JmsMessage getJmsMessage(Message message){
        try {		
		   if(message==null){
			   return null;
		   }
		   String encoding=null;
		   if(message.propertyExists(JmsConstants.BYTE_MESSAGE_ENCODING))encoding=message.getStringProperty(JmsConstants.BYTE_MESSAGE_ENCODING);
		   String messagePutTime="";
		   if(message.propertyExists(JmsConstants.MESSAGE_SEND_TIME)){
			   // The long send time is read back as a string, parsed and formatted as yyyy-MM-dd
			   // HH:mm:ss. Without that property the put time stays an empty string.
			   messagePutTime=OmUtils.format("yyyy-MM-dd HH:mm:ss",new Date(Long.parseLong(message.getStringProperty(JmsConstants.MESSAGE_SEND_TIME))));
			   logger.debug("Message put time: "+messagePutTime);
		   }
		   
		   if (message instanceof TextMessage) {
				JmsTextMessage msg=new JmsTextMessage();
				msg.setMessage(((TextMessage) message).getText());
				msg.setPutTime(messagePutTime);
				msg.setOrigMessage(message);
				return msg;
			} else if (message instanceof BytesMessage) {
				BytesMessage bMsg = (BytesMessage) message;
				// The array is sized to the full body length, and one readBytes call fills it from
				// the body.
				byte[] tmp=new byte[(int)bMsg.getBodyLength()];
				bMsg.readBytes(tmp);
				JmsByteMessage msg=new JmsByteMessage();
				msg.setMessage(tmp);
				// The encoding is null when the sender did not set BYTE_MESSAGE_ENCODING.
				msg.setEncoding(encoding);
				msg.setPutTime(messagePutTime);
				msg.setOrigMessage(message);
				return msg;
			} else if (message instanceof ObjectMessage) {
				ObjectMessage oMsg = (ObjectMessage) message;
				JmsObjectMessage msg=new JmsObjectMessage();
				msg.setMessage(oMsg.getObject());
				msg.setPutTime(messagePutTime);
				msg.setOrigMessage(message);				
				return msg;
			} else {
				logger.error("Message:["+message.toString()+"] message type unknown");
	            return null;				
			}			
		}catch (JMSException e) {
			logger.error("Message:["+message.toString()+"] message exception",e);			
		}
		return null;
	}	
    
    /**
     * Reads the queue's messages without removing them and returns them as a List of JmsMessage.
     * An entry is null where getJmsMessage could not convert a message.
     */
    public Object browse(Queue queue){
    	BrowserCallback callback=
    	new BrowserCallback(){
			@Override
			public Object doInJms(Session session, QueueBrowser browser) throws JMSException {
				 List<JmsMessage> list=new ArrayList<JmsMessage>();
				 Enumeration<Message> en=browser.getEnumeration();
				 while(en.hasMoreElements()){
					 Message msg=en.nextElement();
					 JmsMessage jmsg=getJmsMessage(msg);
					 list.add(jmsg);
				 }
				 logger.info(new StringBuilder("Browsed").append(" from ").append(queue.toString()).append(" return ").append(list.size()).append("'s message!"));
				 return list;
			}
		}; 	
		return template.browse(queue, callback);
    }
    
    public Object browse(Queue queue,final String msgSelector){
    	BrowserCallback callback=
    	new BrowserCallback(){
			@Override
			public Object doInJms(Session session, QueueBrowser browser) throws JMSException {
				 List<JmsMessage> list=new ArrayList<JmsMessage>();
				 Enumeration<Message> en=browser.getEnumeration();
				 while(en.hasMoreElements()){
					 Message msg=en.nextElement();
					 JmsMessage jmsg=getJmsMessage(msg);
					 list.add(jmsg);
				 }
				 logger.info(new StringBuilder("Browsed by ").append(msgSelector).append(" from ").append(queue.toString()).append(" return ").append(list.size()).append("'s message!"));
				 return list;
			}
		}; 	
		// msgSelector must be a complete JMS selector expression. It is not wrapped the way
		// viewMessage wraps its argument.
		return template.browseSelected(queue,msgSelector,callback);
    }
    
    /**
     * Logs the message's properties at debug level and its content at info level. The content of a
     * bytes message is decoded with the charset it carried.
     */
    public void logMessageInfo(JmsMessage msg) throws Exception{
    	logger.info(new StringBuilder("logInfoMessage begin [").append(msg).append("]"));
    	String subHeader="\\___";
    	Message message=msg.getOrigMessage();
    	if(message!=null){
    		Enumeration en=message.getPropertyNames();
    		while(en.hasMoreElements()){
    			String propName=(String)en.nextElement();
    			// Each property is read as a string, so numeric ones such as the send time show as
    			// digits.
    			logger.debug(new StringBuilder(subHeader).append(propName).append("=[").append(OmUtils.trim(message.getStringProperty(propName))).append("]"));
    		}
    	}
    	
    	if (msg instanceof JmsTextMessage) {
			logger.info(new StringBuilder(subHeader).append("Content of JmsTextMessage=").append(((JmsTextMessage) msg).getMessage()));
    	}else if (msg instanceof JmsByteMessage) {
			byte[] bytes=(byte[])((JmsByteMessage) msg).getMessage();
			logger.info(new StringBuilder(subHeader).append("Content of JmsByteMessage=").append(new String(bytes,((JmsByteMessage) msg).getEncoding())));
		} else if (msg instanceof JmsObjectMessage) {
			JmsObjectMessage omsg=(JmsObjectMessage)msg;
			logger.info(new StringBuilder(subHeader).append("Content of JmsObjectMessage=").append(omsg.getMessage().getClass().getName()).append(": ").append(omsg.getMessage().toString()));
		}
    	logger.info(new StringBuilder("logInfoMessage _end_ [").append(msg).append("]"));
    }
    
    /**
     * The messages are logged in list order. An exception from one message stops the rest.
     */
    private void logMessageListInfo(List<JmsMessage> list) throws Exception{
    	for(int i=0;i<list.size();i++)
    		logMessageInfo(list.get(i));
    }
    
    public void viewMessage(Queue queue) throws Exception{
    	Object obj=browse(queue);
    	// This logs every message on the queue without consuming any of them.
    	if(obj instanceof List)logMessageListInfo((List)obj);
    }
    
    public void viewMessage(Queue queue,String msgSelector)throws Exception{
    	// The plain value is wrapped as DEFAULT_MESSAGE_SELECTOR='value' before browsing.
    	Object obj=browse(queue,getDefaultMessageSelector(msgSelector));
    	if(obj instanceof List)logMessageListInfo((List)obj);    	
    }

}

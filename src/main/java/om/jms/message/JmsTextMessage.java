/*
 * Marks a JmsMessage built from a JMS TextMessage.
 */
package om.jms.message;

public class JmsTextMessage extends JmsMessage  {

}

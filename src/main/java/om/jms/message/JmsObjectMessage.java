/*
 * Marks a JmsMessage built from a JMS ObjectMessage.
 */
package om.jms.message;

public class JmsObjectMessage extends JmsMessage{

}

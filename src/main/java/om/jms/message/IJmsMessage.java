/*
 * Marker type with no members, implemented by JmsMessage.
 */
package om.jms.message;

public interface IJmsMessage {

}

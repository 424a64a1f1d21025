package om.exception;

public interface IMessageGenerator {

	/**
	 * PUBLIC: String code2Message(String systemName, String code)
	 * 
	 * @param systemName An unified defined system name
	 * @param code Code presenting the message.
	 *
	 * @return Message of the code, using system.
	 */
	String code2Message(String systemName, String code);

}

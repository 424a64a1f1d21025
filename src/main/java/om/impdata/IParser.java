/*
 * Contract for writing one text value into a named field of an object.
 */
package om.impdata;

public interface IParser {

	public void parse(Object data, String fieldName, String value, int length, boolean require) throws Exception;
}

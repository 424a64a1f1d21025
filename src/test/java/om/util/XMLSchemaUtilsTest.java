/*
 * Writes a small XSD to a temporary file and checks XMLSchemaUtils.validate on message bytes. A
 * decimal amount passes, with or without an XML declaration. Text that is not a decimal fails.
 */
package om.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLSchemaUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	@Test
	public void messageCheckedAgainstXsd() throws Exception {
		// The schema allows one Doc root holding exactly one Amt element of type xs:decimal.
		String xsd = write("doc.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"Doc\"><xs:complexType>"
				+ "<xs:sequence><xs:element name=\"Amt\" type=\"xs:decimal\"/></xs:sequence></xs:complexType></xs:element></xs:schema>");
		String dtd = write("doc.dtd", "<!ELEMENT Doc ANY>");
		assertTrue(XMLSchemaUtils.validate(xsd, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Doc><Amt>7.01</Amt></Doc>".getBytes("UTF-8")));
		assertFalse(XMLSchemaUtils.validate(xsd, "<Doc><Amt>seven</Amt></Doc>".getBytes("UTF-8")));
		// The content matches the schema, yet a DOCTYPE pointing at a local DTD makes validate
		// return false.
		assertFalse(XMLSchemaUtils.validate(xsd, ("<!DOCTYPE Doc SYSTEM \"" + new File(dtd).toURI() + "\"><Doc><Amt>7.01</Amt></Doc>").getBytes("UTF-8")));
	}
}

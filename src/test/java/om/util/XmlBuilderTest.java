/*
 * Exercises XmlBuilder, which builds a document by slash-separated paths below the root. The tests
 * cover pretty and compact output, saving and reloading in GBK, and reading text and attributes. A
 * missing node gives an empty string or an "XmlBuilder: No" exception, depending on the boolean
 * flag.
 */
package om.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlBuilderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void builtByPathsFormattedSavedAndReadBack() throws Exception {
		XmlBuilder xml = new XmlBuilder("Doc", "GBK");
		// Missing elements along a path are created, so Head is made here and reused for Amt.
		xml.addElement("Head/Id", "1");
		xml.addElement("Head/Amt", "7.01", "Ccy", "CNY");
		// The padded text comes out as 2 in the output, and setting it replaces the 1 added
		// earlier.
		xml.setElementText("Head/Id", " 2 ");
		// Setting text on a path that does not exist yet creates Body and Nm.
		xml.setElementText("Body/Nm", "名称");
		xml.addElementAsCDATA("Body/Raw", "a<b");
		String out = "<?xml version=\"1.0\" encoding=\"GBK\"?>\n<Doc>\n\t<Head>\n\t\t<Id>2</Id>\n\t\t<Amt Ccy=\"CNY\">7.01</Amt>\n\t</Head>\n"
				+ "\t<Body>\n\t\t<Nm>名称</Nm>\n\t\t<Raw><![CDATA[a<b]]></Raw>\n\t</Body>\n</Doc>";
		assertEquals(out, xml.asXML());
		// The compact form is the pretty form without newlines and tab indentation.
		assertEquals(out.replaceAll("\n\t*", ""), xml.toString());
		File file = tmp.newFile("doc.xml");
		xml.save(file);
		XmlBuilder back = new XmlBuilder(file, "GBK");
		assertEquals(out, back.asXML());
		assertEquals("名称", back.getElementText("Body/Nm", true));
		assertEquals("a<b", back.getElementText("Body/Raw", true));
		// Writing to /dev/full fails with no space left. This branch runs only where that device
		// exists.
		if (new File("/dev/full").exists()) {
			try {
				xml.save(new File("/dev/full"));
				fail();
			} catch (IOException e) {
				assertEquals("Save to /dev/full failed!", e.getMessage());
			}
		}
	}

	@Test
	public void parsedInItsEncodingAndQueried() throws Exception {
		XmlBuilder xml = new XmlBuilder();
		// Queries start below the root, so A/B means R/A/B.
		xml.parse("<R><A k=\" v \"><B> 名 </B></A></R>".getBytes("GBK"), "GBK");
		// With true, text and attribute values come back trimmed: " 名 " gives 名 and " v " gives v.
		assertEquals("名", xml.getElementText("A/B", true));
		assertEquals("v", xml.getElementAttribute("A", "k", true));
		// With false, a missing element or attribute gives an empty string.
		assertEquals("", xml.getElementText("A/X", false));
		assertEquals("", xml.getElementAttribute("A", "x", false));
		assertEquals("", xml.getElementAttribute("X", "k", false));
		for (String[] missing : new String[][] { { "A/X", null }, { "A", "x" }, { "X", "k" } }) {
			try {
				if (missing[1] == null)
					xml.getElementText(missing[0], true);
				else
					xml.getElementAttribute(missing[0], missing[1], true);
				fail(missing[0]);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("XmlBuilder: No "));
			}
		}
		// The subtree becomes its own document in UTF-8 and keeps the attribute's padding.
		// Changing it leaves the original unchanged, as the last assertion shows.
		XmlBuilder sub = XmlBuilder.parse(xml.getElement("A", true), "UTF-8");
		sub.setElementText("B", "new");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><A k=\" v \"><B>new</B></A>", sub.toString());
		assertEquals("名", xml.getElementText("A/B", true));
	}
}

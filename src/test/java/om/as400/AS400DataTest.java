/*
 * Unit tests for AS400Data built from a comma-separated type list and matching field names. They
 * cover setting values by name with rounding and trimming, positional setValues, rejection of bad
 * names, types and mismatched lists, copying, and the XML-like debug text.
 */
package om.as400;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.Test;

public class AS400DataTest {
	/**
	 * Runs a call that must throw IllegalArgumentException; a normal return fails the test, and
	 * any other exception propagates.
	 */
	private static void refused(Runnable call) {
		try {
			call.run();
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	@Test
	public void setGetAndSetValuesByDefine() {
		final AS400Data data = new AS400Data("10P0,15P2,40A", "ID,AMOUNT,NAME");
		data.set("ID", 7.5d).set("AMOUNT", "1234.567").set("NAME", " ABC ");
		// ID is 10P0, so 7.5 rounds half up to 8, and AMOUNT at 15P2 turns 1234.567 into 1234.57;
		// NAME is stored trimmed.
		assertEquals(new BigDecimal("8"), data.getBigDecimal("ID"));
		assertEquals(new BigDecimal("1234.57"), data.getBigDecimal("AMOUNT"));
		assertEquals("ABC", data.getString("NAME"));
		refused(() -> data.set("NONE", "1"));
		refused(() -> data.set("ID", 1));

		data.setValues(new Object[] { "", new BigDecimal("1.5"), "x" });
		// An empty string leaves the value null, yet getBigDecimal reports it as zero.
		assertNull(data.getObject("ID"));
		assertEquals(new BigDecimal("0"), data.getBigDecimal("ID"));
		assertEquals(new BigDecimal("1.5"), data.getBigDecimal("AMOUNT"));
		refused(() -> data.setValues(new Object[] { "1" }));
		refused(() -> new AS400Data("10P0,15P2", "ID"));
		refused(() -> new AS400Data("10P0", "ID", "a,b"));
		assertNull(data.newInstance());
	}

	@Test
	public void newInstanceAndXmlDebugOutput() {
		AS400Data data = new AS400Data("10P0,15P2,40A", "ID,AMOUNT,NAME", "序号,金额,名称");
		data.set("ID", "12").set("NAME", "ABC");
		String[] lines = data.toString(1).split("\n");
		// The output has one header line, one line per field and a closing brace, so three fields
		// give five lines.
		assertEquals(5, lines.length);
		assertEquals("om.as400.AS400Data(1) {", lines[0]);
		assertEquals("    <AS400Field><fieldName>AMOUNT</fieldName><value>0.00</value><dataType>15P2</dataType>"
				+ "<fieldDesc>金额</fieldDesc></AS400Field>", lines[2]);
		assertEquals("}", lines[4]);

		AS400Data copy = data.newInstance();
		// The copy keeps the layout but not the values, so NAME reads as empty text.
		assertEquals("", copy.getString("NAME"));
		assertEquals("om.as400.AS400Data {", copy.toString(-1).split("\n")[0]);
		assertEquals("    <AS400Field><fieldName>ID</fieldName><value>12</value></AS400Field>",
				new AS400Data("10P0", "ID").set("ID", "12").toString().split("\n")[1]);
	}
}

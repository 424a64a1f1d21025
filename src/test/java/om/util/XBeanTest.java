/*
 * Round-trips a plain bean through XBean's XML under an alias. Escaping, BigDecimal scale and a
 * Date written as local time with milliseconds must all survive unchanged.
 */
package om.util;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class XBeanTest {
	public static class Bill {
		String name;
		BigDecimal amount;
		Date due;
	}

	@Test
	public void beanRoundTripsWithLocalDateText() throws Exception {
		XBean.alias("bill", Bill.class);
		Bill bill = new Bill();
		bill.name = "名称 & co";
		bill.amount = new BigDecimal("777.010");
		// The date is parsed in the default time zone, so the expected text holds in any zone.
		bill.due = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2009-12-31 23:59:58.123");
		String xml = XBean.toXML(bill);
		// The & is escaped, and the amount keeps its trailing zero (scale 3).
		assertEquals("<bill>\n  <name>名称 &amp; co</name>\n  <amount>777.010</amount>\n  <due>2009-12-31 23:59:58.123</due>\n</bill>", xml);
		Bill back = (Bill) XBean.fromXML(xml);
		assertEquals(bill.name, back.name);
		assertEquals(bill.amount, back.amount);
		assertEquals(bill.due, back.due);
	}
}

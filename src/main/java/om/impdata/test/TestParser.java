/*
 * Checks that the shared field parser can fill a java.sql.Date property from the text 2010-10-31.
 * The result is then printed three ways.
 */
package om.impdata.test;

import java.sql.Date;

import om.impdata.FileFormatFactory;
import om.util.OmUtils;
import om.util.XBean;

public class TestParser {

	/**
	 * This nested class is separate from om.impdata.test.TestBean and holds only the date under
	 * test.
	 */
	public static class TestBean {

		private Date		date;

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}
	}

	public static void main(String[] args) throws Exception {
		TestBean bean = new TestBean();

		FileFormatFactory.getInstance().parse(bean, "date", "2010-10-31", 8, true);
		System.out.println(OmUtils.format("yyyy-MM-dd HH:mm:ss.SSS z", bean.getDate()));

		System.out.println(bean.getDate());
		System.out.println(XBean.toXML(bean));
	}

}

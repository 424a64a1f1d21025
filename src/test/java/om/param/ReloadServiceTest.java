/*
 * Checks that ReloadService runs the reloader registered under a key on each reload and refuses a
 * key with no reloader.
 */
package om.param;

import static org.junit.Assert.*;

import org.junit.Test;

public class ReloadServiceTest {
	@Test
	public void reloadsRegisteredKeyAndRefusesUnknown() throws Exception {
		final int[] count = { 0 };
		ReloadService rs = ReloadService.getInstance().registReloader("k", () -> count[0]++);
		rs.reload("k");
		assertEquals(1, count[0]);
		try {
			rs.reload("none");
			fail();
		} catch (Exception e) {
			assertEquals("No registed reloader for none", e.getMessage());
		}
	}
}

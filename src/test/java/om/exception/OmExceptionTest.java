/*
 * Checks how OmException builds its message with and without the static message generator. It
 * covers a trimmed code, appended fragments joined after a dash and commas, and toString putting
 * the code before generated text.
 */
package om.exception;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class OmExceptionTest {
	/**
	 * The generator is static and shared, so clearing it after each test makes every test start
	 * without one.
	 */
	@After
	public void noGenerator() {
		OmException.setMessageGenerator(null);
	}

	@Test
	public void withoutGeneratorTheCodeIsTheMessage() {
		assertEquals("E02", OmException.newException("SYS", " E02 ").getMessage());
		OmException e = OmException.newException("SYS", "E01").appendMessage("a").appendMessage("b");
		assertEquals("E01-a,b", e.getMessage());
		assertEquals("om.exception.OmException: E01-a,b", e.toString());
	}

	@Test
	public void generatorMakesTheMessageAndToStringShowsTheCode() {
		OmException.setMessageGenerator(new IMessageGenerator() {
			public String code2Message(String systemName, String code) {
				return systemName + " failed " + code;
			}
		});
		Throwable cause = new IllegalStateException();
		// The generated text replaces the code in getMessage, while getErrorCode still gives the
		// code and the cause is kept.
		OmException e = OmException.newException("SYS", "E01", cause).appendMessage("x");
		assertEquals("SYS failed E01,x", e.getMessage());
		assertEquals("E01", e.getErrorCode());
		assertSame(cause, e.getCause());
		assertEquals("om.exception.OmException: E01-SYS failed E01,x", e.toString());
	}
}

/*
 * Tests the compiler behind JCIFactory. Source is compiled into an in-memory store and loaded
 * through a class loader that reads that store. Errors are gathered into a list or thrown, and the
 * factory keeps its instance when given a bad class name.
 */
package om.code;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jci.readers.MemoryResourceReader;
import org.apache.commons.jci.stores.MemoryResourceStore;
import org.apache.commons.jci.stores.ResourceStore;
import org.apache.commons.jci.stores.ResourceStoreClassLoader;
import org.junit.Test;

public class JCIClassTest {
	private final MemoryResourceStore store = new MemoryResourceStore();
	/**
	 * Finds classes in the store, with the test's own loader as parent, so cl.loadClass sees what
	 * compile wrote.
	 */
	private final ClassLoader cl = new ResourceStoreClassLoader(getClass().getClassLoader(), new ResourceStore[] { store });

	private void compile(String name, String src, List<String> errors) throws Exception {
		JCIFactory.getInstance().getJciClass().compile(name, src, new MemoryResourceReader(), store, cl, errors);
	}

	@Test
	public void sourceInMemoryCompilesLoadsAndRuns() throws Exception {
		List<String> errors = new ArrayList<String>();
		compile("a.b.C", "package a.b; public class C { public static int twice(int x) { return 2 * x; } }", errors);
		assertEquals("[]", errors.toString());
		assertEquals(42, cl.loadClass("a.b.C").getMethod("twice", int.class).invoke(null, 21));
	}

	@Test
	public void errorsGoToTheListOrAreThrownAsOne() throws Exception {
		String bad = "package a.b;\npublic class Bad {\n int f() { return \"x\"; }\n}";
		List<String> errors = new ArrayList<String>();
		compile("a.b.Bad", bad, errors);
		assertEquals(1, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith("Compile error: className[a.b.Bad]"));
		// The error sits on the third source line, where an int method returns "x".
		assertTrue(errors.get(0), errors.get(0).endsWith("@Line [3]"));
		try {
			compile("a.b.Bad", bad, null);
			fail();
		} catch (RuntimeException e) {
			assertEquals(errors.get(0), e.getMessage());
		}
		try {
			// An empty class name fails before compiling, with a fixed message.
			compile("", bad, null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Compile error: invalid parameters", e.getMessage());
		}
	}

	@Test
	public void factoryKeepsItsInstanceWhenGivenABadClassName() {
		JCIIF jci = JCIFactory.getInstance().getJciClass();
		assertTrue(jci instanceof JCIClass);
		JCIFactory.getInstance().setJciClassname("om.code.NoSuchClass");
		try {
			assertSame(jci, JCIFactory.getInstance().getJciClass());
		} finally {
			// The factory is a shared instance, so the class name is restored for the other tests.
			JCIFactory.getInstance().setJciClassname("om.code.JCIClass");
		}
	}
}

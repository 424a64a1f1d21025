/*
 * Compiles Java source held in an OmRuleSet into a class and checks that its public static methods
 * are registered in the shared OmRuleBase map as "SetName.method" and can be invoked, with
 * optional descriptions. Recompiling a set replaces only its own entries. A compile error lists
 * the numbered source and registers nothing, and precompile returns a class without registering
 * it.
 */
package om.rule;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class OmRuleSetTest {
	/**
	 * The rule base is a singleton shared by all tests, so each test uses its own set names.
	 */
	private final OmRuleBase base = OmRuleBase.getInstance();

	private OmRuleSet set(String name, String body) {
		OmRuleSet set = new OmRuleSet();
		set.setRuleSetName(name);
		set.setJavaCode("public class " + name + " {\n" + body + "\n}");
		return set;
	}

	private Object run(String rule, Object... args) throws Exception {
		// Rules are static methods, so invoke gets a null target.
		return base.ruleMethodMap.get(rule).getRuleMethod().invoke(null, args);
	}

	private TreeSet<String> rules(String setName) {
		TreeSet<String> names = new TreeSet<String>();
		// The dot after the prefix keeps RuleAB's rules out of RuleA's list.
		for (String key : base.ruleMethodMap.keySet())
			if (key.startsWith(setName + "."))
				names.add(key);
		return names;
	}

	@Test
	public void ruleSetCompilesIntoRunnableRules() throws Exception {
		Map<String, String> desc = new HashMap<String, String>();
		desc.put("RuleJob.add", "adds two numbers");
		set("RuleJob", "public static int add(int a, int b) { return a + b; }\n"
				+ "public static String greet(String s) { return \"hi \" + s; }\n"
				+ "public int notStatic() { return 1; }\nstatic int notPublic() { return 2; }").compile(base, desc);
		// Only public static methods are registered; notStatic and notPublic are skipped.
		assertEquals("[RuleJob.add, RuleJob.greet]", rules("RuleJob").toString());
		assertEquals("adds two numbers", base.ruleMethodMap.get("RuleJob.add").getDesc());
		// A rule missing from the description map gets a null description.
		assertNull(base.ruleMethodMap.get("RuleJob.greet").getDesc());
		assertEquals(5, run("RuleJob.add", 2, 3));
		assertEquals("hi om", run("RuleJob.greet", "om"));
	}

	@Test
	public void recompileReplacesOnlyThatSetsRules() throws Exception {
		Map<String, String> none = Collections.emptyMap();
		set("RuleA", "public static int x() { return 1; }\npublic static int y() { return 1; }").compile(base, none);
		set("RuleAB", "public static int z() { return 3; }").compile(base, none);
		set("RuleA", "public static int x() { return 2; }").compile(base, none);
		// The new RuleA source drops y, and its entry is gone, while RuleAB.z survives.
		assertEquals("[RuleA.x]", rules("RuleA").toString());
		assertEquals(2, run("RuleA.x"));
		assertEquals(3, run("RuleAB.z"));
	}

	@Test
	public void compileErrorCarriesNumberedSource() throws Exception {
		try {
			set("RuleBad", "public static int f() { return \"x\"; }").compile(base, null);
			fail();
		} catch (Exception e) {
			String nl = OmRuleSet.newLine;
			assertTrue(e.getMessage(), e.getMessage().startsWith("Compile error: className[RuleBad]"));
			assertTrue(e.getMessage(), e.getMessage().endsWith("@Line [2]" + nl + "     1: public class RuleBad {" + nl
					+ "     2: public static int f() { return \"x\"; }" + nl + "     3: }"));
		}
		assertEquals("[]", rules("RuleBad").toString());
	}

	@Test
	public void precompileLeavesTheRegistryAlone() throws Exception {
		// The class is usable through reflection, but no rule entries are added.
		Class<?> c = set("RulePre", "public static int f() { return 7; }").precompile(base);
		assertEquals(7, c.getMethod("f").invoke(null));
		assertEquals("[]", rules("RulePre").toString());
	}
}

/*
 * Compiles the Java source in javaCode in memory and loads the class named ruleSetName through a
 * ResourceStoreClassLoader over the rule base's store. precompile stops there. compile also drops
 * the map entries under the "ruleSetName." prefix and registers each public static method as an
 * OmRule keyed "ruleSetName.methodName". Both turn a compile or load failure into one Exception
 * holding the error text and the numbered source.
 */
package om.rule;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import om.code.JCIFactory;

import org.apache.commons.jci.readers.MemoryResourceReader;
import org.apache.commons.jci.stores.MemoryResourceStore;
import org.apache.commons.jci.stores.ResourceStore;
import org.apache.commons.jci.stores.ResourceStoreClassLoader;
import org.apache.log4j.Logger;

public class OmRuleSet {

	private static Logger logger = Logger.getLogger(OmRuleSet.class);

	public static final String newLine = System.getProperty("line.separator");

	/**
	 * setJavaCode(StringBuilder) and getJavaCode share this builder with the caller, so edits made
	 * outside change what the next compile sees.
	 */
	private StringBuilder javaCode;

	private String ruleSetName;

	private String ruleSetDesc;

	public OmRuleSet() {
		this.javaCode = new StringBuilder();
	}

	public Class precompile(OmRuleBase ruleBase) throws Exception {
		Class clazz = null;
		try {
			// A fresh loader is forced because a class loader defines a class name at most once
			// and caches it, so reusing the old loader would keep returning the earlier class.
			ruleBase.classLoader = null;
			clazz = generateClass(ruleBase, ruleSetName, javaCode.toString());
			return clazz;
		} catch (Throwable e) {
			StringBuilder compileError = new StringBuilder(e.getMessage() != null ? e.getMessage() : e.toString())
					.append(OmRuleSet.newLine);
			BufferedReader br = null;
			try {
				br = new BufferedReader(new StringReader(javaCode.toString()));
				int i = 1;
				String scriptLine;
				while ((scriptLine = br.readLine()) != null) {
					compileError.append(String.format("%6d: %s", i, scriptLine))
							.append(OmRuleSet.newLine);
					i++;
				}
			} catch (Exception ie) {
				compileError.append(javaCode.toString().trim());
			} finally {
				if (br != null)
					try {
						br.close();
					} catch (Exception e1) {

					}
			}
			throw new Exception(compileError.toString().trim());
		}
	}

	@SuppressWarnings("unchecked")
	public Class compile(OmRuleBase ruleBase, Map<String, String> ruleListInfoMap) throws Exception {
		Class clazz = null;
		try {
			ruleBase.classLoader = null;
			clazz = generateClass(ruleBase, ruleSetName, javaCode.toString());
		} catch (Throwable e) {
			StringBuilder compileError = new StringBuilder(e.getMessage() != null ? e.getMessage() : e.toString())
					.append(OmRuleSet.newLine);
			BufferedReader br = null;
			try {
				br = new BufferedReader(new StringReader(javaCode.toString()));
				int i = 1;
				String scriptLine;
				while ((scriptLine = br.readLine()) != null) {
					compileError.append(String.format("%6d: %s", i, scriptLine))
							.append(OmRuleSet.newLine);
					i++;
				}
			} catch (Exception ie) {
				compileError.append(javaCode.toString().trim());
			} finally {
				if (br != null)
					try {
						br.close();
					} catch (Exception e1) {

					}
			}
			throw new Exception(compileError.toString().trim());
		}
		// Matching keys are gathered first and removed afterwards, since removing while iterating
		// the key set would fail the iterator. The key set is copied in one call, which holds the
		// synchronized map's lock, so another thread's registering cannot break the walk.
		List<String> keys = new ArrayList<String>();
		Iterator it = new ArrayList<String>(ruleBase.ruleMethodMap.keySet()).iterator();
		// The trailing dot keeps the prefix exact: for rule set "Fee", "Fee.calc" is removed but
		// "FeeTax.calc" is not.
		String keyName = ruleSetName + ".";
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.startsWith(keyName))
				keys.add(key);
		}
		it = keys.iterator();
		while (it.hasNext()) {
			ruleBase.ruleMethodMap.remove(it.next());
		}
		int mod = 0;

		// getMethods also yields inherited public methods, and the static check keeps instance
		// methods, such as those from Object, out of the map.
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; ++i) {
			mod = methods[i].getModifiers();
			if (!Modifier.isPublic(mod) || !Modifier.isStatic(mod))
				continue;
			OmRule omRule = new OmRule();
			omRule.setName(new StringBuilder(String.valueOf(ruleSetName)).append(".").append(methods[i].getName()).toString());
			omRule.setDesc(ruleListInfoMap.get(omRule.getName()));
			omRule.setRuleMethod(methods[i]);
			// Overloaded methods share one key, so only the last one getMethods returns stays
			// registered.
			ruleBase.ruleMethodMap.put(new StringBuilder(String.valueOf(ruleSetName)).append(".").append(methods[i].getName())
					.toString(), omRule);
			OmRuleSet.logger.info(new StringBuilder("Loaded Rule: ").append(omRule.getName()).append("-")
					.append(omRule.getDesc()).toString());
		}
		return clazz;
	}

	public Class generateClass(OmRuleBase ruleBase, String ruleSetClassName, String ruleScript)
			throws Exception {
		// The reader and store are created once and kept on the rule base, so each reset rebuilds
		// only the loader, over the same store.
		if (ruleBase.classLoader == null) {
			if (ruleBase.src == null)
				ruleBase.src = new MemoryResourceReader();
			if (ruleBase.dst == null)
				ruleBase.dst = new MemoryResourceStore();

			ClassLoader parentClassLoader = null;
			// The thread's context loader is preferred as parent, and this class's own loader is
			// the fallback when there is none.
			parentClassLoader = Thread.currentThread().getContextClassLoader();
			if (parentClassLoader == null)
				parentClassLoader = OmRuleSet.class.getClassLoader();

			ruleBase.classLoader = new ResourceStoreClassLoader(
					parentClassLoader,
					new ResourceStore[] { ruleBase.dst });
		}
		JCIFactory.getInstance().getJciClass().compile(
				ruleSetClassName,
				ruleScript,
				ruleBase.src,
				ruleBase.dst,
				ruleBase.classLoader,
				null);
		// The class is loaded by the name passed in, so that name must be the fully qualified name
		// of the class the script declares.
		return ruleBase.classLoader.loadClass(ruleSetClassName);
	}

	public StringBuilder getJavaCode() {
		return javaCode;
	}

	/**
	 * Copies into the existing builder, unlike the StringBuilder overload, which swaps the
	 * reference.
	 */
	public void setJavaCode(String javaCode) {
		this.javaCode.setLength(0);
		this.javaCode.append(javaCode);
	}

	public void setJavaCode(StringBuilder javaCode) {
		this.javaCode = javaCode;
	}

	public String getRuleSetName() {
		return ruleSetName;
	}

	public void setRuleSetName(String ruleSetName) {
		this.ruleSetName = ruleSetName;
	}

	public String getRuleSetDesc() {
		return ruleSetDesc;
	}

	public void setRuleSetDesc(String ruleSetDesc) {
		this.ruleSetDesc = ruleSetDesc;
	}
}

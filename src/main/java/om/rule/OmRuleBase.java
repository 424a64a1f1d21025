/*
 * Holds one shared rule registry, handed out lazily by getInstance: a map from rule name to
 * OmRule, plus the class loader, source reader and class store that rule compilation reuses.
 */
package om.rule;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.jci.readers.ResourceReader;
import org.apache.commons.jci.stores.ResourceStore;

public class OmRuleBase {
	public static String jciclass = "om.common.JCIClass";
	private static OmRuleBase omRuleBase = null;

	public Map<String, OmRule> ruleMethodMap;
	public ClassLoader classLoader;
	public ResourceReader src;
	public ResourceStore dst;

	public synchronized static OmRuleBase getInstance() {
		if (OmRuleBase.omRuleBase == null) {
			OmRuleBase.omRuleBase = new OmRuleBase();
			// Synchronized map that keeps insertion order.
			OmRuleBase.omRuleBase.ruleMethodMap = Collections.synchronizedMap(new LinkedHashMap<String, OmRule>());
		}
		return OmRuleBase.omRuleBase;
	}
}

/*
 * Holds a rule's name, its description and the reflected Method behind it, each set and read
 * through plain accessors with no checks.
 */
package om.rule;

import java.lang.reflect.Method;

/**
 * 规则：名称(规则集名.方法名)、说明及对应的静态方法
 */
public class OmRule {
	private String name;
	private String desc;
	private Method ruleMethod;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Method getRuleMethod() {
		return ruleMethod;
	}

	public void setRuleMethod(Method ruleMethod) {
		this.ruleMethod = ruleMethod;
	}
}

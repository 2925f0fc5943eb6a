/*
 * Create and delete rules; update receives both the old and the new rule.
 */
package com.renribex.framework.sm.rule;

public interface RuleManagerInterface {
	
	public void createRule(RuleInterface rule);
	
	public void deleteRule(RuleInterface rule);
	
	public void updateRule(RuleInterface oldRule,RuleInterface newRule);
	
}

/*
 * Adds and removes rules on a policy, and lists that policy's rules as a raw, untyped List.
 */
package com.renribex.framework.sm.policy;

import com.renribex.framework.sm.rule.RuleInterface;

import java.util.List;

public interface PolicyRuleManagerInterface {

	public void addRule(PolicyInterface policy, RuleInterface rule);

	public void removeRule(PolicyInterface policy, RuleInterface rule);

	public List getRuleList(PolicyInterface policy);

}

/*
 * Digester object-creation factory. It builds an ExtRule through the subclass hook createExtRule
 * and stamps it with the run position from getRunPos. It can also redirect the rule's target stack
 * using the element's "target" attribute.
 */
package com.dc.xml.binding;

import com.dc.xml.binding.rule.ExtRule;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

public abstract class ExtRuleFactory extends
		AbstractObjectCreationFactory {
	Log log = LogFactory.getLog(ExtRuleFactory.class);
	public Object createObject(Attributes attributes) throws Exception {
		ExtRule rule = createExtRule(attributes); // 提供实现抽像
		String targetStack = attributes.getValue("target");
		rule.setPos(getRunPos());
		if (log.isInfoEnabled()) {
			StringBuffer info = new StringBuffer();
			info.append("Create Rule:").append(rule).append(" (Start at ")
					.append((rule.getPos() == 0) ? "begin" : "body")
					.append(")");
			if (log.isInfoEnabled())
				log.info(info);
		}
		// A missing attribute or "__extend__" keeps the rule's own target stack. "__base__" or any
		// other name is set as given.
		if (targetStack != null) {

			if (targetStack.equals("__base__")) {
				rule.setTargetStack("__base__");
			} else if (targetStack.equals("__extend__")) {
				// keep the rule's default target stack
			} else
				rule.setTargetStack(targetStack);
		}
		return rule;
	}

	public abstract ExtRule createExtRule(Attributes attributes)
			throws Exception;

	public abstract int getRunPos();
}

/*
 * Groups rules under a condition: work() runs every added rule's work() in turn when compare() is
 * true, inside this rule's own begin or body.
 */
package com.dc.xml.binding.rule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Rule;

/**
 * Runs the added rules in order when compare() holds.
 */
public abstract class IfRule extends ExtRule {

    List rules = new ArrayList();

    public abstract boolean compare();

    protected void work() throws Exception {
        if (compare()) {
            for (int i = 0; i < rules.size(); i++) {
                ( (ExtRule) rules.get(i)).work();
            }
        }
    }

    /**
     * Each added rule must be an ExtRule and gets the digester this rule holds at the time of the
     * call.
     */
    public void add(Rule rule) {
        rule.setDigester(digester);
        rules.add(rule);
    }
}

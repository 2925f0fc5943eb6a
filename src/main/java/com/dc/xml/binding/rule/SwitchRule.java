package com.dc.xml.binding.rule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Rule;

/**
 * Runs the rules of the case whose value equals the switched value, falling through the
 * following cases until a break. The default case runs when no case matches.
 * <p>
 * Cases, rules and breaks are kept in the order the rule file declares them: a case is its
 * value (a String), a break is BREAK, anything else a rule.
 */
public class SwitchRule extends ExtRule {

    public static final String DEFAULT = "DEFAULT";

    private static final Object BREAK = new Object();

    String switch_attr;

    /**
     * Stack index of the switched value, used when there is no attribute name.
     */
    int switch_index = 0;

    List rules = new ArrayList();

    public SwitchRule(String attrName) {
        switch_attr = attrName;
    }

    protected void work() throws Exception {
        Object value;
        if (switch_attr != null) {
            value = peekAttr().get(switch_attr);
        } else {
            value = peek(switch_index);
        }

        int start = -1;
        int dflt = -1;
        for (int i = 0; i < rules.size() && start < 0; i++) {
            Object o = rules.get(i);
            if (o instanceof String) {
                if (DEFAULT.equals(o)) {
                    if (dflt < 0) {
                        dflt = i;
                    }
                } else if (o.equals(value)) {
                    start = i;
                }
            }
        }
        if (start < 0) {
            start = dflt;
        }
        if (log.isDebugEnabled()) {
            log.debug("*********switch " + value + " at " + start + "*********");
        }
        if (start < 0) {
            return;
        }
        for (int i = start + 1; i < rules.size(); i++) {
            Object o = rules.get(i);
            if (o == BREAK) {
                break;
            }
            if (!(o instanceof String)) {
                ( (ExtRule) o).work();
            }
        }
    }

    public void add(Rule rule) {
        rule.setDigester(digester);
        rules.add(rule);
    }

    /**
     * Starts a case; "DEFAULT" starts the default case.
     */
    public void setValue(String value) {
        rules.add(value);
    }

    public void setBreak() {
        rules.add(BREAK);
    }

    protected String info() {
        if (switch_attr != null) {
            return "switch attr[" + switch_attr + "]";
        }
        return "switch object[" + switch_index + "]";
    }
}

package com.dc.xml.binding.rule;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dump the whole digester stack to the log. Note it's at 'debug' level logging
 * <p>
 * 
 * @see DigesterRuleSet
 * 
 */
public class DumpRule extends ExtRule
{

    /**
     * This field is separate from any inherited log, so enabling debug for DumpRule alone turns
     * the dump on.
     */
    Log log = LogFactory.getLog(DumpRule.class);

    /**
     * Dump the stack.
     */
    protected void work() throws Exception
    {
        // stackInfo() is built only when debug is enabled, keeping the dump free otherwise.
        if (log.isDebugEnabled()) {
            log.debug(stackInfo());
        }
    }

    protected String info()
    {
        return "dump stack";
    }

}

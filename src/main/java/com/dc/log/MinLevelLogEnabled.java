/*
 * Default LogEnabled policy, driven by the current LogContext and the registered LogConfigs. For
 * each category whose name appears as a context attribute, it looks up the level configured for
 * that attribute's value. It then keeps the lowest-valued, most verbose level found, starting from
 * NONE.
 */
package com.dc.log;

import java.util.Iterator;

final class MinLevelLogEnabled extends LogEnabled {
    public boolean isLevelEnabled(Level lv) {
        LogContext context = LogContextManager.getInstance().getContext();
        Iterator cats = LogControl.iterator();

        if (cats == null) {
            if (lv == Level.NONE)
                return true;
            else
                return false;
        }

        // NONE has value 5, the highest, so any matched level replaces it.
        Level result = Level.NONE;
        boolean init;

        init = false;

        while (cats.hasNext()) {
            String name = (String) cats.next();
            LogConfig config = LogControl.getLogConfig(name);

            if (context.containsAttribute(name)) {
                String attr = context.getAttribute(name);

                Level lv2 = config.getLevel(attr);
                Level lv1 = result;

                if (lv2 != null) {
                    // compareTo returns non-negative when lv2's value is no greater than result's,
                    // so result converges on the minimum value.
                    if (lv2.compareTo(lv1) >= 0)
                        result = lv2;
                }
            }
        }

        /* NONE比较特殊需要单独处理 */
        if (lv == Level.NONE) {
            if (result != Level.NONE)
                return false;
            else
                return true;
        } else {
            // A level passes when its value is at least result's. If categories give INFO and
            // ERROR, result is INFO, so WARN passes and DEBUG does not.
            if (result.compareTo(lv) >= 0)
                return true;
            else
                return false;
        }
    }
}

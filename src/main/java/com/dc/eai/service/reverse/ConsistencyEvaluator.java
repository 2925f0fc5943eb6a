/*
 * Decides from a service result whether the state left by a service call is still consistent or
 * needs reversal. eval treats FAIL_AFTER_REQUEST and UNKNOWN as inconsistent. It treats ERROR as
 * inconsistent only for composite, extend and remote services, and only when the current journal
 * step is not the first. Every other result counts as consistent.
 */
package com.dc.eai.service.reverse;

import com.dc.eai.config.ServiceType;
import com.dc.eai.dispatch.Context;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.service.journal.JournalContext;

/**
 * 一致性判断器
 */
public class ConsistencyEvaluator {

    public static boolean eval(Service service, ServiceResult result) {
        if (result.status() == ServiceResultStatus.FAIL_AFTER_REQUEST
                || result.status() == ServiceResultStatus.UNKNOWN) {
            // The request may have taken effect, so the outcome cannot be assumed clean.
            return false;
        } else if (result.status() == ServiceResultStatus.ERROR) {
            ServiceType serviceType = service.getConfig().getType();
            if (serviceType == ServiceType.COMPOSITE_SERVICE
                    || serviceType == ServiceType.EXTEND_SERVICE
                    || serviceType == ServiceType.REMOTE_SERVICE) {
                // The journal context comes from the shared dispatch Context, so it must already
                // be stored under JOURNAL_CONTEXT before eval runs on this branch.
                JournalContext journalContext =
                         (JournalContext) 
                         Context.getInstance().getProperty(JournalContext.JOURNAL_CONTEXT);
                // For example, an ERROR from a remote service at step 3 returns false, while the
                // same error at step 1 returns true.
                if (journalContext.getSeq() != 1) {
                    return false;
                }
            }
        }
        return true;
    }

}

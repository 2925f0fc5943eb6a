/*
 * Process-wide registry, shared through one static instance, that maps form ids to their IOConfig
 * layouts for HostoutPackageConverter to look up by the id read from or written to the packet.
 * Null or empty ids are ignored by add and remove, and adding an existing id replaces its earlier
 * config.
 */
package com.dc.eai.pack.hostout;

import com.dc.eai.config.IOConfig;

import java.util.HashMap;
import java.util.Map;

public class FormFactory {
    private Map forms = new HashMap(250);

    private static FormFactory instance = new FormFactory();

    public static FormFactory getInstance() {
        return instance;
    }

    public void addForm(String formId, IOConfig config) {
        if (formId == null || formId.equals("")) {
            return;
        }
        forms.put(formId, config);
    }

    public IOConfig getForm(String formId) {
        // An id that was never added yields null.
        return (IOConfig) forms.get(formId);
    }

    public void removeForm(String formId) {
        if (formId == null || formId.equals("")) {
            return;
        }
        forms.remove(formId);
    }
}

/*
 * Contract for syncing a list against a ComponentManager.
 */
package com.dc.eai.load;

import com.dc.eai.component.ComponentManager;

import java.util.List;

public interface ComponentMonitor {
    void sync(List list, ComponentManager manager);
}

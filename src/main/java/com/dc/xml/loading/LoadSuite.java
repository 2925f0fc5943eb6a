/*
 * Runs its loads one after another into the same result, between its own start and end events.
 */
package com.dc.xml.loading;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its loads in the order they were added.
 */
public class LoadSuite extends AbstractLoad {
    private List loads = new ArrayList();

    public void addLoad(Load load) {
        loads.add(load);
    }

    public void load(LoadResult result) {
        result.startLoad(this);
        for (int i = 0; i < loads.size(); i++) {
            Load load = (Load) loads.get(i);
            try {
                load.load(result);
            } catch (RuntimeException e) {
                result.addFailer(load, e);
            }
        }
        result.endLoad(this);
    }
}

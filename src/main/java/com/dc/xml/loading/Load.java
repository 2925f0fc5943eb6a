package com.dc.xml.loading;

/**
 * One loading task. It puts what it builds into the result and reports its start, end and
 * failures to the result's listeners.
 */
public interface Load {
    void load(LoadResult result);
}

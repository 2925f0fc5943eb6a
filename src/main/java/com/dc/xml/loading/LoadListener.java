package com.dc.xml.loading;

/**
 * Told when a load starts, ends or fails.
 */
public interface LoadListener {
    void addFailer(Load load, Throwable th);

    void startLoad(Load load);

    void endLoad(Load load);
}

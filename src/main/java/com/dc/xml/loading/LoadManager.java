/*
 * Runs a load on the caller's thread. Each call makes a fresh LoadResult, registers the shared
 * logging listener on it, and returns it once the mission returns.
 */
package com.dc.xml.loading;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs missions on the caller's thread, each into a new result whose failures are logged.
 */
public class LoadManager {
    private static Log log = LogFactory.getLog(LoadManager.class);

    private static final LoadManager manager = new LoadManager();

    /**
     * One listener shared by every result. Failures are logged at error level with their
     * throwable; starts and ends are logged only at debug level.
     */
    private static final LoadListener logger = new LoadListener() {
        public void addFailer(Load load, Throwable th) {
            if (log.isErrorEnabled()) {
                log.error("Load mission[" + load + "] failed", th);
            }
        }

        public void startLoad(Load load) {
            if (log.isDebugEnabled()) {
                log.debug("" + load + " started");
            }
        }

        public void endLoad(Load load) {
            if (log.isDebugEnabled()) {
                log.debug("" + load + " ended");
            }
        }
    };

    public static LoadManager getInstance() {
        return manager;
    }

    public LoadResult loadSync(Load mission) {
        LoadResult result = new LoadResult();
        result.addListener(logger);
        // An exception thrown by the mission itself is not caught here and reaches the caller.
        mission.load(result);
        return result;
    }
}

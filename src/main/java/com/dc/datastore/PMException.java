/*
 * Persistence exception whose codes get a "pm." prefix, so "CommitTransactionFail" is raised as
 * "pm.CommitTransactionFail".
 */
package com.dc.datastore;

import com.dc.exception.SystemException;

/**
 * 持久管理器异常。
 */
public class PMException extends SystemException {
	public PMException(String errCode) {
		super("pm." + errCode);
	}
	public PMException(String errCode, Exception e) {
		super("pm." + errCode, e);
	}
}

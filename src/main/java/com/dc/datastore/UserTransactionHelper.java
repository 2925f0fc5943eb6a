/*
 * Looks up the container's UserTransaction through JNDI on every call and acts on it only when its
 * status allows. The public begin, commit and rollback use a per-thread token: only the caller
 * that actually started the transaction receives a non-null token, and only that token can end it,
 * so nested callers get 1 and change nothing. The package-level begin_tx, commit and rollback skip
 * the token and serve JDBCDataStoreImpl in global mode.
 */
package com.dc.datastore;

import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * 本类用来实现事务方式的启动与停止。
 */
public class UserTransactionHelper {
	// 线程级信物控制
	private static ThreadLocal tx_keepsakes = new ThreadLocal();

	/**
	 * 获得全局事务对象。
	 * @return UserTransaction
	 */
	public static UserTransaction getUserTransaction() {
		try {
			InitialContext ctx;
			UserTransaction ut;
			ctx = new InitialContext();
			ut = (UserTransaction)ctx.lookup("java:comp/UserTransaction");
			return ut;
		} catch (Exception ex) {
			throw new PMException("GetUserTransactionFail", ex);
		}
	}

	static void begin_tx() {
		try {
			UserTransaction ut;
			ut = getUserTransaction();
			// An already active transaction is joined rather than restarted.
			if (ut.getStatus() != Status.STATUS_ACTIVE)
				ut.begin();
		} catch (Exception ex) {
			throw new PMException("StartTransactionFail", ex);
		}
	}

	static void commit() {
		try {
			UserTransaction ut;
			ut = getUserTransaction();
			// Commits an active or rollback-only transaction (the latter rolls back and fails);
			// any other status is left untouched.
			int status = ut.getStatus();
			if (status == Status.STATUS_ACTIVE || status == Status.STATUS_MARKED_ROLLBACK)
				ut.commit();
		} catch (Exception ex) {
			throw new PMException("CommitTransactionFail", ex);
		}
	}

	static void rollback() {
		try {
			UserTransaction ut;
			ut = getUserTransaction();
			int status = ut.getStatus();
			// Any other status, such as no transaction, is left alone without error.
			if (status == Status.STATUS_ACTIVE || status == Status.STATUS_MARKED_ROLLBACK)
				ut.rollback();
		} catch (Exception ex) {
			throw new PMException("RollbackTransactionFail", ex);
		}
	}

	/**
	 * 判断当前事务是否已经启动。
	 * @return boolean true:当前已经启动全局事务，false:当前没有启动全局事务。
	 */
	public static boolean isActive() {
		try {
			UserTransaction ut;
			ut = getUserTransaction();
			return (ut.getStatus() == Status.STATUS_ACTIVE);
		} catch (Exception ex) {
			throw new PMException("GetTransactionStatusFail", ex);
		}
	}

	/**
	 * 启动一个全局事务。
	 * 本函数启动一个全局事务并返回一个信物，如果当前线程已经启动事务返回空。
	 * @return Object 信物对象。
	 */
	public static Object begin() {
		Object tx_keepsake = tx_keepsakes.get();
		// Returns null when this thread already holds a token or a transaction is active from
		// elsewhere, so that caller must not end it.
		if (tx_keepsake == null && !isActive()) {
			begin_tx();
			tx_keepsake = new Object();
			tx_keepsakes.set(tx_keepsake);
			return tx_keepsake;
		} else
			return null;
	}

	/**
	 * 提交全局事务。
	 * 本函数提交当前启动的全局事务，
	 * @param keepsake Object 信物对象。
	 * @return int 0：表示提交、回滚成功，1：表示没有启动事务，直接返回。
	 */
	public static int commit(Object keepsake) {
		// Tokens are compared by identity, so a stale or foreign token returns 1; if commit
		// throws, the token stays set for this thread.
		if (keepsake != null && keepsake == tx_keepsakes.get()) {
			commit();
			tx_keepsakes.set(null);
			return 0;
		} else
			return 1;
	}

	/**
	 * 回滚全局事务。
	 * 本函数回滚当前启动的全局事务，并将线程中的信物缓存置为作废。
	 * 如果缓存中的信物与keepsake不一致表示当前事务已经结束。
	 * 如果缓存中的信物已经作废，表示当前事务不是最近启动的事务。
	 * @param keepsake Object 信物对象。
	 * @return int 0：表示提交、回滚成功，1：表示没有启动事务，直接返回。
	 */
	public static int rollback(Object keepsake) {
		if (keepsake != null && keepsake == tx_keepsakes.get()) {
		// 在调用rollback方法之前把信物缓存设置为作废
			tx_keepsakes.set(null);
			// The token has already been cleared, so even if this rollback throws, the thread no
			// longer holds it and a later begin can start afresh.
			rollback();
			return 0;
		} else
			return 1;
	}
}

/*
 * A component loader that reloads only on request from a console. Its fixed filter passes only
 * reload notices aimed at this component's name, and each notice handled refreshes the needReload
 * flag from the class loader's up-to-date check.
 */
package com.dc.eai.load.impl;

import com.dc.eai.load.AbstractComponentLoader;
import com.dc.eai.message.Notification;
import com.dc.eai.message.NotificationFilter;
import com.dc.eai.message.NotificationListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConsoleComponentLoader extends AbstractComponentLoader implements NotificationListener {

	private String name;
	/**
	 * Starts false, so needReload() reports no reload until a notification has been handled.
	 */
	private boolean needReload = false;

	private NotificationFilter filter = new NotificationFilter() {
		private Log log = LogFactory.getLog(NotificationFilter.class);

		public boolean accept(Notification notify) {
			if (log.isDebugEnabled()) {
				log.debug("------通知过滤开始");
			}
			// A notice passes only when its type is "reload", its message is "console" and its
			// user data, cast to String, equals the name given at construction.
			if (notify.getType().equals("reload") && notify.getMessage().equals("console") && ((String) notify.getUserdata()).equals(ConsoleComponentLoader.this.name)) {
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("接受通知=[").append(notify).append("]").toString());
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("通知类型=[").append(notify.getType()).append("]").toString());
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("通知消息=[").append(notify.getMessage()).append("]").toString());
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("通知用户数据=[").append(notify.getUserdata()).append("]").toString());
				}
				return true;
			} else {
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("不接受通知=[").append(notify).append("]").toString());
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("通知类型=[").append(notify.getType()).append("]").toString());
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("通知消息=[").append(notify.getMessage()).append("]").toString());
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("通知用户数据=[").append(notify.getUserdata()).append("]").toString());
				}
				return false;
			}
		}
	};

	public ConsoleComponentLoader(String path, String rule, String conf, String name) {
		super(path, rule, conf);
		this.name = name;
	}

	public ConsoleComponentLoader(String path, String className, String name) {
		super(path, className);
		this.name = name;
	}

	public boolean needReload() {
		return needReload;
	}

	public void setFilter(NotificationFilter argFilter) {
		//过滤器固定，忽略外部设置
	}

	public NotificationFilter getFilter() {
		return filter;
	}

	public void handleNotification(final Notification notify) {
		// The notification itself is not inspected here. The flag is recomputed on every call, so
		// it goes back to false once the classes are up to date again.
		needReload = !this.clzLoader.upToDate();
	}
}

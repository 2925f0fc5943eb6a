/*
 * Component loader whose reload decision is driven by notifications. A shared static filter
 * accepts only notifications of type reload carrying the message timer. Each handled notification
 * recomputes a flag from the inherited clzLoader's upToDate() check, and needReload() reports that
 * flag, which stays false until the first notification.
 */
package com.dc.eai.load.impl;

import com.dc.eai.load.AbstractComponentLoader;
import com.dc.eai.message.Notification;
import com.dc.eai.message.NotificationFilter;
import com.dc.eai.message.NotificationListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 收到定时重载通知时判断类是否需要重新加载的加载器
 */
public class TimerComponentLoader extends AbstractComponentLoader implements NotificationListener {
	/**
	 * 记录是否需要重新加载类的标志
	 */
	private boolean needReload = false;
	/**
	 * 配置名和地址的构造函数
	 * @param filename 配置文件地址
	 * @param comp_name 加载实体的名字
	 */
	public TimerComponentLoader(String filename, String comp_name) {
		super(filename, comp_name);
	}
	/**
	 * 配置文件地址和产生配置对的构造函数
	 * @param path 配置的地址
	 * @param rule 产生配置对的类
	 * @param config 加载实体的名字
	 */
	public TimerComponentLoader(String path, String rule, String config) {
		super(path, rule, config);
	}

	/**
	 * 返回是否需要重新加载的标志
	 * @return 如果需要重新加载,返回真;否则返回假.
	 */
	public boolean needReload() {
		return needReload;
	}

	/**
	 * The argument is ignored, so getFilter() keeps returning the one static filter shared by all
	 * instances.
	 */
	public void setFilter(NotificationFilter filter) {
		//do nothing
	}

	public NotificationFilter getFilter() {
		return filter;
	}

	private static final NotificationFilter filter = new NotificationFilter() {
		private Log log = LogFactory.getLog(NotificationFilter.class);
		public boolean accept(Notification notify) {
			if (log.isDebugEnabled())
				log.debug("------通知过滤开始");
			// Both checks are exact and case-sensitive: type reload with message timer passes,
			// while reload with message manual, or TIMER, is rejected. A null type or message
			// throws NullPointerException.
			if (notify.getType().equals("reload") && notify.getMessage().equals("timer")) {
				if (log.isDebugEnabled())
					log.debug("接受通知=[" + notify + "]");
				if (log.isDebugEnabled())
					log.debug("通知类型=[" + notify.getType() + "]");
				if (log.isDebugEnabled())
					log.debug("通知消息=[" + notify.getMessage() + "]");
				return true;
			} else {
				if (log.isDebugEnabled())
					log.debug("不接受通知=[" + notify + "]");
				if (log.isDebugEnabled())
					log.debug("通知类型=[" + notify.getType() + "]");
				if (log.isDebugEnabled())
					log.debug("通知消息=[" + notify.getMessage() + "]");
				return false;
			}
		}
	};

	public void handleNotification(Notification notify) {
		// No filtering happens here. Each call overwrites the flag, so when upToDate() later
		// returns true, the next call clears it.
		needReload = !this.clzLoader.upToDate();
	}
}

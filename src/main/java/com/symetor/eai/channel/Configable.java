/*
 * Lets a channel hook receive its channel configuration through one setter.
 */
package com.symetor.eai.channel;

import com.dc.eai.config.ChannelConfig;

public interface Configable {
	public void setConfig(ChannelConfig config);
}

/*
 * Lets a component receive its ServerConfig through a single setter call.
 */
package com.symetor.eai.server.special;

import com.dc.eai.config.ServerConfig;

public interface Configable {
	public void setConfig(ServerConfig config);
}

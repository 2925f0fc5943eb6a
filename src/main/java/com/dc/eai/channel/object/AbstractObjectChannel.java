/*
 * Empty abstract base for Channel implementations such as ObjectDataChannel.
 */
package com.dc.eai.channel.object;

import com.dc.eai.channel.Channel;

public abstract class AbstractObjectChannel implements Channel {

}

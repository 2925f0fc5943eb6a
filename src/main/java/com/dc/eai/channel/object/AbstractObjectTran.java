/*
 * Empty abstract base that leaves every Tran method to subclasses.
 */
package com.dc.eai.channel.object;

import com.dc.eai.channel.Tran;

public abstract class AbstractObjectTran implements Tran {

}

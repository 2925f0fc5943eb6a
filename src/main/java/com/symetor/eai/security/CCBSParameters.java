/*
 * Holds the local and remote node ids that the cipher classes cast their Parameters to: the local
 * id is attached to the native library, and the remote id goes to the encrypt or decrypt call.
 */
package com.symetor.eai.security;

import com.dc.security.Parameters;

public class CCBSParameters implements Parameters {
  private String localNodeID;
  private String remoteNodeID;

  public CCBSParameters(String local, String remote) {
    setLocalNodeID(local);
    setRemoteNodeID(remote);
  }

  public String getLocalNodeID() {
    return localNodeID;
  }

  public void setLocalNodeID(String localNodeID) {
    this.localNodeID = localNodeID;
  }

  public String getRemoteNodeID() {
    return remoteNodeID;
  }

  public void setRemoteNodeID(String remoteNodeID) {
    this.remoteNodeID = remoteNodeID;
  }
}

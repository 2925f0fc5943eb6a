/*
 * Holds the two node IDs that CCBSCipher needs: the source ID for encrypting and the destination
 * ID for decrypting. The constructor sets both through the setters.
 */
package com.symetor.security;

import com.dc.security.Parameters;

public class CCBSParameters implements Parameters {

  private String sourceNodeID;
  private String destNodeID;

  public CCBSParameters(String sourceNodeID, String destNodeID) {
    this.setSourceNodeID(sourceNodeID);
    this.setDestNodeID(destNodeID);
  }

  public String getDestNodeID() {
    return destNodeID;
  }

  public void setDestNodeID(String destNodeID) {
    this.destNodeID = destNodeID;
  }

  public String getSourceNodeID() {
    return sourceNodeID;
  }

  public void setSourceNodeID(String sourceNodeID) {
    this.sourceNodeID = sourceNodeID;
  }

}

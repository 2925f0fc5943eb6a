/*
 * The contract for one field's codec. It reads a field from an input packet into a composite node,
 * or writes it back out, as the field's IO config directs.
 */
package com.dc.eai.conv;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.data.CompositeData;

public interface FieldConverter {
  public void unpack(InputPacket packet,CompositeData node,FieldIOConfig config);
  public void pack(OutputPacket packet,CompositeData node,FieldIOConfig config);
}

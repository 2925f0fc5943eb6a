/*
 * The contract for a whole-packet codec. unpack reads a packet into the root composite, and pack
 * writes the root back out, both guided by the IO config.
 */
package com.dc.eai.conv;

import com.dc.eai.config.IOConfig;
import com.dc.eai.data.CompositeData;

public interface PackageConverter {
  public void unpack(InputPacket packet,CompositeData root,IOConfig config);
  public void pack(OutputPacket packet,CompositeData root,IOConfig config);
}

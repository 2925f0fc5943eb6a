/*
 * The contract for copying data into a destination composite, from either a single composite or a
 * named set of them.
 */
package com.dc.eai.conv;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;

public interface DataMapper {
  public void map(CompositeData src, CompositeData dest);
  public void map(CompositeDataSet src, CompositeData dest);
}

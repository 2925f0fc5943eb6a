/*
 * Shared string keys for the data tree and the request context. They cover the names of the input,
 * output, default, temporary and previous sections, prefix and suffix markers for tags, and the
 * field names of predefined context entries such as serial and channel IDs.
 */
package com.dc.eai.util;

public interface Constants {

  // tag in composite data
  String IN_DATA = "in";
  String OUT_DATA = "out";
  String DEFAULT_DATA = "default";
  String TEMP_DATA = "temp";

  String PREVIOUS_DATA = "previous";


  // tag suffix in composite data
  String TEMP_PREFIX = "##";
  String IN_DATA_SUFFIX = ".in";
  String OUT_DATA_SUFFIX = ".out";

  String ATTRIBUTE_PREFIX = "@";

  // pre-defined fields in context
  String GLOBAL_SERIAL_ID = "SERVICE_WID";
  String REVERSE_SERVICE = "REVERSE_SERVICE";
  String CHANNEL_FLOW_ID = "CHANNEL_WID";

  String CHANNEL_ID = "CHANNEL_ID";
  String TRAN_ID = "TRAN_ID";

  String SERVICE_STEP = "SERVICE_STEP";
  String SERVICE_SYSTEM = "SERVICE_SYSTEM_NAME";
  String SERVICE_NAME = "SERVICE_NAME";

}

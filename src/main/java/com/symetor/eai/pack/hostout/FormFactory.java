/*
 * Keeps one process-wide registry of IOConfig objects keyed by form ID, reachable only through
 * getInstance. Callers register, look up, remove or test for configs by ID, all through one shared
 * HashMap.
 */
package com.symetor.eai.pack.hostout;

import com.dc.eai.config.IOConfig;

import java.util.HashMap;
import java.util.Map;

public class FormFactory
{
  private Map forms = new HashMap(250);

  private FormFactory()
  {
  }

  private static FormFactory instance = new FormFactory();

  public static FormFactory getInstance()
  {
    return instance;
  }

  public void addForm(String formId, IOConfig config)
  {
    // Null or empty IDs are ignored, so they never become keys.
    if ((formId == null) || (formId.equals(""))) {
      return;
    }
    this.forms.put(formId, config);
  }

  public IOConfig getForm(String formId)
  {
    return (IOConfig)this.forms.get(formId);
  }

  public void removeForm(String formId)
  {
    if ((formId == null) || (formId.equals(""))) {
      return;
    }
    this.forms.remove(formId);
  }

  public boolean contains(String name)
  {
    boolean b = false;
    if (this.forms.containsKey(name)) {
      b = true;
    }
    return b;
  }
}

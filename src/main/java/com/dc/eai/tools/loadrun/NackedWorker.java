/*
 * Drives a dispatcher component in the same JVM with a fixed request read from a file. A static
 * block boots the container once, when the class is loaded. start reads the properties file named
 * by the ID to get the dispatcher name and dump file path, then loads the dump file into memory.
 * Each execute finds the component manager by reflection through the container's common class
 * loader and passes the request bytes to the component's doDispatch.
 */
package com.dc.eai.tools.loadrun;

import com.dc.eai.startup.Bootstrap;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class NackedWorker extends Worker{

  // parameters
  String dispatcherName;
  String dumpfile ;

  // static data
  byte[] req ;

  static {
    try {
      Bootstrap.main(null);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public NackedWorker(){
  }


  public boolean start() {
    Properties p = new Properties();
    try {
    FileInputStream f = new FileInputStream(this.ID);
    p.load(f);
    f.close();
    }catch(Throwable e){
      System.out.println(e);
      return false;
    }
    dispatcherName = p.getProperty("dispatcher-name");
    dumpfile = p.getProperty("dumpfile");


    File dump = new File(p.getProperty("dumpfile"));
    // Buffer sized to the dump file's length; the same bytes are sent on every iteration.
    req = new byte[(int)dump.length()];
    try {
      FileInputStream fis = new FileInputStream(dump);
      fis.read(req);
      fis.close();
      fis = null;
      return true;
    } catch (Exception e) {
      System.out.println(e);
      return false;
    }


  }

  protected boolean execute() {
    boolean success = false;
    try {
      // The lookups repeat on every call, so their cost is part of each timed transaction; any
      // exception, including one thrown by doDispatch, counts as a failure.
      Class cmgetter = Bootstrap.getCommonLoader().loadClass("com.dc.eai.component.ComponentManagerGetter");
      Object cm_o =cmgetter.getMethod("getManager", null ).invoke(null,null );
      Class cm = Bootstrap.getCommonLoader().loadClass("com.dc.eai.component.ComponentManager");
      Object comp_o =cm.getMethod("getComponent",new Class[]{String.class} ).invoke(cm_o, new Object[]{dispatcherName});
      comp_o.getClass().getMethod("doDispatch",new Class[]{Object.class} ).invoke(comp_o, new Object[]{req});
      success = true;
    } catch (Exception e) {
      success = false;
    }
    return success;
  }
}

/*
 * Provides a runtime exception that carries an error code plus named "scene" values recording the
 * context it was raised in. When no message is given, the constructors look the text up by code
 * through the shared Message instance. addScene stores each value under its name and keeps the
 * names in insertion order. getMessage turns all of this into one CRLF-separated text: class name,
 * code, base message, then every scene entry in order. toString returns the same text.
 */
package com.dc.exception;

import com.dc.util.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>自定义异常的基类</p>
 *
 * @see com.dc.exception.ApplicationRuntimeException
 */
public class BaseException extends RuntimeException {

  /**
   * Shared by all instances; the one- and two-argument constructors use it to resolve the message
   * text before the superclass constructor runs.
   */
  private static Message msg = Message.getInstance();
  /**
   * Holds scene values by name; a repeated name replaces the earlier value here.
   */
  private Map scene = new HashMap(5);
  /**
   * Keeps scene names in the order they were added, so getMessage lists them in that order. A
   * repeated name is listed twice, and both lines show the latest value from the map.
   */
  private List scene_names = new ArrayList(5);
  protected String errCode;

  public BaseException(String errCode) {
    this(errCode,msg.getMessage(errCode));
  }

  public BaseException(String errCode,Throwable e){
    this(errCode,msg.getMessage(errCode),e);
  }

  public BaseException(String errCode,String message){
    super(message);
    this.errCode = errCode;
  }

  public BaseException(String errCode, String message, Throwable e) {
    super( message, e );
    this.errCode = errCode;
  }

  public String errCode() {
    return errCode;
  }

  /**
   * 增加触发异常的场景信息.
   */
  public void addScene(String name, Object obj){
    scene.put(name, obj);
    scene_names.add(name);
  }

  public void addScene(String name, boolean b){
    // Each primitive overload boxes its value and delegates to the Object version, so every scene
    // ends up in the same map and list.
    addScene(name, b ? Boolean.TRUE : Boolean.FALSE);
  }

  public void addScene(String name, byte b){
    addScene(name, new Byte(b));
  }

  public void addScene(String name, short s){
    addScene(name, new Short(s));
  }

  public void addScene(String name, int i){
    addScene(name, new Integer(i));
  }

  public void addScene(String name, long l){
    addScene(name, new Long(l));
  }

  public void addScene(String name, float f){
    addScene(name, new Float(f));
  }

  public void addScene(String name, double d){
    addScene(name, new Double(d));
  }

  /**
   *获得异常的触发场景.
   */
  public Object getScene(String name) {
    return scene.get(name);
  }

  /**
   * 输出所有的触发场景和错误.
   *@return 输出所有的触发场景和错误.
   */
  public String getMessage() {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName()).append(":\r\n");
    // The code line is printed only when a code was set. The message line is always printed, using
    // the text held by Throwable.
    if (errCode != null) {
      buf.append("ErrorCode:[").append(errCode).append("]").append("\r\n");
    }
    buf.append("ErrorMesg:[").append(super.getMessage()).append("]").append("\r\n");

    // The whole scene section is skipped when nothing was added. A null value prints as empty
    // brackets, e.g. "\tuser:[]".
    if (scene.size() > 0) {
      buf.append("SceneInfo:\r\n");
      for (int i = 0; i < scene_names.size(); i++) {
        String name = (String)scene_names.get(i);
        buf.append("\t");
        buf.append(name);
        buf.append(":[");
        if (scene.get(name) != null) {
          buf.append(scene.get(name));
        }
        buf.append("]\r\n");
      }
    }
    return buf.toString();
  }

  /**
   * 同getMessage().
   */
  public String toString() {
    return getMessage();
  }
}

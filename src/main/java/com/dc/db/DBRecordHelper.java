/*
 * Copies values between a JavaBean and a DBRecord by reflection over the bean's public methods.
 * Bean2DBRecord reads each public getter or is-method and stores its value under the name left
 * after the prefix, picking the DBRecord setter by the method's return type. DBRecord2Bean creates
 * a new instance and fills each public set-method from the record key with the same suffix,
 * picking the DBRecord getter by parameter type. Reflection failures are logged and rethrown as
 * DBRecordHelperException.
 */
package com.dc.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>DBRecord与Bean双向转换的辅助工具类</p>
 * <p>将DBRecord转为对象时,对DBRecord中的字段名有特殊要求:
 * 例如,方法名叫setName
 * 则取值时,使用字段名"Name"</p>
 * <p>DBRecord的赋值时,key的命名规则应与转换成Bean时方法名的字段名一致.<br/>
 * 例如,DBRecord有字段:string key,则相应的Bean的方法则为:
 * <pre>
 * public void setKey(String val)
 * public String getKey()
 * </pre></p>
 */
public class DBRecordHelper {
    /**
     * Shared by both conversions to log reflection failures before they are rethrown.
     */
    private static Log log = LogFactory.getLog(DBRecordHelper.class);
	/**
	 * 将Bean转为DBRecord 
	 */
	public static DBRecord Bean2DBRecord(Object anObject) {
		Class aClass = anObject.getClass();
		// getMethods returns every public method, inherited ones included, so Object's getClass
		// appears and is skipped below; the order of the methods is not defined.
		Method[] method = aClass.getMethods();
		DBRecord record = new DBRecord();
		for (int i = 0; i < method.length; i++) {
			Method bmethod = method[i];
			String methodName = bmethod.getName();
            String s;
			// The key is the name after the prefix with its case kept: getName gives "Name" and
			// isActive gives "Active"; names with neither prefix are skipped.
			if (methodName.substring(0, 2).equals("is")) {
				s = methodName.substring(2, methodName.length());
			} else if (!methodName.substring(0, 3).equals("get") || methodName.equals("getClass")) {
				continue;
			} else {
				s = methodName.substring(3, methodName.length());
			}
			Class rClass = bmethod.getReturnType();
			try {
				// invoke boxes primitive results, so one wrapper cast covers both the primitive
				// and the wrapper return type.
				if (rClass.equals( int.class) || rClass.equals(Integer.class)) {
					Integer iv = (Integer) bmethod.invoke(anObject, null);
					// A null wrapper is stored as a null string value under the key, since there
					// is no int to write.
					if (iv == null) { record.setString(s, null); continue; }
					int i1 = iv.intValue();
					record.setInt(s, i1);
				} else if (rClass.equals( short.class) || rClass.equals(Short.class)) {
					Short sv = (Short) bmethod.invoke(anObject, null);
					if (sv == null) { record.setString(s, null); continue; }
					// Short and byte values widen to int and are stored with setInt, so the record
					// keeps no separate short or byte type.
					int i1 = sv.shortValue();
					record.setInt(s, i1);
				} else if (rClass.equals( byte.class) || rClass.equals(Byte.class)) {
					Byte bv = (Byte) bmethod.invoke(anObject, null);
					if (bv == null) { record.setString(s, null); continue; }
					int i1 = bv.byteValue();
					record.setInt(s, i1);	
				} else if (rClass.equals(String.class)) {
					String s1 = (String) bmethod.invoke(anObject, null);
					record.setString(s, s1);
				} else if (rClass.equals( long.class) || rClass.equals(Long.class)) {
					Long lv = (Long) bmethod.invoke(anObject, null);
					if (lv == null) { record.setString(s, null); continue; }
					long l1 = lv.longValue();
					record.setLong(s, l1);
				} else if (rClass.equals( double.class) || rClass.equals(Double.class)) {
					Double dv = (Double) bmethod.invoke(anObject, null);
					if (dv == null) { record.setString(s, null); continue; }
					double d = dv.doubleValue();
					record.setDouble(s, d);
				} else if (rClass.equals( float.class) || rClass.equals(Float.class)) {
					Float fv = (Float) bmethod.invoke(anObject, null);
					if (fv == null) { record.setString(s, null); continue; }
					// Float is widened to double, so 1.5f is stored as 1.5 through setDouble.
					double d =
					fv.floatValue();
					record.setDouble(s, d);
				} else if (
					rClass.equals( byte[].class)
					|| rClass.equals(Byte[].class)) {
					Object ov = bmethod.invoke(anObject, null);
					// A Byte[] result is unboxed to byte[], so setBytes always receives a
					// primitive array or null.
					byte[] b = (ov instanceof Byte[]) ? toPrimitiveBytes((Byte[]) ov) : (byte[]) ov;
					record.setBytes(s, b);
				} else if (rClass.equals( boolean.class) || rClass.equals(Boolean.class)) {
					Boolean zv = (Boolean) bmethod.invoke(anObject, null);
					if (zv == null) { record.setString(s, null); continue; }
					boolean b = zv.booleanValue();
					record.setBoolean(s, b);	
				} else {
					// Any other return type is stored as its toString text, or as null when the
					// getter returns null.
					Object o1 = bmethod.invoke(anObject, null);
					String s1 = (o1 == null) ? null : o1.toString();
					record.setString(s, s1);
				}
			} catch (InvocationTargetException e) {
				if (log.isErrorEnabled()) {
					log.error("调用"
						+ "beanMethod.invoke(Object, Object[])"
						+ "时出现异常."
						+ " " + "MethodName:" + methodName, e);} throw new com.dc.db.DBRecordHelperException("Invocation_Target_Exception", e);
			} catch (IllegalAccessException e) {
				if (log.isErrorEnabled()) {
					log.error("调用"
						+ "beanMethod.invoke(Object, Object[])"
						+ "时出现异常."
						+ " " + "MethodName:" + methodName, e);} throw new com.dc.db.DBRecordHelperException("Illegal_Access_Exception", e);
			}
		} 
		return record;
	}
	/**
	 * 将DBRecord转为Bean
	 */
	public static Object DBRecord2Bean(DBRecord record, Class aClass) {
		Object anObject;
		try {
			// newInstance needs an accessible no-argument constructor; when it fails, the error is
			// rethrown as DBRecordHelperException.
			anObject = aClass.newInstance();
		} catch (IllegalAccessException e) {
		    if (log.isErrorEnabled()) {
		        log.error("调用" + "Class.newInstance()" + "时出现异常.");} throw new com.dc.db.DBRecordHelperException("Illegal_Access_Exception", e);
		} catch (InstantiationException e) {
		    if (log.isErrorEnabled()) {
		        log.error("调用" + "Class.newInstance()" + "时出现异常.");} throw new com.dc.db.DBRecordHelperException("Instantiation_Exception", e);
		}
		Method[] method = aClass.getMethods();
		for (int i = 0; i < method.length; i++) {
			Method bmethod = method[i];
			String methodName = bmethod.getName();
            String key;
			// Every public setXxx method is fed from the key "Xxx", so setName reads the record
			// field "Name".
			if (methodName.substring(0, 3).equals("set")) {
				key = methodName.substring(3, methodName.length());
			} else {
				continue;
			}
			Class[] pClass = bmethod.getParameterTypes();
			try {
				if (pClass[0].equals( int.class) || pClass[0].equals(Integer.class)) {
					int i1 = record.getInt(key);
					bmethod.invoke(anObject, new Integer(i1));
				} else if (pClass[0].equals( short.class) || pClass[0].equals(Short.class)) {
					int i1 = record.getInt(key);
					// The int passes through its decimal text into the Short constructor: 7
					// becomes "7" and then Short 7, while values outside -32768 to 32767 make that
					// constructor throw NumberFormatException.
					bmethod.invoke(anObject, new Short(new Integer(i1).toString()));
				} else if (pClass[0].equals( byte.class) || pClass[0].equals(Byte.class)) {
					int i1 = record.getInt(key);
					bmethod.invoke(anObject, new Byte(new Integer(i1).toString()));	
				} else if (pClass[0].equals(String.class)) {
					String s = (String) record.getString(key);
					bmethod.invoke(anObject, ((Object) (s)));
				} else if (pClass[0].equals( long.class) || pClass[0].equals(Long.class)) {
					long l1 = record.getLong(key);
					bmethod.invoke(anObject, new Long(l1));
				} else if (pClass[0].equals( double.class) || pClass[0].equals(Double.class)) {
					double d = record.getDouble(key);
					bmethod.invoke(anObject, new Double(d));
				} else if (pClass[0].equals( float.class) || pClass[0].equals(Float.class)) {
					double d = record.getDouble(key);
					// The record's double is narrowed to float by the Float constructor, so
					// precision beyond float is lost.
					bmethod.invoke(anObject, new Float(d));
				} else if (pClass[0].equals( byte[].class)
					|| pClass[0].equals(Byte[].class)) {
					byte[] b = record.getBytes(key);
					// The array is wrapped in an Object[] so invoke treats it as one argument; a
					// Byte[] parameter receives boxed copies instead.
					bmethod.invoke(anObject, new Object[] {
						pClass[0].equals(Byte[].class) ? (Object) toByteObjects(b) : b});
				} else if (pClass[0].equals( boolean.class) || pClass[0].equals(Boolean.class)) {
					boolean d = record.getBoolean(key);
					bmethod.invoke(anObject, new Boolean(d));	
				} else if (pClass[0].isAssignableFrom(String.class)) {
					String s = (String) record.getString(key);
					bmethod.invoke(anObject, ((Object) (s)));
				}
			} catch (InvocationTargetException e) {
				if (log.isErrorEnabled()) {
					log.error("调用"
						+ "beanMethod.invoke(Object, Object[])"
						+ "时出现异常."
						+ " " + "MethodName:" + methodName, e);} throw new com.dc.db.DBRecordHelperException("Invocation_Target_Exception", e);
			} catch (IllegalAccessException e) {
				if (log.isErrorEnabled()) {
					log.error("调用"
						+ "beanMethod.invoke(Object, Object[])"
						+ "时出现异常."
						+ " " + "MethodName:" + methodName, e);} throw new com.dc.db.DBRecordHelperException("Illegal_Access_Exception", e);
			}
		} 
		return anObject;
	}
	
	/**
	 * Unboxes each element for setBytes; a null array stays null.
	 */
	private static byte[] toPrimitiveBytes(Byte[] a) {
		if (a == null) return null;
		byte[] r = new byte[a.length];
		for (int k = 0; k < a.length; k++) r[k] = a[k].byteValue();
		return r;
	}
	/**
	 * Boxes each byte for setters that take Byte[]; a null array stays null.
	 */
	private static Byte[] toByteObjects(byte[] a) {
		if (a == null) return null;
		Byte[] r = new Byte[a.length];
		for (int k = 0; k < a.length; k++) r[k] = new Byte(a[k]);
		return r;
	}
}

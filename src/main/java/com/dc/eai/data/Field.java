package com.dc.eai.data;

/**
 * 功能：数据域
 */
public class Field extends AtomData{
	/**
	 * attr is used without null checks by the setters and both exception helpers, so a Field needs
	 * a non-null attr before any of them is called.
	 */
	protected FieldAttr 	attr;
	protected Object		value;
	
	/**
	 * value starts as null, so the numeric getters throw and strValue returns null until a setter
	 * runs.
	 */
	public Field( FieldAttr attr ){
		this.attr = attr;
		type = FIELD_TYPE;
	}
	
	/**
	 * 获得字段属性
	 */
	public FieldAttr getAttr(){ return attr; }

	/**
	 * 获得字段类型
	 */
	public FieldType getFieldType(){
		if( attr == null ) return null;
		if( attr.getType() == null ) return null;
		return attr.getType();
	}
	
	/**
	 * 获取整数值
	 * @return			Integer field
	 * @throws RuntimeException	invoke intValue with no integer field 
	 */
	public int intValue(){ 
		// Any Number is accepted whatever the declared type, and narrowing follows Number rules; a
		// Long 4294967297 read here gives 1.
		if( value instanceof Number ){
			Number num = (Number)value;
			return num.intValue(); 
		}
		// A null value also ends here, so an unset numeric field throws rather than reading as 0.
		throw unmatchRequestType(FieldType.FIELD_INT);
	}

	/**
	 * 获取整数(长整)值
	 * @return long value
	 * @throws RuntimeException	invoke longValue with no integer field 
	 */
	public long longValue(){ 
		if( value instanceof Number ){
			Number num = (Number)value;
			return num.longValue(); 
		}
		throw unmatchRequestType(FieldType.FIELD_LONG);
	}

	/**
	 * 获取浮点值
	 * @return			Float field
	 * @throws RuntimeException	invoke floatValue with no decimal value
	 */
	public float floatValue(){ 
		if( value instanceof Number ){
			Number num = (Number)value;
			return num.floatValue(); 
		}
		throw unmatchRequestType(FieldType.FIELD_FLOAT);
	}
	
	/**
	 * 获取浮点(双精)值
	 * @return			Double field
	 * @throws RuntimeException	invoke doubleValue with no decimal value
	 */
	public double doubleValue(){ 
		if( value instanceof Number ){
			Number num = (Number)value;
			return num.doubleValue(); 
		}
		throw unmatchRequestType(FieldType.FIELD_DOUBLE);
	}
	
	/**
	 * 获取短整数值
	 * @return			Short field
	 * @throws RuntimeException	invoke shortValue with no short integer value
	 */
	public short shortValue(){
		if( value instanceof Number ){
			Number num = (Number)value;
			return num.shortValue(); 
		}
		throw unmatchRequestType(FieldType.FIELD_SHORT);
	}
	
	/**
	 * 获取字节值
	 * @return			Byte field
	 * @throws RuntimeException	invoke byteValue with no byte value
	 */
	public byte byteValue(){
		// Narrowing wraps rather than clamps: an Integer 300 read here gives 44.
		if( value instanceof Number ){
			Number num = (Number)value;
			return num.byteValue(); 
		}
		throw unmatchRequestType(FieldType.FIELD_BYTE);
	}
	
	/**
	 * 获取字符串值
	 * @return			String field
	 * @throws RuntimeException	invoke strValue with no string value
	 */
	public String strValue(){ 
		// Unlike the numeric getters, null is returned rather than thrown; setValue(String) stores
		// "" for null, so null here means no string was ever set.
		if( value == null ) return null;
		if( value instanceof String ) return (String)value;
		throw unmatchRequestType(FieldType.FIELD_STRING);
	}
	
	/**
	 * 获取图象值
	 * @return			Image field
	 * @throws RuntimeException	invoke imageValue with no image value
	 */
	public byte[] imageValue(){
		// A null value throws here, unlike strValue.
		if( value instanceof byte[] ) return (byte[])value;
		throw unmatchRequestType(FieldType.FIELD_IMAGE);
	}
	
	/**
	 * 获取字段值对象
	 */
	public Object getValue(){ return value;	}
	
	/**
	 * Records the declared type next to the requested one. The exception is returned so callers
	 * write "throw", which lets the compiler see that the method ends there.
	 */
	private RuntimeException unmatchRequestType( FieldType ftype ){
		UnmatchTypeException e = new UnmatchTypeException();
		e.addScene( "RealType", attr.getType() );
		e.addScene( "RequestType",ftype );
		return e;
	}
	
	/**
	 * 设置Byte字段值
	 * @param v		Byte field value
	 */
	public void setValue(byte v) {
		// Every integer field type accepts every integer width, so a FIELD_BYTE field can hold an
		// Integer 1000; neither the type width nor the attr length is checked.
		if( FieldType.integerType(attr.getType()) ) value = new Byte(v);
		else throw unmatchFieldType( FieldType.FIELD_BYTE );
	}
	
	/**
	 * 设置Byte字段值
	 * @param v		Byte field value
	 */
	public void setValue(Byte v) { 
		if( FieldType.integerType(attr.getType()) ) value = v;
		else throw unmatchFieldType( FieldType.FIELD_BYTE );
	}
	
	/**
	 * 设置Short字段值
	 * @param v		Short field value
	 */
	public void setValue(short v) { 
		if( FieldType.integerType(attr.getType()) ) value = new Short(v);
		else throw unmatchFieldType( FieldType.FIELD_SHORT );
	}

	/**
	 * 设置Short字段值
	 * @param v		Short field value
	 */
	public void setValue(Short v) { 
		if( FieldType.integerType(attr.getType()) ) value = v;
		else throw unmatchFieldType( FieldType.FIELD_SHORT );
	}
	
	/**
	 * 设置Integer字段值
	 * @param v		Integer field value
	 */
	public void setValue(int v) {
		if( FieldType.integerType(attr.getType()) ) value = new Integer(v);
		else throw unmatchFieldType( FieldType.FIELD_INT );
	}

	/**
	 * 设置Integer字段值
	 * @param v		Integer field value
	 */
	public void setValue(Integer v) { 
		if( FieldType.integerType(attr.getType()) ) value = v;
		else throw unmatchFieldType( FieldType.FIELD_INT );
	}
	
	/**
	 * 设置Long字段值
	 * @param v		Long field value
	 */
	public void setValue(long v) {
		if( FieldType.integerType(attr.getType()) ) value = new Long(v);
		else throw unmatchFieldType( FieldType.FIELD_LONG );
	}

	/**
	 * 设置Long字段值
	 * @param v		Long field value
	 */
	public void setValue(Long v) { 
		if( FieldType.integerType(attr.getType()) ) value = v;
		else throw unmatchFieldType( FieldType.FIELD_LONG );
	}
	
	/**
	 * 设置Float字段值
	 * @param v		Float field value
	 */
	public void setValue(float v) {
		// Only FIELD_FLOAT and FIELD_DOUBLE fields accept decimals; an integer field rejects even
		// 2.0.
		if( FieldType.decimalType(attr.getType()) ) value = new Float(v);
		else throw unmatchFieldType( FieldType.FIELD_FLOAT );
	}

	/**
	 * 设置Float字段值
	 * @param v		Float field value
	 */
	public void setValue(Float v) {
		if( FieldType.decimalType(attr.getType()) ) value = v;
		else throw unmatchFieldType( FieldType.FIELD_FLOAT );
	}
	
	/**
	 * 设置Double字段值
	 * @param v		Double field value
	 */
	public void setValue(double v) {
		if( FieldType.decimalType(attr.getType()) ) value = new Double(v);
		else throw unmatchFieldType( FieldType.FIELD_DOUBLE );
	}

	/**
	 * 设置Double字段值
	 * @param v		Double field value
	 */
	public void setValue(Double v) {
		if( FieldType.decimalType(attr.getType()) ) value = v;
		else throw unmatchFieldType( FieldType.FIELD_DOUBLE );
	}
	
	/**
	 * 设置字符串字段
	 * @param v		String field value
	 */
	public void setValue( String v ){
		// Only an exact FIELD_STRING field takes a string; numeric fields never convert from text.
		if( attr.getType() == FieldType.FIELD_STRING ){
			// null is stored as "", so strValue returns "" rather than null after this call.
			if( v == null) value = "";
			else value = v;
		}else throw unmatchFieldType( FieldType.FIELD_STRING );
	}
	
	/**
	 * 设置图像字段值
	 * @param img	Image field value
	 */
	public void setValue( byte[] img ) {
		// The array is kept by reference, so later writes to the caller's array show through
		// imageValue.
		if( attr.getType() == FieldType.FIELD_IMAGE ) 
			value = img;
		else throw unmatchFieldType( FieldType.FIELD_IMAGE );
	}
	
	private RuntimeException unmatchFieldType( FieldType ftype ){
		UnmatchTypeException e = new UnmatchTypeException();
		e.addScene( "AttrType", attr.getType() );
		e.addScene( "SetType", ftype );
		return e;
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

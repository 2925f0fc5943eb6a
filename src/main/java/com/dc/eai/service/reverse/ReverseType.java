package com.dc.eai.service.reverse;

import com.dc.util.enums.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Whether a reversal instruction is handled synchronously (0) or asynchronously (1).
 */
public class ReverseType extends ValuedEnum {
    /**
     * 同步反转指令
     */
    public static final int SYN_REVERSE_VALUE = 0;
    
    /**
     * 异步反转指令
     */
    public static final int ASY_REVERSE_VALUE = 1;

    
    /**
     * 同步反转指令
     */
    public static final ReverseType SYN_REVERSE = new ReverseType("syn_reverse", SYN_REVERSE_VALUE);
    
    /**
     * 异步反转指令
     */
    public static final ReverseType ASY_REVERSE = new ReverseType("asy_reverse", ASY_REVERSE_VALUE);

    
    /**
     * 以名称返回指定的枚举类型
     * 
     * @param type	名称
     * @return ValuedEnum
     *		返回指定的枚举类型
     */
    public static ReverseType getEnum(String type) {
        // Name lookup takes the constructor's names "syn_reverse" or "asy_reverse", not the field
        // names. For example, getEnum("asy_reverse").
        return (ReverseType)getEnum(ReverseType.class, type);
    }

    /**
     * 以值返回指定的枚举类型
     * 
     * @param value	值
     * @return ValuedEnum
     *		返回指定的枚举类型
     */
    public static ReverseType getEnum(int value) {
        return (ReverseType)getEnum(ReverseType.class, value);
    }

    /**
     * 返回映射表
     * 
     * @return Map
     *		返回映射表
     */
    public static Map getEnumMap() {
        return getEnumMap(ReverseType.class);
    }
    
    /**
     * 返回枚举列表
     * 
     * @return List
     *		返回枚举列表
     */
    public static List getEnumList() {
        return getEnumList(ReverseType.class);
    }

    /**
     * 返回枚举类型迭代器
     * 
     * @return Iterator
     *		返回枚举类型迭代器
     */
    public static Iterator iterator() {
        return iterator(ReverseType.class);
    }

    /**
     * 私有构造函数
     * 
     * @param type	名称
     * @param value	值
     */
    private ReverseType(String type, int value) {
        super(type, value);
    }
}

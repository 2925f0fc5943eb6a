package com.dc.eai.service.reverse;

import com.dc.util.enums.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 冲正结果状态枚举
 * 0--无需冲正　　1--冲正成功　　2--冲正失败　　3--冲正被拒绝　　4--部分冲正成功
 * 
 */
public class ReverseStatus extends ValuedEnum {
    
    /**
     * 无需冲正　０
     */
    public static final int NO_NEED_REVERSE_VALUE = 0;
    
    /**
     * 冲正成功　１
     */
    public static final int REVERSE_SUCCESS_VALUE = 1;
    
    /**
     * 冲正失败　２
     */
    public static final int REVERSE_FAILED_VALUE = 2;
    
    /**
     * 冲正被拒绝　３
     */
    public static final int REVERSE_REFUSED_VALUE = 3;

    /**
     * 部分冲正成功　４
     */
    public static final int REVERSE_PARTLY_SUCCESS_VALUE = 4;
    
    /**
     * 冲正成功
     */
    public static final ReverseStatus REVERSE_SUCCESS = new ReverseStatus("冲正成功", REVERSE_SUCCESS_VALUE);
    
    /**
     * 冲正失败
     */
    public static final ReverseStatus REVERSE_FAILED = new ReverseStatus("冲正失败", REVERSE_FAILED_VALUE);

    /**
     * 冲正被拒绝
     */
    public static final ReverseStatus REVERSE_REFUSED = new ReverseStatus("冲正被拒绝", REVERSE_REFUSED_VALUE);
    
    /**
     * 无需冲正
     */
    public static final ReverseStatus NO_NEED_REVERSE = new ReverseStatus("无需冲正", NO_NEED_REVERSE_VALUE);

    /**
     * 部分冲正成功
     */
    public static final ReverseStatus REVERSE_PARTLY_SUCCESS = new ReverseStatus("部分冲正成功", REVERSE_PARTLY_SUCCESS_VALUE);
    
    /**
     * 以名称返回指定的枚举类型
     * 
     * @param type	名称
     * @return ValuedEnum
     *		返回指定的枚举类型
     */
    public static ReverseStatus getEnum(String type) {
        // The name to pass is the Chinese label given to the constructor.
        return (ReverseStatus)getEnum(ReverseStatus.class, type);
    }

    /**
     * 以值返回指定的枚举类型
     * 
     * @param value	值
     * @return ValuedEnum
     *		返回指定的枚举类型
     */
    public static ReverseStatus getEnum(int value) {
        return (ReverseStatus)getEnum(ReverseStatus.class, value);
    }

    /**
     * 返回映射表
     * 
     * @return Map
     *		返回映射表
     */
    public static Map getEnumMap() {
        return getEnumMap(ReverseStatus.class);
    }
    
    /**
     * 返回枚举列表
     * 
     * @return List
     *		返回枚举列表
     */
    public static List getEnumList() {
        return getEnumList(ReverseStatus.class);
    }

    /**
     * 返回枚举类型迭代器
     * 
     * @return Iterator
     *		返回枚举类型迭代器
     */
    public static Iterator iterator() {
        return iterator(ReverseStatus.class);
    }

    /**
     * 私有构造函数
     * 
     * @param type	名称
     * @param value	值
     */
    private ReverseStatus(String type, int value) {
        super(type, value);
    }

}

package com.dc.eai.service.reverse;

import com.dc.util.enums.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Whether a service may be reversed, as 0 (no need), 1 (allowed) or 2 (refused).
 * ReversePermissionMap stores only the int values, so getEnum(int) turns them back into constants.
 */
public class ReversePermission extends ValuedEnum {
    /**
     * 无需冲正：0
     */
    public static final int REVERSE_NONEED_VALUE = 0;
    
    /**
     * 允许冲正：1
     */
    public static final int REVERSE_ALLOWED_VALUE = 1;
    
    /**
     * 拒绝冲正：2
     */
    public static final int REVERSE_REFUSED_VALUE = 2;
    
    /**
     * 无需冲正
     */
    public static final ReversePermission REVERSE_NONEED = new ReversePermission("无需冲正", REVERSE_NONEED_VALUE);
    
    /**
     * 允许冲正
     */
    public static final ReversePermission REVERSE_ALLOWED = new ReversePermission("允许冲正", REVERSE_ALLOWED_VALUE);
    
    /**
     * 拒绝冲正
     */
    public static final ReversePermission REVERSE_REFUSED = new ReversePermission("拒绝冲正", REVERSE_REFUSED_VALUE);
    
    /**
     * 以名称返回指定的枚举类型
     * 
     * @param type	名称
     * @return ValuedEnum
     *		返回指定的枚举类型
     */
    public static ReversePermission getEnum(String type) {
        return (ReversePermission)getEnum(ReversePermission.class, type);
    }

    /**
     * 以值返回指定的枚举类型
     * 
     * @param value	值
     * @return ValuedEnum
     *		返回指定的枚举类型
     */
    public static ReversePermission getEnum(int value) {
        return (ReversePermission)getEnum(ReversePermission.class, value);
    }

    /**
     * 返回映射表
     * 
     * @return Map
     *		返回映射表
     */
    public static Map getEnumMap() {
        return getEnumMap(ReversePermission.class);
    }
    
    /**
     * 返回枚举列表
     * 
     * @return List
     *		返回枚举列表
     */
    public static List getEnumList() {
        return getEnumList(ReversePermission.class);
    }

    /**
     * 返回枚举类型迭代器
     * 
     * @return Iterator
     *		返回枚举类型迭代器
     */
    public static Iterator iterator() {
        return iterator(ReversePermission.class);
    }

    /**
     * 私有构造函数
     * 
     * @param type	名称
     * @param value	值
     */
    private ReversePermission(String type, int value) {
        super(type, value);
    }
}

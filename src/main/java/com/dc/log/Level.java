package com.dc.log;

import com.dc.util.enums.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 日志的级别，不同级别之间可以比较大小，数值越小的级别比较结果越大。
 */
public final class Level extends ValuedEnum implements Comparable {
    /**
     * NONE has the largest value, so under compareTo it ranks below every other level.
     */
    public static final int NONE_VALUE = 5;
    public static final int DEBUG_VALUE = 0;
    public static final int INFO_VALUE = 1;
    public static final int WARN_VALUE = 2;
    public static final int ERROR_VALUE = 3;
    public static final int FATAL_VALUE = 4;

    /**
     * 不产生任何日志输出。
     */
    public static final Level NONE = new Level("NONE", NONE_VALUE);
    /**
     * 调试信息。
     */
    public static final Level DEBUG = new Level("DEBUG", DEBUG_VALUE);
    /**
     * 正常的信息。
     */
    public static final Level INFO = new Level("INFO", INFO_VALUE);
    /**
     * 一般警告信息。
     */
    public static final Level WARN = new Level("WARN", WARN_VALUE);
    /**
     * 程序错误信息。
     */
    public static final Level ERROR = new Level("ERROR", ERROR_VALUE);
    /**
     * 严重的错误。
     */
    public static final Level FATAL = new Level("FATAL", FATAL_VALUE);
    
    /**
     * Private, so this class creates only the constants below; MinLevelLogEnabled compares them
     * with ==.
     */
    private Level(String type, int value) {
        super(type, value);
    }

    /**
     * The order is the reverse of the values: a smaller value compares greater.
     * DEBUG(0).compareTo(ERROR(3)) is 1. A non-Level argument throws ClassCastException.
     */
    public int compareTo(Object obj) {
        Level lv = (Level) obj;
        
        if (getValue() < lv.getValue())
            return 1;
        else if (getValue() == lv.getValue())
            return 0;
        else
            return -1;
    }

    /**
     * This method will fetch an enumeration instance based on the type string.
     * @param type (java.lang.String) The string name of the enumeration (type).
     * @return Level The Level enumeration instance corresponding to the string name.
     */
    public static Level getEnum(String type) {
        // Resolves a constant by name through ValuedEnum, keyed by this class.
        return (Level) ValuedEnum.getEnum(Level.class, type);
    }

    /**
     * This method will fetch an enumeration instance based on the type value.
     * @param value (int) The integer value of the enumeration (type).
     * @return Level The Level enumeration instance corresponding to the integer value.
     */
    public static Level getEnum(int value) {
        // Same lookup, by numeric value.
        return (Level) ValuedEnum.getEnum(Level.class, value);
    }

    /**
     * This method will return a map of enumerations based on the class type.
     * @return java.util.Map The map of enumeration instances.
     */
    public static Map getEnumMap() {
        return ValuedEnum.getEnumMap(Level.class);
    }

    /**
     * This method will return a list of the enumerations based on the class type.
     * @return java.util.List The list of the enumeration instances.
     */
    public static List getEnumList() {
        return ValuedEnum.getEnumList(Level.class);
    }

    /**
     * This method will return an iterator of the enumeration instances.
     * @return java.util.Iterator The iterator of the enumerations.
     */
    public static Iterator iterator() {
        return ValuedEnum.iterator(Level.class);
    }
}

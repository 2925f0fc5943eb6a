/*
 * Typed enumeration of FML32 field kinds, each pairing a name with an int code. FMLTpPacketConv
 * passes these int codes to its native Fadd32 and Fget32 to choose how a field is written or read,
 * so changing a value changes what native code receives. Only the long, double, string and carray
 * codes are selected there.
 */
package com.dc.eai.adapter.tuxedo;

import com.dc.util.enums.ValuedEnum;

public class FML32Type extends ValuedEnum {
    private static final long serialVersionUID = 1L;

    protected FML32Type(String name, int value) {
        super(name, value);
    }

    public static final int FML32_SHORT_VALUE = 0;
    public static final int FML32_LONG_VALUE = 1;
    public static final int FML32_FLOAT_VALUE = 2;
    public static final int FML32_DOUBLE_VALUE = 3;
    public static final int FML32_CHAR_VALUE = 4;
    public static final int FML32_STRING_VALUE = 5;
    public static final int FML32_CARRAY_VALUE = 6;

    /**
     * Each constant reuses the matching int code above, so the object and the raw value stay in
     * step.
     */
    public static final FML32Type FML32_SHORT = new FML32Type("short", FML32_SHORT_VALUE);
    public static final FML32Type FML32_LONG = new FML32Type("long", FML32_LONG_VALUE);
    public static final FML32Type FML32_FLOAT = new FML32Type("float", FML32_FLOAT_VALUE);
    public static final FML32Type FML32_DOUBLE = new FML32Type("double", FML32_DOUBLE_VALUE);
    public static final FML32Type FML32_CHAR = new FML32Type("char", FML32_CHAR_VALUE);
    public static final FML32Type FML32_STRING = new FML32Type("string", FML32_STRING_VALUE);
    public static final FML32Type FML32_CARRAY = new FML32Type("carray", FML32_CARRAY_VALUE);

}

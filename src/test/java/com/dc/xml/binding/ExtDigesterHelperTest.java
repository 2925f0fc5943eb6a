package com.dc.xml.binding;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Loads switch.xml with switch.rule.xml: each item becomes a list of its name, repeated by a
 * static call, and the tags added by the switch cases (by attribute, and by the stack's top).
 */
public class ExtDigesterHelperTest {

    public static String repeat(String s, int times) {
        return s.repeat(times);
    }

    public static void tag(List<String> list, String tag) {
        list.add(tag);
    }

    @Test
    public void loadsWithStaticCallsAndSwitch() throws Exception {
        Object result = ExtDigesterHelper.load(getClass().getResource("switch.rule.xml"),
                getClass().getClassLoader(), getClass().getResource("switch.xml"));

        assertEquals(Arrays.asList(
                Arrays.asList("aa", "A", "B"), // case a falls through into b up to its break
                Arrays.asList("b", "B"),
                Arrays.asList("ccc", "C", "by index"), // the switch without attr-name: on the stack's top
                Arrays.asList("x", "D"),       // no case matches: default
                Arrays.asList("n", "D")),      // no attribute: default
                result);
    }
}

/*
 * Compiles expression text with Expr.compile and evaluates the tree, either on its own or against
 * CompositeData wrapped as ExprData. The tests cover operator precedence, built-in functions and
 * static Java calls, and paths into structs, arrays and attributes. They also check that switch
 * and IFF leave unchosen branches unread, and that malformed text makes compile throw
 * ExprException.
 */
package com.dc.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import org.junit.Test;

/**
 * Expr turns configuration text into expression trees.
 */
public class ExprTest {

    /**
     * Evaluates with no data, so only text made of literals and functions can be used here.
     */
    private static Exp eval(String text) {
        return Expr.compile(text).eval();
    }

    @Test
    public void operatorsKeepPrecedence() {
        assertEquals(7, eval("1 + 2 * 3").intValue());
        assertEquals(9, eval("(1+2)*3").intValue());
        // Traced: 7 % 4 = 3, then 6 / 2 * 2 = 6 left to right, then 10 - 3 - 6 = 1.
        assertEquals(1, eval("10 - 7 % 4 - 6 / 2 * 2").intValue());
        assertEquals(2.5, eval("1.5 + 1").doubleValue(), 0);
        assertEquals("ab", eval("'a' + \"b\"").strValue());

        assertTrue(eval("\"a\" == 'a'").boolValue());
        // The result is false, so an int and a double are compared by value.
        assertFalse(eval("2 <> 2.0").boolValue());
        assertTrue(eval("3 >= 2.5 && 1 < 2 && 2 <= 2 && 'b' > 'a'").boolValue());
        assertTrue(eval("false && false || true").boolValue());

        // & binds tighter than ^, which binds tighter than |: 3 & 6 = 2, 2 ^ 2 = 0, 1 | 0 = 1.
        // Strict left-to-right order would give 0.
        assertEquals(1, eval("1 | 2 ^ 3 & 6").intValue());
        assertEquals(2, eval("-3 + 5").intValue());
        assertTrue(eval("!(1 > 2)").boolValue());
    }

    @Test
    public void functions() {
        assertEquals(1, eval("IFF(true, 1, 2)").intValue());
        // 6 is binary 110, so bit 1 (counting from 0) is set.
        assertTrue(eval("isbitset(6, 1)").boolValue());
        // The start index is zero-based and the third argument is a length: from index 1, three
        // characters of "hello".
        assertEquals("ell", eval("substr(\"hello\", 1, 3)").strValue());
        // The width counts digits without the point: 6 digits with 2 decimals gives the integer
        // part 4 digits, zero-padded to 0123.
        assertEquals("0123.40", eval("dbl2str(123.4, 6, 2)").strValue());
        assertEquals(3, eval("len(trim(' abc '))").intValue());
        assertEquals("AB", eval("upper(lower('aB'))").strValue());
        assertEquals("13", eval("int2str(str2int('12') + 1)").strValue());
        assertEquals(2.5, eval("str2dbl('2.5')").doubleValue(), 0);
        // Arguments are condition/value pairs followed by a default: false skips 'one', and true
        // picks 'two'.
        assertEquals("two", eval("switch(false, 'one', true, 'two', 'many')").strValue());
        // A fully qualified static Java method can be called directly from expression text.
        assertEquals("1", eval("java.lang.String.valueOf(1)").strValue());
    }

    @Test
    public void dbl2strFormatsLargeValues() {
        assertEquals("12345678.50", eval("dbl2str(12345678.5, 10, 2)").strValue());
    }

    @Test
    public void pathsReadCompositeData() {
        CompositeData data = new CompositeData();
        data.addField("n", intField(2));
        CompositeData s = new CompositeData();
        Field x = intField(5);
        // This attribute is read back by the s.x@len path below.
        x.setAttribute("len", "3");
        s.addField("x", x);
        data.addStruct("s", s);
        Array arr = new Array();
        for (int i = 0; i < 3; i++) {
            CompositeData item = new CompositeData();
            item.addField("v", intField(10 * i));
            arr.addStruct(item);
        }
        data.addArray("arr", arr);
        Array longs = new Array();
        Field big = new Field(new FieldAttr(FieldType.FIELD_LONG, 8));
        big.setValue(5000000000L);
        longs.addField(big);
        data.addArray("longs", longs);
        ExprData exprData = new CompositeDataExprData(data);

        assertEquals(6, Expr.compile("s.x + 1").eval(exprData).intValue());
        // n - 1 = 1, so this reads arr[1].v, which holds 10 * 1 = 10.
        assertEquals(10, Expr.compile("arr[n - 1].v").eval(exprData).intValue());
        assertEquals("3", Expr.compile("s.x@len").eval(exprData).strValue());
        assertEquals("two", Expr.compile("switch(n == 1, 'one', n == 2, 'two', 'many')")
            .eval(exprData).strValue());
        // The indexed path returns the same element object held by the array, not a copy.
        assertSame(data.getObject("arr[2]"), arr.getObject(2));
        assertEquals(20, data.getField("arr[2].v").intValue());
        assertEquals(5000000000L, ((Number) Expr.compile("longs").eval(exprData).arrayValue()[0]).longValue());
    }

    /**
     * Struct s has no field v, so each expression passes only if the branch naming s.v is never
     * evaluated.
     */
    @Test
    public void unchosenBranchIsNotRead() {
        CompositeData data = new CompositeData();
        data.addField("n", intField(2));
        data.addStruct("s", new CompositeData());
        ExprData exprData = new CompositeDataExprData(data);

        assertEquals("x", Expr.compile("switch(n == 1, s.v, 'x')").eval(exprData).strValue());
        assertEquals("y", Expr.compile("IFF(n == 2, 'y', s.v)").eval(exprData).strValue());
    }

    @Test
    public void badTextThrows() {
        // Each entry must fail at compile time, not at eval. Inequality is written <>, so != is
        // rejected, and IFF with two arguments is too few.
        String[] bad = { "", "1 +", "(1", "'abc", "1 2", "a.", "a[1", "x@", "2 != 1",
            "nosuch(1)", "IFF(true, 1)", "java.lang.String.noSuchMethod(1)" };
        for (int i = 0; i < bad.length; i++) {
            try {
                Expr.compile(bad[i]);
                fail(bad[i]);
            } catch (ExprException e) {
                // expected
            }
        }
    }

    private static Field intField(int value) {
        Field f = new Field(new FieldAttr(FieldType.FIELD_INT, 4));
        f.setValue(value);
        return f;
    }
}

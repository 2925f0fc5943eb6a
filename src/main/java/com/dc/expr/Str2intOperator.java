/*
 * Parses a string operand into an int value; getType requires STR_TYPE and reports INT_TYPE, and
 * any other operand type raises the mismatch error.
 */
package com.dc.expr;

class Str2intOperator extends AbstractOperator implements Operator {
    public static  Str2intOperator Op = new Str2intOperator();

    private Str2intOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        ExpType type1 = p1.getType();
        if (type1 == ExpType.STR_TYPE) {
            int i = 0;
            try {
                // Text that parseInt rejects yields 0, e.g. "1.5" or "3000000000", the latter
                // being beyond the int range.
                i = (int)Integer.parseInt(p1.strValue());
            } catch (NumberFormatException e) {
                i = 0;
            }
            return new IExp(i);
        }
        throw UnmatchType(this, type1);
    }

    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        if (p1 == ExpType.STR_TYPE) {
            return ExpType.INT_TYPE;
        }
        throw UnmatchType(this, p1);
    }

   public String toString() {
         return "str2int";
    }
                         
}

/*
 * Parses a string operand into a double value; getType requires STR_TYPE and reports DOUBLE_TYPE,
 * and any other operand type raises the mismatch error.
 */
package com.dc.expr;

class Str2dblOperator extends AbstractOperator implements Operator {
    public static  Str2dblOperator Op = new Str2dblOperator();

    private Str2dblOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        ExpType type1 = p1.getType();
        if (type1 == ExpType.STR_TYPE) {
            double i = 0D;
            // Text that parseDouble rejects, e.g. "abc", yields 0.0 instead of an error; a null
            // string throws NullPointerException, which is not caught here.
            try {
                i = (double)Double.parseDouble(p1.strValue());
            } catch (NumberFormatException e) {
                i = 0D;
            }
            return new DExp(i);
        }
        throw UnmatchType(this, type1);
    }

    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        if (p1 == ExpType.STR_TYPE) {
            return ExpType.DOUBLE_TYPE;
        }
        throw UnmatchType(this, p1);
    }

   public String toString() {
         return "str2dbl";
    }
                         
}

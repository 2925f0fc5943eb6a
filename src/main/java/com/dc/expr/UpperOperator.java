/*
 * Evaluates its single child and returns a new STR value converted to upper case. Any non-string
 * type throws a type-mismatch ExprException, and getType applies the same rule without evaluating
 * the child.
 */
package com.dc.expr;

class UpperOperator extends AbstractOperator implements Operator {
    public static UpperOperator Op = new UpperOperator();

    private UpperOperator() {}

    public Exp eval(final Exp[] children, final ExprData data) {
        final Exp exp1 = children[0].eval(data);
        final ExpType type1 = exp1.getType();

        if (type1 == ExpType.STR_TYPE)
            return new SExp(exp1.strValue().toUpperCase());
        else
            throw UnmatchType(this, type1);
    }

    public ExpType getType(final Exp[] children, final ExprData data) {
        final ExpType type1 = children[0].getType(data);

        if (type1 == ExpType.STR_TYPE)
            return ExpType.STR_TYPE;
        else
            throw UnmatchType(this, type1);
    }

    public String toString() {
        return "upper";
    }
}

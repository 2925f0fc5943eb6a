/*
 * Evaluates its single child and returns a new STR value with leading and trailing whitespace
 * removed by String.trim. Any other type throws a type-mismatch ExprException, and getType applies
 * the same check without evaluating.
 */
package com.dc.expr;

class TrimOperator extends AbstractOperator implements Operator {
    public static TrimOperator Op = new TrimOperator();

    private TrimOperator() {}

    public Exp eval(final Exp[] children, final ExprData data) {
        final Exp exp1 = children[0].eval(data);
        final ExpType type1 = exp1.getType();

        if (type1 == ExpType.STR_TYPE)
            return new SExp(exp1.strValue().trim());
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
        return "trim";
    }
}

/*
 * Evaluates both children and returns their bitwise exclusive-or as a new INT value. Any non-INT
 * operand throws a type-mismatch error listing both types. getType performs the same check on
 * declared types without evaluating.
 */
package com.dc.expr;

/**
 * 本运算符在子表达式均为整数时可以使用
 */
class XorOperator extends AbstractOperator implements Operator {
    public static XorOperator Op = new XorOperator();

    private XorOperator() {}

    public Exp eval(final Exp[] children, final ExprData data) {
        final Exp exp1 = children[0].eval(data);
        final Exp exp2 = children[1].eval(data);

        final ExpType type1 = exp1.getType();
        final ExpType type2 = exp2.getType();

        // Both children are evaluated before the type test, so an error inside either child
        // surfaces first; for example 6 ^ 3 yields 5.
        if (type1 == ExpType.INT_TYPE && type2 == ExpType.INT_TYPE)
            return new IExp(exp1.intValue() ^ exp2.intValue());
        else
            throw UnmatchType(this, type1, type2);
    }

    public ExpType getType(final Exp[] children, final ExprData data) {
        final ExpType type1 = children[0].getType(data);
        final ExpType type2 = children[1].getType(data);

        if (type1 == ExpType.INT_TYPE && type2 == ExpType.INT_TYPE)
            return ExpType.INT_TYPE;
        else
            throw UnmatchType(this, type1, type2);
    }

    public String toString() {
        return "^";
    }
}

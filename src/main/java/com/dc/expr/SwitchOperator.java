/*
 * Evaluates a switch over its children: the conditions at even indexes are evaluated left to
 * right, and each must yield BOOL. The first true condition selects the child right after it. If
 * none is true, the last child is the default. getType inspects only the first condition and first
 * value, and accepts just a BOOL condition paired with an INT value.
 */
package com.dc.expr;

/**
 * 取子表中的条件从左到右依次取条件和表达式，一旦条件表达式值为真则是取该表达式的值，
 * 否则直到子表达式剩有一个时取该表达式
 * 子表达式的顺序为：条件表达式1，值1，条件表达式2，值2，值默认。
 * 条件表达式返回逻辑值。
 */
class SwitchOperator extends AbstractOperator implements Operator {
    public static SwitchOperator Op = new SwitchOperator();

    private SwitchOperator() {}

    public Exp eval(final Exp[] children, final ExprData data) {
        int len = children.length;
        // With five children (c1, v1, c2, v2, default), count is 2, so indexes 0 and 2 are tested
        // and index 4 is the fallback.
        int count = len / 2;

        for (int i = 0; i < count; ++i) {
            Exp exp1 = children[2 * i].eval(data);
            // The value is evaluated only after its condition is tested.

            ExpType type1 = exp1.getType();

            if (type1 != ExpType.BOOL_TYPE) {
                ExprException e = UnmatchType(this, type1);

                // Records which child failed, so the second pair's bad condition reports index 2.
                e.addScene("param-index", 2 * i);

                throw e;
            }

            if (exp1.boolValue())
                return children[2 * i + 1].eval(data);
        }

        return children[len - 1].eval(data);
    }

    public ExpType getType(final Exp[] children, final ExprData data) {
        ExpType type1 = children[0].getType(data);
        ExpType type2 = children[1].getType(data);

        if (type1 == ExpType.BOOL_TYPE && type2 == ExpType.INT_TYPE)
            return type2;
        else
            throw UnmatchType(this, type1, type2);
    }

    public String toString() {
        return "Switch";
    }
}

/*
 * Logical OR of two boolean operands, shared through the singleton Op. eval combines the evaluated
 * children, and getType applies the same rule without evaluating them; any non-boolean pair raises
 * the parent class's mismatch error.
 */
package com.dc.expr;

class LorOperator extends AbstractOperator implements Operator {
    public static  LorOperator Op = new LorOperator();

    private LorOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        // Both children are evaluated before the test, so the right operand still runs when the
        // left one is true.
        Exp p1 = children[0].eval(valuser);
        Exp p2 = children[1].eval(valuser);
        ExpType type1 = p1.getType();
        ExpType type2 = p2.getType();
        if (type1 == ExpType.BOOL_TYPE && type2 == ExpType.BOOL_TYPE) {
            return new BExp(p1.boolValue() || p2.boolValue());
        }
        throw UnmatchType(this, type1, type2);
    }

    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        ExpType p2 = children[1].getType(valuser);
        if (p1 == ExpType.BOOL_TYPE && p2 == ExpType.BOOL_TYPE) {
            return ExpType.BOOL_TYPE;
        }
        throw UnmatchType(this, p1, p2);
    }

   public String toString() {
    	return "Or";
    }
                         
}

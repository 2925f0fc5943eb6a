/*
 * Bitwise OR of two int operands, shared through the singleton Op; eval and getType accept only an
 * int pair and otherwise raise the mismatch error.
 */
package com.dc.expr;

class OrOperator extends AbstractOperator implements Operator {
    public static  OrOperator Op = new OrOperator();

    private OrOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        Exp p2 = children[1].eval(valuser);
        ExpType type1 = p1.getType();
        ExpType type2 = p2.getType();
        if (type1 == ExpType.INT_TYPE && type2 == ExpType.INT_TYPE) {
            // Bits are combined per position, e.g. 5 | 3 gives 7.
            return new IExp(p1.intValue() | p2.intValue());
        }
        throw UnmatchType(this, type1, type2);
    }

    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        ExpType p2 = children[1].getType(valuser);
        if (p1 == ExpType.INT_TYPE && p2 == ExpType.INT_TYPE) {
            return ExpType.INT_TYPE;
        }
        throw UnmatchType(this, p1, p2);
    }

   public String toString() {
    	return "|";
    }
                         
}

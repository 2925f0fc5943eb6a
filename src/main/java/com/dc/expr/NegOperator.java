/*
 * Arithmetic negation of one int or double operand; eval returns the same kind of value it
 * receives, and getType reports that type or raises the mismatch error.
 */
package com.dc.expr;

class NegOperator extends AbstractOperator implements Operator {
    public static  NegOperator Op = new NegOperator();

    private NegOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        ExpType type1 = p1.getType();
        if (type1 == ExpType.INT_TYPE) {	
            // Negating Integer.MIN_VALUE wraps and gives back the same value.
            return new IExp(- p1.intValue());
        } else if (type1 == ExpType.DOUBLE_TYPE) {
            return new DExp(- p1.doubleValue());
        }
        throw UnmatchType(this, type1);
    }

    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        if (p1 == ExpType.INT_TYPE) {
            return ExpType.INT_TYPE;
        } else if (p1 == ExpType.DOUBLE_TYPE) {
            return ExpType.DOUBLE_TYPE;
        }
        throw UnmatchType(this, p1);
    }

   public String toString() {
    	return "Neg";
    }
                         
}

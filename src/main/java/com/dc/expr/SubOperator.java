/*
 * Subtracts two numeric operands. eval works on the evaluated values, while getType predicts the
 * result from the child types alone: two ints give INT_TYPE, and any pair with a double gives
 * DOUBLE_TYPE. Every other combination raises the mismatch error.
 */
package com.dc.expr;

class SubOperator extends AbstractOperator implements Operator {
    public static  SubOperator Op = new SubOperator();

    private SubOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        Exp p2 = children[1].eval(valuser);
        ExpType type1 = p1.getType();
        ExpType type2 = p2.getType();
        if (type1 == ExpType.INT_TYPE && type2 == ExpType.INT_TYPE){
            // The difference uses 32-bit arithmetic and wraps, e.g. Integer.MIN_VALUE - 1 gives
            // Integer.MAX_VALUE.
            return new IExp(p1.intValue() - p2.intValue());
        } else if(type1 == ExpType.DOUBLE_TYPE 
            && type2 == ExpType.DOUBLE_TYPE) {
            
            return new DExp(p1.doubleValue() - p2.doubleValue());
        } else if (type1 == ExpType.DOUBLE_TYPE && type2 == ExpType.INT_TYPE) {
            return new DExp(p1.doubleValue() - p2.intValue());
        } else if(type1 == ExpType.INT_TYPE && type2 == ExpType.DOUBLE_TYPE) {
            // The int is widened to double first, e.g. 5 - 2.5 gives 2.5.
            return new DExp(p1.intValue() - p2.doubleValue());
        }
        throw UnmatchType(this, type1, type2);
    }

    /**
     * Its branches mirror eval, so the type reported here matches the kind of value eval returns.
     */
    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        ExpType p2 = children[1].getType(valuser);
        if (p1 == ExpType.INT_TYPE && p2 == ExpType.INT_TYPE){
            return ExpType.INT_TYPE;
        } else if(p1 == ExpType.DOUBLE_TYPE && p2 == ExpType.DOUBLE_TYPE) {
            return ExpType.DOUBLE_TYPE;
        } else if (p1 == ExpType.DOUBLE_TYPE && p2 == ExpType.INT_TYPE) {
            return ExpType.DOUBLE_TYPE;
        } else if(p1 == ExpType.INT_TYPE && p2 == ExpType.DOUBLE_TYPE) {
            return ExpType.DOUBLE_TYPE;
        }
        throw UnmatchType(this, p1, p2);
    }

  public String toString() {
        return "-";
    }
                         
}

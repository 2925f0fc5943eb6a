/*
 * Lower-cases a single string operand; both eval and getType accept only STR_TYPE and otherwise
 * raise the parent class's type-mismatch error.
 */
package com.dc.expr;

class LowerOperator extends AbstractOperator implements Operator {
    public static  LowerOperator Op = new LowerOperator();

    private LowerOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        ExpType type1 = p1.getType();
        if (type1 == ExpType.STR_TYPE) {	
            // toLowerCase with no argument follows the JVM default locale.
            return new SExp(p1.strValue().toLowerCase());
        }
        throw UnmatchType(this, type1);
    }

    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        if (p1 == ExpType.STR_TYPE) {
            return ExpType.STR_TYPE;
        }
        throw UnmatchType(this, p1);
    }

    public String toString() {
     	return "Lower";
    }
                         
}

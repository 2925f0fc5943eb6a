/*
 * Boolean NOT of one operand; eval and getType accept only BOOL_TYPE and otherwise raise the
 * parent class's mismatch error.
 */
package com.dc.expr;

class NotOperator extends AbstractOperator implements Operator {
    public static  NotOperator Op = new NotOperator();

    private NotOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        ExpType type1 = p1.getType();
        if (type1 == ExpType.BOOL_TYPE) {
            // The child is evaluated before its type is checked.
            return new BExp(! p1.boolValue());
        }
        throw UnmatchType(this, type1);
    }

    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        if (p1 == ExpType.BOOL_TYPE) {
            return ExpType.BOOL_TYPE;
        }
        throw UnmatchType(this, p1);
    }

   public String toString() {
    	return "!";
    }
                         
}

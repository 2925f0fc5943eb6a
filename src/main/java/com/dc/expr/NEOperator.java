/*
 * Not-equal test that yields a boolean. Numeric pairs compare by value, widening an int to double
 * when the types are mixed, and string pairs compare by content. If either evaluated side has
 * UNKNOWN_TYPE, the two objectValue results are compared by reference. getType accepts only the
 * numeric and string pairs.
 */
package com.dc.expr;

class NEOperator extends AbstractOperator implements Operator {
    public static  NEOperator Op = new NEOperator();

    private NEOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        Exp p2 = children[1].eval(valuser);
        ExpType type1 = p1.getType();
        ExpType type2 = p2.getType();
        if (type1 == ExpType.INT_TYPE && type2 == ExpType.INT_TYPE) {	
            return new BExp(p1.intValue() != p2.intValue());
        } else if (type1 == ExpType.DOUBLE_TYPE 
            && type2 == ExpType.DOUBLE_TYPE) {

            return new BExp(p1.doubleValue() != p2.doubleValue());
        } else if (type1 == ExpType.DOUBLE_TYPE && type2 == ExpType.INT_TYPE) { 
            // The int is widened, so 3.0 <> 3 evaluates to false.
            return new BExp(p1.doubleValue() != p2.intValue());
        } else if (type1 == ExpType.INT_TYPE && type2 == ExpType.DOUBLE_TYPE) {
            return new BExp(p1.intValue() != p2.doubleValue());
        } else if (type1 == ExpType.STR_TYPE && type2 == ExpType.STR_TYPE) {
            // equals compares characters, not identity.
            return new BExp(!p1.strValue().equals(p2.strValue()));
        } 

        // Reached only when no typed pair matched; != here is reference inequality, so two
        // distinct objects with equal content count as not equal.
        if (type1 == ExpType.UNKNOWN_TYPE || type2 == ExpType.UNKNOWN_TYPE) {
            return new BExp(p1.objectValue() != p2.objectValue());
        }

        throw UnmatchType(this, type1, type2);
    }

    /**
     * There is no UNKNOWN_TYPE branch here, so such operands fail this check even though eval
     * accepts them.
     */
    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        ExpType p2 = children[1].getType(valuser);
        if (p1 == ExpType.INT_TYPE && p2 == ExpType.INT_TYPE) {     
            return ExpType.BOOL_TYPE;
        } else if (p1 == ExpType.DOUBLE_TYPE 
            && p2 == ExpType.DOUBLE_TYPE) {

            return ExpType.BOOL_TYPE;
        } else if (p1 == ExpType.DOUBLE_TYPE && p2 == ExpType.INT_TYPE) { 
            return ExpType.BOOL_TYPE;
        } else if (p1 == ExpType.INT_TYPE && p2 == ExpType.DOUBLE_TYPE) {
            return ExpType.BOOL_TYPE;
        } else if (p1 == ExpType.STR_TYPE && p2 == ExpType.STR_TYPE) {
            return ExpType.BOOL_TYPE;
        }
        throw UnmatchType(this, p1, p2);
    }

   public String toString() {
    	return "<>";
    }
                         
}

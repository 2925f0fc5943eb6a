/*
 * Takes a substring given a start index and a length. It requires a string followed by two ints
 * and clamps out-of-range arguments instead of throwing; getType applies the same three-type rule.
 */
package com.dc.expr;

class SubstrOperator extends AbstractOperator implements Operator {
    public static  SubstrOperator Op = new SubstrOperator();

    private SubstrOperator(){}

    public Exp eval(Exp[] children, ExprData valuser) {
        Exp p1 = children[0].eval(valuser);
        Exp p2 = children[1].eval(valuser);
        Exp p3 = children[2].eval(valuser);
        ExpType type1 = p1.getType();
        ExpType type2 = p2.getType();
        ExpType type3 = p3.getType();
        if (type1 == ExpType.STR_TYPE && type2 == ExpType.INT_TYPE 
            && type3 == ExpType.INT_TYPE) {	

            String v1 = p1.strValue();
            int v2 = p2.intValue();
            int v3 = p3.intValue();
            int src_len = v1.length();
            // A negative start counts from the beginning.
            if (v2 < 0) {
                v2 = 0;
            }
            // A start at or past the end yields "", e.g. start 6 on "abcdef".
            if (v2 >= src_len) {
                return new SExp("");
            }
            if (v3 < 0) {
                v3 = src_len; //非法值取值到结尾
            }
            // Comparing with src_len - v2 avoids computing v2 + v3, which could overflow; e.g.
            // "abcdef" with start 2 and length 10 gives "cdef".
            if (v3 > src_len - v2) {
                return new SExp(v1.substring(v2));
            }
            // For example, "abcdef" with start 2 and length 3 gives substring(2, 5), which is
            // "cde".
            return new SExp(v1.substring(v2, v2 + v3));
        }
        throw UnmatchType(this, type1, type2, type3);
    }

    public ExpType getType(Exp[] children, ExprData valuser) {
        ExpType p1 = children[0].getType(valuser);
        ExpType p2 = children[1].getType(valuser);
        ExpType p3 = children[2].getType(valuser);
        if (p1 == ExpType.STR_TYPE && p2 == ExpType.INT_TYPE
            && p3 == ExpType.INT_TYPE) {

            return ExpType.STR_TYPE;
        }
        throw UnmatchType(this, p1, p2, p3);
    }

   public String toString() {
    	return "substr";
    }
                         
}

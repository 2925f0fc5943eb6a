/*
 * Expression node that applies an Operator to an array of child expressions. The constructors fix
 * the children, and eval and getType pass them with the given ExprData to the operator, which
 * evaluates or type-checks them recursively. The value accessors evaluate with null data and
 * unwrap the result.
 */
package com.dc.expr;

/**
 * Using an operator to obtain an expression.
 */
public class OpExp extends Exp {
    protected Operator op;
    protected Exp[] children; 

    public OpExp(Operator op, Exp p1) {
        this.op = op;
        this.children = new Exp[1];
        children[0] = p1;
    }

    public OpExp(Operator op, Exp p1, Exp p2){
        this.op = op;
        this.children = new Exp[2];
        children[0] = p1;
        children[1] = p2;
    }

    public OpExp(Operator op, Exp p1, Exp p2, Exp p3){
        this.op = op;
        this.children = new Exp[3];
        children[0] = p1;
        children[1] = p2;
        children[2] = p3;
    }

    /**
     * The array reference is stored directly, so later changes to that array change this node's
     * children.
     */
    public OpExp(Operator op, Exp[] children){
        this.op = op;
        this.children = children;
    }

    /**
     * Passes null data, so any child that reads a variable receives no data source.
     */
    public Exp eval(){
        return eval(null);
    }

    public Exp eval(ExprData data){
        return op.eval(children, data);
    }

    /**
     * Type-checks with null data, the same way eval() does.
     */
    public ExpType getType() {
        return getType(null);
    }

    public ExpType getType(ExprData valuser) {
        return op.getType(children, valuser);
    }

    /**
     * Each accessor re-evaluates the whole subtree, so repeated calls repeat that work.
     */
    public int intValue(){
        return eval().intValue();
    }

    public double doubleValue(){
        return eval().doubleValue();
    }

    public boolean boolValue(){
        return eval().boolValue();
    }

    public String strValue(){
        return eval().strValue();
    }

    public byte[] imageValue(){
        return eval().imageValue();
    }

    public Object[] arrayValue(){
        return eval().arrayValue();
    }

    public Object objectValue(){
        return eval().objectValue();
    }
}

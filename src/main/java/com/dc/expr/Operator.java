package com.dc.expr;

/**
 * An operator for expression.
 */
interface Operator {
    
    /**
     * @param exps the array of <code>Exp</code>
     * @return return the Exp.
     */
    Exp eval(Exp[] exps, ExprData data);
    
    /**@param data 有时，data本身并不一定存在，此时，需要检查data是否为空,或者捕捉空指针异常
        */
    ExpType getType(Exp[] exps, ExprData data);
}

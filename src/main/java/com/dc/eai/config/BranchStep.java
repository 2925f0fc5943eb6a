/*
 * A flow step that chooses between a true and a false successor step by a condition, which setExpr
 * compiles from its string form through Expr.compile.
 */
package com.dc.eai.config;

import com.dc.expr.Exp;
import com.dc.expr.Expr;

public class BranchStep extends FlowStep{
	private Exp expr;
	private FlowStep trueStep;
	private FlowStep falseStep;
	public Exp getExpr() {
		return expr;
	}
	public FlowStep getFalseStep() {
		return falseStep;
	}
	public FlowStep getTrueStep() {
		return trueStep;
	}
	public void setExpr(String expr) {
		this.expr = Expr.compile(expr);
	}
	public void setFalseStep(FlowStep step) {
		this.falseStep = step;
	}
	public void setTrueStep(FlowStep step) {
		this.trueStep = step;
	}
		
}

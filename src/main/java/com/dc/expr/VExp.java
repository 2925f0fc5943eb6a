/*
 * Abstract value expression that also carries a name, supplied by subclasses through getName.
 */
package com.dc.expr;

/**
 * 带名称的变量表达式。
 */
abstract class VExp extends ValueExp {
    public abstract String getName();
}

/*
 * Gives one method per concrete condition class, so an implementation can handle each kind without
 * type checks; D carries caller data in and R carries the result back out.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

/**
 * Visitor over the condition types.
 */
public interface ConditionVisitor<R, D> {

    public R visitTextCondition(TextCondition condition, D data);

    public R visitDateCondition(DateCondition condition, D data);

    public R visitIntegerCondition(IntegerCondition condition, D data);

    public R visitFloatCondition(FloatCondition condition, D data);

    public R visitEnumCondition(EnumCondition condition, D data);

    public R visitExternalCondition(ExternalCondition condition, D data);

    public R visitUnknownCondition(UnknownCondition condition, D data);
}

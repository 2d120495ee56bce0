package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.NextFieldConnector;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidFunctionException;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.SimpleExpression;

/**
 * Base of all where conditions: holds the column, the optional function applied to it, how it
 * joins the next condition and whether it opens or closes a parenthesised group.
 */
public abstract class AWhereField<V, P extends SimpleExpression<V>> {

    protected final String columnName;

    private final short funcIdentifier;

    protected final int nextFieldConnector;

    protected final short grouping;

    protected AWhereField(final String fieldName, final short funcIdentifier, final int nextFieldConnector, final short grouping) {
        this.columnName = fieldName;
        this.nextFieldConnector = nextFieldConnector;
        this.grouping = grouping;
        this.funcIdentifier = funcIdentifier;
    }

    protected abstract FieldUtil.PathConstructor<V, P> pathConstructor();

    /**
     * Returns a QueryDSL Expression for this object, taking the function identifier into account.
     *
     * @return a BooleanExpression for this where field
     */
    public final BooleanExpression getCriteria() {
        // Codes: -1 no function, 2 LENGTH, 4 UPPER, 16 bit AND; any other code throws. Subclasses
        // support 2, 4 and 16 only by overriding the matching method, which otherwise throws.
        if (this.funcIdentifier == -1) {
            return getExpression();
        } else if (this.funcIdentifier == 2) {
            return getFuncLengthExpression();
        } else if (this.funcIdentifier == 4) {
            return getFuncUpperExpression();
        } else if (this.funcIdentifier == 16) {
            return getFuncBitAndExpression();
        } else {
            throw new WCRSQLInvalidFunctionException(this, this.funcIdentifier);
        }
    }

    protected abstract BooleanExpression getExpression();

    protected BooleanExpression getFuncLengthExpression() {
        throw new WCRSQLInvalidFunctionException(this, this.funcIdentifier);
    }

    protected BooleanExpression getFuncUpperExpression() {
        throw new WCRSQLInvalidFunctionException(this, this.funcIdentifier);
    }

    protected BooleanExpression getFuncBitAndExpression() {
        throw new WCRSQLInvalidFunctionException(this, this.funcIdentifier);
    }

    /**
     * Returns whether a grouping should begin at this expression or not.
     *
     * @return boolean true if it should begin the grouping
     */
    public final boolean beginGrouping() {
        // Grouping 1 opens a group, 2 closes it; every other value, such as 0, does neither.
        return this.grouping == 1;
    }

    /**
     * Returns whether a grouping should end at this expression or not.
     *
     * @return boolean true if it should end the grouping
     */
    public final boolean endGrouping() {
        return this.grouping == 2;
    }

    public final P getPath() {
        return FieldUtil.toPath(this.columnName, pathConstructor());
    }

    public final NextFieldConnector nextFieldConnector() {
        // Only connector 2 gives OR; every other value gives AND.
        return this.nextFieldConnector != 2 ? BooleanBuilder::and : BooleanBuilder::or;
    }

}

/*
 * Visitor with one method per query node class; each node's visit calls its matching method,
 * passing the data argument through and returning R.
 */
package com.dorviza.webcenter.renderfw.queryparser;

public interface QTreeVisitor<T, R> {
    
    public R visitBoolGroup(final QBoolGroup node, T data);
    
    public R visitEmpty(final QEmpty node, T data);
    
    public R visitNot(final QNot node, T data);
    
    public R visitQuoted(final QQuoted node, T data);
    
    public R visitTerm(final QTerms node, T data);
    
    public R visitIdTerm(final QIdTerm node, T data);
    
    public R visitI18nTags(final QI18nTags node, T data);
}

/*
 * Base of every query tree node, holding start and end positions and requiring visitor dispatch
 * plus debug and bracket-aware rendering.
 */
package com.dorviza.webcenter.renderfw.queryparser;

public abstract class QNode {

	public final int start;
	public final int end;

	public QNode(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public abstract <T,R> R visit(QTreeVisitor<T,R> visitor, T data);

	public abstract String toDebugString();

	public abstract String toNiceString(final boolean fieldTokenized, QueryOperatorPriority operatorPriority);

	/**
	 * Starts at ROOT, the highest priority, so no outer brackets are added.
	 */
	public String toNiceString(final boolean fieldTokenized) {
		return toNiceString(fieldTokenized, QueryOperatorPriority.ROOT);
	}
}

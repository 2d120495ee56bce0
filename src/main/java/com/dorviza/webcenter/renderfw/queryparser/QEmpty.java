/*
 * Leaf for an empty query part; every rendering gives the keyword EMPTY, and the factory gives
 * zero positions.
 */
package com.dorviza.webcenter.renderfw.queryparser;

public class QEmpty extends QNode {

	public QEmpty(int start, int end) {
		super(start, end);
	}

	@Override
	public <T,R> R visit(QTreeVisitor<T,R> visitor, T data) {
		return visitor.visitEmpty(this, data);
	}

	@Override
	public String toString() {
		return "EMPTY";
	}

	@Override
	public String toDebugString() {
		return "EMPTY";
	}

	@Override
	public String toNiceString(boolean fieldTokenized, QueryOperatorPriority operatorPriority) {
		return "EMPTY";
	}

	public static QEmpty create() {
		return new QEmpty(0, 0);
	}
}

/*
 * Leaf carrying an id string that all three renderings return unchanged, with no escaping or
 * brackets, whatever priority surrounds it.
 */
package com.dorviza.webcenter.renderfw.queryparser;

public class QIdTerm extends QNode {

	public final String tid;

	public QIdTerm(int start, int end, String tid) {
		super(start, end);
		this.tid = tid;
	}

	@Override
	public <T,R> R visit(QTreeVisitor<T,R> visitor, T data) {
		return visitor.visitIdTerm(this, data);
	}

	@Override
	public String toString() {
		return tid;
	}

	@Override
	public String toDebugString() {
		return tid;
	}

	@Override
	public String toNiceString(boolean fieldTokenized, QueryOperatorPriority operatorPriority) {
		return tid;
	}
}

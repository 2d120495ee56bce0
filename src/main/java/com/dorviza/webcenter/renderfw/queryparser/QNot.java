/*
 * Holds an optional left operand and a list of excluded operands, rendering the left part followed
 * by NOT before each right operand; without a left part only the NOT parts appear.
 */
package com.dorviza.webcenter.renderfw.queryparser;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class QNot extends QNode {

	public final Optional<QNode> left;
	public final List<QNode> right;

	public QNot(int start, int end, Optional<QNode> left, List<QNode> right) {
		super(start, end);
		this.left = left;
		this.right = right;
	}

	@Override
	public <T,R> R visit(QTreeVisitor<T,R> visitor, T data) {
		return visitor.visitNot(this, data);
	}

	@Override
	public String toString() {
		return "("+
		(left.isPresent() ? "("+left.get().toString()+") " : "")+
		right.stream().map((n) -> "NOT ("+n.toString()+")").collect(Collectors.joining(" "))+
		")";
	}

	@Override
	public String toDebugString() {
		return "("+
		(left.isPresent() ? "("+left.get().toDebugString()+") " : "")+
		right.stream().map((n) -> "NOT ("+n.toDebugString()+")").collect(Collectors.joining(" "))+
		")";
	}

	@Override
	public String toNiceString(final boolean fieldTokenized, QueryOperatorPriority operatorPriority) {
		// NOT (2) is bracketed only inside itself or a term context: inside AND (3) or OR (4) it
		// stays bare, while a group operand such as an AND gets brackets because 3 >= 2.
		boolean addBrackets = (QueryOperatorPriority.NOT.priority >= operatorPriority.priority);

		return
		(addBrackets ? "(" : "")+
		(left.isPresent() ? left.get().toNiceString(fieldTokenized, QueryOperatorPriority.NOT)+" " : "")+
		right.stream().map((n) -> "NOT "+n.toNiceString(fieldTokenized, QueryOperatorPriority.NOT)).collect(Collectors.joining(" "))+
		(addBrackets ? ")" : "");
	}
}

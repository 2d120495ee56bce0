/*
 * Represents an AND or OR over a list of child nodes and renders it in three text forms that join
 * the children with the operator name. The factories give nodes zero positions. The word-list
 * factories wrap each word as a trimmed plain term and return empty when the collection has no
 * words.
 */
package com.dorviza.webcenter.renderfw.queryparser;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class QBoolGroup extends QNode {

	public enum Operator { AND, OR };

	public final Operator op;
	public final List<QNode> children;

	public QBoolGroup(int start, int end, Operator op, List<QNode> children) {
		super(start, end);
		this.op = op;
		this.children = children;
	}

	@Override
	public <T,R> R visit(QTreeVisitor<T,R> visitor, T data) {
		return visitor.visitBoolGroup(this, data);
	}

	@Override
	public String toString() {
		return "("+children.stream().map((child) -> child.toString()).collect(Collectors.joining(" "+op.toString()+" "))+")";
	}

	@Override
	public String toDebugString() {
		return "("+children.stream().map((child) -> child.toDebugString()).collect(Collectors.joining(" "+op.toString()+" "))+")";
	}

	@Override
	public String toNiceString(final boolean fieldTokenized, QueryOperatorPriority operatorPriority) {
		// A single child is rendered on its own, with no operator or brackets, so it is judged
		// against the parent's priority instead of this group's.
		if(children.size() == 1)
			return children.get(0).toNiceString(fieldTokenized, operatorPriority);

		QueryOperatorPriority myPriority = (op == Operator.AND ? QueryOperatorPriority.AND : QueryOperatorPriority.OR);

		// Brackets appear when this operator binds no tighter than its context: OR inside AND
		// gives 4 >= 3, so brackets; AND inside OR gives 3 >= 4, so none; nothing is bracketed at
		// ROOT (5).
		boolean addBrackets = (myPriority.priority >= operatorPriority.priority);

		return (addBrackets ? "(" : "")+children.stream().map((child) -> child.toNiceString(fieldTokenized, myPriority)).collect(Collectors.joining(" "+op.toString()+" "))+(addBrackets ? ")" : "");
	}

	public static QBoolGroup createOr(List<QNode> children) {
		return new QBoolGroup((0), (0), Operator.OR, children);
	}

	public static QBoolGroup createAnd(List<QNode> children) {
		return new QBoolGroup((0), (0), Operator.AND, children);
	}

	public static Optional<QNode> createOrWordList(Collection<String> words) {
		if(words.size() == 0)
			return Optional.empty();
		return Optional.of(createOr(words.stream().map((word) -> QTerms.createFromText(word)).collect(Collectors.toList())));
	}

	public static Optional<QNode> createAndWordList(Collection<String> words) {
		if(words.size() == 0)
			return Optional.empty();
		return Optional.of(createAnd(words.stream().map((word) -> QTerms.createFromText(word)).collect(Collectors.toList())));
	}
}

/*
 * Identity transform over the query tree. Leaves come back as they are, while group and NOT nodes
 * are rebuilt from their visited children, keeping the original positions and operator, so
 * subclasses override single methods to replace nodes.
 */
package com.dorviza.webcenter.renderfw.queryparser;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/** A visitor that rebuilds group and NOT nodes from the visited children, dropping null results; other nodes are kept */
public abstract class QTreeTransformVisitorBase<T> implements QTreeVisitor<T, QNode> {

	public QNode visitBoolGroup(final QBoolGroup node, T data) {
		// Dropped children can leave a group with one or no children; the group is still built.
		List<QNode> children = node.children.stream().map((child) -> child.visit(this, data)).filter((c) -> c != null).collect(Collectors.toList());
		return new QBoolGroup(node.start, node.end, node.op, children);
	}

	public QNode visitEmpty(final QEmpty node, T data) {
		return node;
	}

	public QNode visitNot(final QNot node, T data) {
		QNode left = null;
		// A null result for the left operand becomes an absent Optional rather than removing the
		// NOT node.
		if(node.left.isPresent())
			left = node.left.get().visit(this, data);

		List<QNode> right = node.right.stream().map((child) -> child.visit(this, data)).filter((c) -> c != null).collect(Collectors.toList());
		return new QNot(node.start, node.end, Optional.ofNullable(left), right);
	}

	public QNode visitQuoted(final QQuoted node, T data) {
		return node;
	}

	public QNode visitTerm(final QTerms node, T data) {
		return node;
	}

	public QNode visitIdTerm(final QIdTerm node, T data) {
		return node;
	}

	public QNode visitI18nTags(final QI18nTags node, T data) {
		return node;
	}
}

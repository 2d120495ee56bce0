/*
 * Simplifies a query tree bottom-up: each visit method cleans its children first, then rebuilds
 * its own node from what is left, and a null return tells the parent to drop that node. Terms lose
 * empty literal pieces and repeated "*" wildcards, boolean groups absorb nested groups with the
 * same operator, and NOT nodes lose a lone "*" on the left. The static cleanup entry point turns a
 * null root into an empty Optional.
 */
package com.dorviza.webcenter.renderfw.queryparser.translators;

import com.dorviza.webcenter.renderfw.queryparser.QBoolGroup;
import com.dorviza.webcenter.renderfw.queryparser.QEmpty;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.renderfw.queryparser.QNot;
import com.dorviza.webcenter.renderfw.queryparser.QTerms;
import com.dorviza.webcenter.renderfw.queryparser.QTreeTransformVisitorBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Tree visitor that cleans up a query tree.
 */
@SuppressWarnings("LocalVariableHidesMemberVariable")
public class QueryCleanupVisitor extends QTreeTransformVisitorBase<Void>
{
    private QueryCleanupVisitor() {
    }

    public static Optional<QNode> cleanup(Optional<QNode> query) {
        return new QueryCleanupVisitor().cleanupImpl(query);
    }

    /**
     * An empty input stays empty, and so does a tree that cleans down to nothing, because the root
     * visit then returns null.
     */
    public Optional<QNode> cleanupImpl(Optional<QNode> query) {
        if (query.isPresent()) {
            return Optional.ofNullable(query.get().visit(this, null));
        }
        return Optional.empty();
    }


    @Override
    public QNode visitBoolGroup(QBoolGroup node, final Void data) {
        List<QNode> children = new ArrayList<>();
        // Children are cleaned before this check, so a group with the same operator is already
        // flat and one level of splicing is enough: AND(a, AND(b, c)) becomes AND(a, b, c), while
        // AND(a, OR(b, c)) keeps the OR.
        for (QNode qNode : node.children) {
            QNode child = qNode.visit(this, null);
            if (child != null) {
                if (child instanceof QBoolGroup && ((QBoolGroup)child).op == node.op) {
                    // replace boolgroup with its children
                    children.addAll(((QBoolGroup)child).children);
                } else {
                    children.add(child);
                }
            }
        }

        // A group with no children left disappears, and a group with one child is replaced by that
        // child, so the parent may get back a node of any type.
        if (children.size() == 0) {
            return null;
        } else if (children.size() == 1) {
            return children.get(0);
        } else {
            return new QBoolGroup(node.start, node.end, node.op, children);
        }
    }


    @Override
    public QNode visitNot(QNot node, final Void data) {
        // a lone "*" on the left side is treated as absent
        QNode left = null;
        if (node.left.isPresent()) {
            left = node.left.get().visit(this, null);
            if (left instanceof QTerms) {
                final QTerms leftterm = (QTerms)left;
                if (leftterm.pattern.length == 1 && leftterm.pattern[0].isWildcard && "*".equals(leftterm.pattern[0].text)) {
                    left = null;
                }
            }
        }

        List<QNode> right = new ArrayList<>();
        for (QNode qNode : node.right) {
            QNode child = qNode.visit(this, null);
            if (child != null) {
                // OR groups on the right are spliced in as separate right entries, while groups
                // with other operators are kept whole.
                if (child instanceof QBoolGroup && ((QBoolGroup)child).op == QBoolGroup.Operator.OR) {
                    // replace boolgroup with its children
                    right.addAll(((QBoolGroup)child).children);
                } else {
                    right.add(child);
                }
            }
        }

        // With nothing on the right, the NOT is replaced by its left side, which may itself be
        // null.
        if (right.size() == 0) {
            return left;
        } else if (left == null && right.size() == 1 && right.get(0) instanceof QEmpty) {
            // Reached when the left side is absent and the only right entry is a QEmpty; the
            // result is a single "*" wildcard spanning the NOT's positions.
            return new QTerms(node.start, node.end, new QTerms.TermPattern[]{new QTerms.TermPattern(true, "*", node.start, node.end)});
        }

        return new QNot(node.start, node.end, Optional.ofNullable(left), right);
    }


    @Override
    public QNode visitTerm(QTerms node, final Void data) {
        List<QTerms.TermPattern> pattern = new ArrayList<>();

        for (QTerms.TermPattern termPattern : node.pattern) {
            // The "*" comparison is made against the last piece kept, so an empty literal between
            // two stars does not stop the merge: ["*", "", "*", "ab"] becomes ["*", "ab"].
            if (!termPattern.isWildcard && termPattern.text.length() == 0) {
                // empty text pattern: skip
            } else if (
                pattern.size() > 0 &&
                pattern.get(pattern.size()-1).isWildcard &&
                termPattern.isWildcard &&
                "*".equals(pattern.get(pattern.size() - 1).text) &&
                "*".equals(termPattern.text))
            {
                // multiple "*" in a row: skip
            } else {
                pattern.add(termPattern);
            }
        }
        // A term with no pieces left returns null so that its enclosing group or NOT drops it.
        if (pattern.size() == 0) {
            return null;
        } else {
            return new QTerms(node.start, node.end, pattern.toArray(new QTerms.TermPattern[pattern.size()]));
        }
    }
}

package com.dorviza.webcenter.renderfw.queryparser.translators;

import com.dorviza.webcenter.renderfw.queryparser.QBoolGroup;
import com.dorviza.webcenter.renderfw.queryparser.QEmpty;
import com.dorviza.webcenter.renderfw.queryparser.QI18nTags;
import com.dorviza.webcenter.renderfw.queryparser.QIdTerm;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.renderfw.queryparser.QNot;
import com.dorviza.webcenter.renderfw.queryparser.QQuoted;
import com.dorviza.webcenter.renderfw.queryparser.QTerms;
import com.dorviza.webcenter.renderfw.queryparser.QTreeTransformVisitorBase;
import com.dorviza.webcenter.renderfw.queryparser.QTreeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class QueryToSimpleQueryTranslator
{
    /**
     * Align simple query user interfaces with advanced ones, by always adding a
     * wildcard.
     * <p>
     *   If the user search contains any wildcards, we do not do anything.
     * <p>
     *   In other cases, we insert a wildcard at the start, end, and between every word
     *   in the search pattern.  This way, a user's query for e.g. "cat" will find "scatology".
     */
    public static Optional<QNode> handleSimpleSearchString(Optional<QNode> tree) {
        // An absent tree is returned unchanged.
        if (tree.isPresent()) {
            QNode root = tree.get();

            // if we found no wildcards at all, convert to wildcard search
            if (!root.visit(didUserUseWildcardsVisitor, null)) {
                return Optional.of(root.visit(addWildcardsVisitor, null));
            }
        }

        return tree;
    }

    private static final QTreeVisitor<Void, Boolean> didUserUseWildcardsVisitor = new QTreeVisitor<>()
    {
        @Override
        public Boolean visitTerm(QTerms node, Void data) {
            for (QTerms.TermPattern termPattern : node.pattern) {
                if (termPattern.isWildcard) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Boolean visitQuoted(QQuoted node, Void data) {
            // ignore wildcards inside quote
            return false;
        }

        @Override
        public Boolean visitNot(QNot node, Void data) {
            if (node.left.isPresent() && node.left.get().visit(this, null))
                return true;

            for (QNode qNode : node.right) {
                if (qNode.visit(this, null)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public Boolean visitEmpty(QEmpty node, Void data) {
            return false;
        }

        @Override
        public Boolean visitBoolGroup(QBoolGroup node, Void data) {
            for (QNode qNode : node.children) {
                if (qNode.visit(this, null)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Boolean visitIdTerm(QIdTerm node, Void data) {
            return false;
        }

        @Override
        public Boolean visitI18nTags(QI18nTags node, Void data) {
            return false;
        }
    };


    /**
     * Only term nodes are rewritten; quoted text, ids and other nodes pass through the base
     * transform.
     */
    private static final QTreeVisitor<Void, QNode> addWildcardsVisitor = new QTreeTransformVisitorBase<>() {
        @Override
        public QNode visitTerm(QTerms node, Void data) {
            // The same wildcard instance is shared between positions, with a zero position range.
            QTerms.TermPattern wildcard = new QTerms.TermPattern(true, "*", 0, 0);
            List<QTerms.TermPattern> pattern = new ArrayList<>();
            pattern.add(wildcard);

            for (QTerms.TermPattern termPattern : node.pattern) {
                // Pieces longer than 80 characters are not split, so a very long input yields one
                // literal between two wildcards.
                if (termPattern.text.length() > 80) {
                    // the string is very long!
                    // keep the string together, and place wildcards around
                    // avoids pathological cases where a really long string is searched by users
                    pattern.add(new QTerms.TermPattern(false, termPattern.text, 0, 0));
                    pattern.add(wildcard);

                } else {
                    // split into components based on whitespace, and insert
                    // wildcards around each
                    String[] pieces = termPattern.text.split("[\\s\\u3000]+");
                    for (String piece : pieces) {
                        pattern.add(new QTerms.TermPattern(false, piece, 0, 0));
                        pattern.add(wildcard);
                    }
                }
            }

            return new QTerms(node.start, node.end, pattern.toArray(new QTerms.TermPattern[pattern.size()]));
        }
    };
}

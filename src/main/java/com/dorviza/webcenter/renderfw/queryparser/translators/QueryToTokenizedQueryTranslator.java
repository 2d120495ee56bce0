package com.dorviza.webcenter.renderfw.queryparser.translators;

import com.dorviza.webcenter.renderfw.queryparser.QBoolGroup;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.renderfw.queryparser.QTerms;
import com.dorviza.webcenter.renderfw.queryparser.QTreeTransformVisitorBase;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tree visitor that transforms a regular Query into the equivalent Query
 * which works on tokenized text. Each term is split on whitespace and the
 * resulting single-word terms are grouped into an AND boolgroup node.
 */
@SuppressWarnings("LocalVariableHidesMemberVariable")
public class QueryToTokenizedQueryTranslator extends QTreeTransformVisitorBase<Void>
{
    private QueryToTokenizedQueryTranslator() {
    }

    public static QNode translate(QNode tree) {
        return new QueryToTokenizedQueryTranslator().translateImpl(tree);
    }

    private QNode translateImpl(QNode tree) {
        return tree.visit(this, null);
    }


    @Override
    public QNode visitTerm(QTerms node, final Void data) {
        // split term up into list of "elementary" QTerms nodes
        // (one per whitespace-separated word)
        var split = node.toString().trim().split("[\\s\\u3000]+");
        List<QNode> terms = Arrays.asList(split).stream()
                .map(termstr -> new QTerms(0, 0, QTerms.processTermWithSyntax(termstr, 0, 0)))
                .collect(Collectors.toList());

        // split always returns at least one element, so an all-whitespace term becomes one term
        // with empty text rather than null.
        if (terms.size() == 0) {
            return null;

        } else if (terms.size() == 1) {
            return terms.get(0);

        } else {
            // Multiple words become an AND group with zero positions, so source ranges are lost
            // for these nodes.
            return new QBoolGroup(0, 0, QBoolGroup.Operator.AND, terms);
        }
    }
}

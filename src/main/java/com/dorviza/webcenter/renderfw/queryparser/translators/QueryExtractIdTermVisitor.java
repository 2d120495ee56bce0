/*
 * Rewrites each term whose text has an id form into an id-term node and returns every other term
 * unchanged; non-term nodes go through the inherited transform.
 */
package com.dorviza.webcenter.renderfw.queryparser.translators;

import com.dorviza.webcenter.renderfw.queryparser.QIdTerm;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.renderfw.queryparser.QTerms;
import com.dorviza.webcenter.renderfw.queryparser.QTreeTransformVisitorBase;
import com.dorviza.webcenter.renderfw.utils.TypedIdEncoding;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Optional;

/**
 * Tree visitor that transforms "term" search nodes into id search nodes.
 */
public class QueryExtractIdTermVisitor extends QTreeTransformVisitorBase<Void>
{
    /**
     * Its default id type is what turns plain ids into typed ids in visitTerm.
     */
    private SearchField field;

    private QueryExtractIdTermVisitor(SearchField field) {
        this.field = field;
    }

    /**
     * An empty tree stays empty, and a null result from the visit also becomes empty.
     */
    public static Optional<QNode> transform(SearchField field, Optional<QNode> tree) {
        if (tree.isPresent()) {
            var q = new QueryExtractIdTermVisitor(field);
            return Optional.ofNullable(tree.get().visit(q, null));
        }
        return Optional.empty();
    }

    @Override
    public QNode visitTerm(QTerms node, final Void data) {
        var s = node.toString();
        // The plain-id check runs first, so matching text is tagged with the field's default type;
        // text that is already in typed form is kept as given.
        if (IdGenerator.isIDFormat(s)) {
            return new QIdTerm(node.start, node.end, field.getIndexUserCanEnterIdsInFilterDefaultIdsType().toTypedId(s));
        }
        else if (TypedIdEncoding.isTypedId(s)) {
            return new QIdTerm(node.start, node.end, s);
        }
        return node;
    }
}

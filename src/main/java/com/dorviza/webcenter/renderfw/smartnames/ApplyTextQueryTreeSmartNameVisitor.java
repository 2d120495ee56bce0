/*
 * Expands smart names inside a text query for one search field into their resolved values, keeping
 * the query's parsed structure. The static entry point builds a fresh visitor for each call,
 * because the call stores the resolver, the empty-value mode and the placeholder positions in
 * instance fields that the visit methods read. Each smart name is first replaced by one
 * placeholder character, so the query parser sees plain text. The parsed tree is then walked, and
 * each quoted phrase or term pattern is matched back to its smart names by offset, resolved, and
 * replaced by one node or an OR group of alternatives. A cleanup pass and toNiceString turn the
 * result back into query text.
 */
package com.dorviza.webcenter.renderfw.smartnames;

import com.dorviza.webcenter.renderfw.queryparser.QBoolGroup;
import com.dorviza.webcenter.renderfw.queryparser.QEmpty;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.renderfw.queryparser.QQuoted;
import com.dorviza.webcenter.renderfw.queryparser.QTerms;
import com.dorviza.webcenter.renderfw.queryparser.QTreeTransformVisitorBase;
import com.dorviza.webcenter.renderfw.queryparser.QueryParser;
import com.dorviza.webcenter.renderfw.queryparser.translators.QueryCleanupVisitor;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.instanceconfig.types.GlobalSmartNameSettingsInstanceConfig;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameResolver;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ApplyTextQueryTreeSmartNameVisitor extends QTreeTransformVisitorBase<Void> {
    private ApplyTextQueryTreeSmartNameVisitor() {

    }

    public static String resolveSmartnamesInFieldWithLuceneSyntax(SmartNameResolver preloadedResolver, SearchFieldFeaturesInfo searchFeatures, GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames handleEmptySmartnames, String queryStr, SearchField field) {
        return new ApplyTextQueryTreeSmartNameVisitor().resolveSmartnamesInFieldWithLuceneSyntaxImpl(preloadedResolver, searchFeatures, handleEmptySmartnames, queryStr, field);
    }

    /**
     * Returns "" when parsing yields no tree, or when every node is removed during the visit or
     * cleanup.
     */
    public String resolveSmartnamesInFieldWithLuceneSyntaxImpl(SmartNameResolver preloadedResolver, SearchFieldFeaturesInfo searchFeatures, GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames handleEmptySmartnames, String queryStr, SearchField field) {
        this.preloadedResolver = preloadedResolver;
        this.handleEmptySmartnames = handleEmptySmartnames;

        List<SmartNameStringPart> decodedSmartNameString = SmartNameEncoding.STANDARD.decodeSmartNameString(queryStr);

        // Replace every smart name with a placeholder character and remember its position in the query
        StringBuilder queryToParse = new StringBuilder();
        smartNames = new ArrayList<>();
        for (SmartNameStringPart part : decodedSmartNameString) {
            if (part.isTextPart()) {
                // Stray placeholder characters in plain text are deleted, so every placeholder in
                // queryToParse stands for exactly one recorded smart name.
                queryToParse.append(part.getAsText().replace(smartNameChar, ""));
            } else {
                // The stored offset is the placeholder's index in queryToParse. For example, text
                // "a ", smart name X, text " b" becomes "a " + placeholder + " b", and X is stored
                // at 2.
                smartNames.add(new Pair<>(queryToParse.length(), part.getAsSmartName()));
                queryToParse.append(smartNameChar);
            }
        }

        // Special characters are honoured when either the global search feature or the field's
        // filter value class enables them.
        final boolean specialCharactersEnabled = searchFeatures.getUseSpecialSearchCharacters()
                                                 || field.getJavaClassForRepresentingFilterValue().getIgnoreSpecialCharactersCheckbox();

        Optional<QNode> query = QueryParser.parse(queryToParse.toString(), specialCharactersEnabled, field.getIndexTokenized());
        if (!query.isPresent()) {
            return "";
        }

        // The visit may return null for the root under REMOVESMARTNAME, hence ofNullable; cleanup
        // can then leave nothing at all.
        query = QueryCleanupVisitor.cleanup(Optional.ofNullable(query.get().visit(this, null)));
        if (!query.isPresent()) {
            return "";
        }

        return query.get().toNiceString(field.getIndexTokenized());
    }

    /**
     * Single placeholder character that stands in for a smart name while the query is parsed.
     */
    private static final String smartNameChar = "\u009C";

    /**
     * Pairs of placeholder offset and smart name, in increasing offset order, filled once per call
     * before the tree is visited.
     */
    List<Pair<Integer, SmartName>> smartNames;
    private SmartNameResolver preloadedResolver;
    private GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames handleEmptySmartnames;

    private Collection<String> resolveSmartNames(int start, int end, String text) {
        // Keeps the smart names whose placeholder offset lies in the node's [start, end) range, in
        // query order. The k-th placeholder found in text is then paired with the k-th of these,
        // so the text must keep its placeholders in the original order.
        List<SmartName> allSmartNamesInRangeInOrder = smartNames.stream().filter(pair -> pair.getLeft() >= start && pair.getLeft() < end)
                .map(pair -> pair.getRight())
                .collect(Collectors.toList());

        // Rebuild the smart name string by putting the smart names back in place of the placeholders
        int smartNamesFound = 0;
        int processed = 0;
        int smartNameIdx = text.indexOf(smartNameChar);
        List<SmartNameStringPart> parts = new ArrayList<>();
        while (smartNameIdx != -1) {
            parts.add(SmartNameStringPart.makePlainTextPart(text.substring(processed, smartNameIdx)));
            parts.add(SmartNameStringPart.makeSmartNamePart(allSmartNamesInRangeInOrder.get(smartNamesFound)));
            smartNamesFound++;
            processed = smartNameIdx + 1;
            smartNameIdx = text.indexOf(smartNameChar, smartNameIdx + 1);
        }
        // The text after the last placeholder, or the whole text if there is none, is always
        // added, so a term without smart names is re-encoded as plain text and still goes through
        // the resolver.
        parts.add(SmartNameStringPart.makePlainTextPart(text.substring(processed)));

        String encodedSmartNameString = SmartNameEncoding.STANDARD.encodeSmartNameString(parts);
        // The resolver can return several strings for one input; the callers turn them into
        // alternatives.
        return this.preloadedResolver.resolveContainingSmartNames(null, encodedSmartNameString);
    }

    private QNode emptySmartName() {
        // REMOVESMARTNAME drops the node by returning null. EMPTYKEYWORD keeps an explicit empty
        // node. Any other value, null included, throws.
        if (handleEmptySmartnames == GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames.REMOVESMARTNAME) {
            return null;
        } else if (handleEmptySmartnames == GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames.EMPTYKEYWORD) {
            return QEmpty.create();
        } else {
            throw new IllegalStateException("Unexpected situation: invalid value for handleEmptySmartNames");
        }
    }

    @Override
    public QNode visitQuoted(QQuoted node, Void data) {
        Collection<String> resolved = resolveSmartNames(node.start, node.end, node.text);
        // Empty resolved strings are discarded, so a phrase whose smart names all resolve to ""
        // counts as empty.
        resolved = resolved.stream().filter(v -> v.length() != 0).collect(Collectors.toList());
        if (resolved.size() == 0) {
            return emptySmartName();
        } else if (resolved.size() == 1) {
            // The replacement keeps the original node's start and end offsets.
            return new QQuoted(node.start, node.end, resolved.iterator().next());
        } else {
            return new QBoolGroup(node.start, node.end, QBoolGroup.Operator.OR,
                    resolved.stream().map(s -> new QQuoted(node.start, node.end, s)).collect(Collectors.toList()));
        }
    }

    @Override
    public QNode visitTerm(QTerms node, Void data) {
        QTerms.TermPattern[] oldPattern = node.pattern;
        List<QTerms.TermPattern>[] newPatterns = new List[oldPattern.length];
        for (int i = 0; i < oldPattern.length; i++) {
            QTerms.TermPattern termPattern = oldPattern[i];
            // Wildcard patterns are kept unchanged and are never resolved.
            if (termPattern.isWildcard) {
                newPatterns[i] = Arrays.asList(termPattern);
            } else {
                Collection<String> resolved = resolveSmartNames(termPattern.start, termPattern.end, termPattern.text);
                newPatterns[i] = resolved.stream().map(t -> {
                    // A resolved value of exactly "*" becomes a wildcard pattern instead of a
                    // literal term.
                    if ("*".equals(t)) {
                        return new QTerms.TermPattern(true, t, termPattern.start, termPattern.end);
                    }
                    return new QTerms.TermPattern(false, t, termPattern.start, termPattern.end);
                }).collect(Collectors.toList());
            }
        }

        // Cartesian product across positions. For example, positions resolving to [a, b] and [c]
        // give [a c] and [b c]. A single position with no values makes the product empty.
        List<QTerms.TermPattern[]> combinations = makeCombinations(newPatterns, 0, new QTerms.TermPattern[0]);
        if (combinations.size() == 0) {
            return emptySmartName();
        } else {
            // The result is wrapped in an OR group even when there is only one combination.
            return new QBoolGroup(node.start, node.end, QBoolGroup.Operator.OR,
                    combinations.stream().map(pattern -> new QTerms(node.start, node.end, pattern)).collect(Collectors.toList()));
        }
    }

    // Builds every combination that picks one option per term position
    private List<QTerms.TermPattern[]> makeCombinations(List<QTerms.TermPattern>[] patterns, int idx, QTerms.TermPattern[] previous) {
        if (idx < patterns.length) {
            // next extends previous by one slot, and that last slot is overwritten for each option
            // in turn.
            QTerms.TermPattern[] next = new QTerms.TermPattern[previous.length + 1];
            for (int i = 0; i < previous.length; i++) {
                next[i] = previous[i];
            }

            List<QTerms.TermPattern> options = patterns[idx];

            List<QTerms.TermPattern[]> newPatterns = new ArrayList<>();
            options.stream().forEach(opt -> {
                next[next.length - 1] = opt;
                newPatterns.addAll(makeCombinations(patterns, idx + 1, next));
            });
            return newPatterns;
        } else {
            // The leaf copies the array because next is shared and rewritten by later options;
            // without the copy, all stored combinations would point to the same array. With zero
            // positions, one empty combination is returned.
            QTerms.TermPattern[] copy = new QTerms.TermPattern[previous.length];
            for (int i = 0; i < previous.length; i++) {
                copy[i] = previous[i];
            }
            List<QTerms.TermPattern[]> list = new ArrayList<>();
            list.add(copy);
            return list;
        }
    }
}

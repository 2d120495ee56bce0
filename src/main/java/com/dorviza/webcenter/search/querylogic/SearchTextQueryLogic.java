package com.dorviza.webcenter.search.querylogic;

import com.dorviza.webcenter.renderfw.queryparser.QEmpty;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.renderfw.queryparser.QQuoted;
import com.dorviza.webcenter.renderfw.queryparser.QueryParser;
import com.dorviza.webcenter.renderfw.queryparser.translators.QueryExtractIdTermVisitor;
import com.dorviza.webcenter.renderfw.queryparser.translators.QueryToSimpleQueryTranslator;
import com.dorviza.webcenter.renderfw.queryparser.translators.QueryToTokenizedQueryTranslator;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;

import java.util.Optional;

/**
 * Turns a raw filter string into a query tree, applying drop-down quoting, ID extraction,
 * tokenizing and star insertion in that order.
 */
public class SearchTextQueryLogic {
    public static Optional<QNode> parse(final String query, final boolean isDropdownValue,
            final SearchField field, final SearchFieldFeaturesInfo features,
            boolean tokenized, boolean applyTextQueryLogic) {
        // features is dereferenced here before any null check, so field must also be non-null on
        // this path despite the later check.
        final boolean specialCharactersEnabled = features.getUseSpecialSearchCharacters()
                || field.getJavaClassForRepresentingFilterValue().getIgnoreSpecialCharactersCheckbox();

        // Drop-down filters are quoted
        if (isDropdownValue && field.getJavaClassForRepresentingFilterValue().getQuoteDropdownValues()) {
            // The literal string "EMPTY" from a drop-down becomes an empty-value node instead of a
            // quoted search term.
            if ("EMPTY".equals(query)) {
                return Optional.of(QEmpty.create());
            } else {
                return Optional.of(QQuoted.createLiteral(query));
            }
        }

        // First parse the incoming query
        Optional<QNode> parsedQuery = QueryParser.parse(query, specialCharactersEnabled, tokenized);

        // ID extraction runs on the parsed tree before tokenizing, so ID terms are seen as the
        // user typed them.
        if (field != null && field.getIndexUserCanEnterIdsInFilter()) {
            parsedQuery = QueryExtractIdTermVisitor.transform(field, parsedQuery);
        }

        // An empty parse result is passed through unchanged rather than translated.
        if (tokenized && parsedQuery.isPresent()) {
            parsedQuery = Optional.of(QueryToTokenizedQueryTranslator.translate(parsedQuery.get()));
        }

        // If textQueryLogic requested and not a drop-down value, use the text
        // query logic
        if (applyTextQueryLogic && !isDropdownValue) {
            final SearchQueryInterpretationModeEnum queryInterpretationMode = field
                    .getJavaClassForRepresentingFilterValue().getQueryInterpretationMode();
            // Stars are added only for non-drop-down values; a drop-down value reaching here was
            // not quoted by the field class.
            if (
            // With special characters enabled, stars are only added when the
            // field always wants them
            (specialCharactersEnabled && queryInterpretationMode == SearchQueryInterpretationModeEnum.ALWAYS_ADD_STARS
                    // With special characters disabled, stars are added unless
                    // the field never wants them
                    || !specialCharactersEnabled
                            && queryInterpretationMode != SearchQueryInterpretationModeEnum.NEVER_USE_STARS)) {
                parsedQuery = QueryToSimpleQueryTranslator.handleSimpleSearchString(parsedQuery);
            }
        }
        return parsedQuery;
    }

    /**
     *
     * @param inputString
     *            string to be escaped
     * @param specialCharArray
     *            array of characters to escape
     * @param safeEscaping
     *            if set to true, characters preceded by an odd number of
     *            backslashes are considered already escaped and left as is
     * @return the modified string
     */
    public static String escapeAdvancedCharactersLegacyLuceneQuery(String inputString,
            String[] specialCharArray,
            boolean safeEscaping) {
        final char escapeChar = '\\';
        final StringBuffer stringBuff = new StringBuffer(inputString);
        for (String characterString : specialCharArray) {
            int position = 0;
            // The search restarts after the last handled match each time, so an inserted backslash
            // is never matched again when escaping "\\" itself.
            while (stringBuff.indexOf(characterString, position) != -1) {
                position = stringBuff.indexOf(characterString, position);
                // Count the backslashes directly before the special character;
                // an odd count means it is already escaped.
                boolean escape = true;
                if (safeEscaping) {
                    int previousCharPos = position - 1;
                    // Each backslash directly before the match flips the flag; for example "\\&"
                    // with one backslash leaves escape false and the "&" is skipped.
                    while (previousCharPos >= 0 && stringBuff.charAt(previousCharPos) == '\\') {
                        previousCharPos--;
                        escape = !escape;
                    }
                }
                if (escape) {
                    stringBuff.insert(position, escapeChar);
                    // Skips past the inserted backslash and the match, for example "a&b" becomes
                    // "a\&b" and the search resumes at index 3.
                    position = position + characterString.length() + 1;
                } else {
                    position = position + characterString.length();
                }
            }
        }
        return stringBuff.toString();
    }

    /**
     * Escapes every occurrence, even ones already preceded by a backslash.
     */
    public static String escapeAllAdvancedCharactersLegacyLuceneQuery(String inputString,
            String[] specialCharArray) {
        return escapeAdvancedCharactersLegacyLuceneQuery(inputString, specialCharArray, false);
    }

    /**
     * This method escapes special characters \ & | ( ) ~ that come from legacy
     * Lucene search, not the new Solr-esque search
     */
    public static String escapeAllAdvancedCharactersLegacyLuceneQuery(String inputString) {
        // The backslash is listed first so backslashes added for later characters are not escaped
        // a second time.
        String[] specialCharArray = { "\\", "&", "|",
                "(", ")", "~", };
        return escapeAllAdvancedCharactersLegacyLuceneQuery(inputString, specialCharArray);
    }
}

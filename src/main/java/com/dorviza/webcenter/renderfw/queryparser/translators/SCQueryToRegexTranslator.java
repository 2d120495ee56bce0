/*
 * A regex translator whose standard-tokenizer separators also cover punctuation and symbol ranges,
 * while whitespace mode falls back to the parent.
 */
package com.dorviza.webcenter.renderfw.queryparser.translators;

public class SCQueryToRegexTranslator extends QueryToRegexTranslator
{
    /**
     * Uses \p{Punct}, which replacePunct can rewrite to \p{P}.
     */
    private static final String TERM_ENDING_CHARACTERS_STANDARD = " \\t\\n\\p{Punct}\\u3000\\u2000-\\u206F\\u2E00-\\u2E7F\\r<>\\|\\^\\$\\+=\\(\\)-";

    @Override
    protected String getTokenSepChars() {
        if (!tokenized) {
             throw new IllegalStateException("Should not be called when setting is set to non-tokenized.");
        }
        return this.simulateStandardTokenizer ? TERM_ENDING_CHARACTERS_STANDARD : super.getTokenSepChars();
    }


    /**
     * Replaces the "p{Punct}" class in the given regex with "p{P}".
     */
    public static String replacePunct(String regex) {
        // This is a plain text replace, so every occurrence in the regex is changed.
        return regex.replace("p{Punct}", "p{P}");
    }
}

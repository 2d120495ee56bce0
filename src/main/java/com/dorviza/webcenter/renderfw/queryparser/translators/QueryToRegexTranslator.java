/*
 * Builds a regular expression string from a query tree. translate can first rewrite the tree into
 * single-word terms, then convert stores the tokenized flags on the instance, walks the tree with
 * the inner visitor and wraps the result in boundary checks so that it becomes capture group 1.
 * The inner visitor and subclasses read those flags through getTokenSepChars, so they must be set
 * before the walk.
 */
package com.dorviza.webcenter.renderfw.queryparser.translators;

import com.dorviza.webcenter.renderfw.queryparser.QBoolGroup;
import com.dorviza.webcenter.renderfw.queryparser.QEmpty;
import com.dorviza.webcenter.renderfw.queryparser.QI18nTags;
import com.dorviza.webcenter.renderfw.queryparser.QIdTerm;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.renderfw.queryparser.QNot;
import com.dorviza.webcenter.renderfw.queryparser.QQuoted;
import com.dorviza.webcenter.renderfw.queryparser.QTerms;
import com.dorviza.webcenter.renderfw.queryparser.QTreeVisitor;

/**
 * Translates a query tree into a regex.
 * <p>
 * The regex only matches the query part --- it is surrounded with an "optional whitespace/start"
 * / "optional whitespace/end" check and returned as capture group #1.
 */
public class QueryToRegexTranslator
{
    /**
     * The string is inserted into character classes, so its backslash sequences are regex escapes
     * and the final "-" stays literal.
     */
    private static final String TERM_ENDING_CHARACTERS_STANDARD = " \\t\\n\\u3000\\r,.:?!\\(\\)-";

    private static final String WHITESPACE = " \\t\\n\\u3000\\r";

    /**
     * Returned for nodes that have no regex form; it holds no regex metacharacters, so it can be
     * spliced into alternations without escaping.
     */
    private static final String NOMATCH = "@@nevermatch@@";


    protected boolean tokenized, simulateStandardTokenizer;


    /**
     * JAVA wraps the start boundary in a lookbehind; JAVASCRIPT uses a non-capturing group
     * instead, which consumes the boundary character but still leaves the query in group 1.
     */
    public enum RegexSyntax
    {
        JAVA(true),
        JAVASCRIPT(false);

        public final boolean supportsLookBackGroup;

        RegexSyntax(boolean supportsLookBackGroup) {
            this.supportsLookBackGroup = supportsLookBackGroup;
        }
    }


    public String translate(QNode tree, boolean tokenized, boolean simulateStandardTokenizer, RegexSyntax syntax) {
        if (tokenized) {
            tree = QueryToTokenizedQueryTranslator.translate(tree);
        }
        return convert(tree, tokenized, simulateStandardTokenizer, syntax);
    }


    private String convert(QNode tree, boolean tokenized, boolean simulateStandardTokenizer, RegexSyntax syntax) {
        this.tokenized = tokenized;
        this.simulateStandardTokenizer = simulateStandardTokenizer;

        QueryToRegexVisitor visitor = new QueryToRegexVisitor();
        String query = tree.visit(visitor, null);
        String termendRegex = tokenized ? "|[" + getTokenSepChars() + "]" : "";

        // Example: untokenized JAVA gives (?<=^)(query)(?=$), so the match must span the whole
        // input, while tokenized adds "|[separators]" to both boundaries.
        return (syntax.supportsLookBackGroup ? "(?<=" : "(?:") + "^" + termendRegex + ")("+query+")(?="+ "$" + termendRegex + ")";
    }


    protected String getTokenSepChars() {
        if (!tokenized) {
            throw new IllegalStateException("Should not be called when setting is set to non-tokenized.");
        }
        return this.simulateStandardTokenizer ? TERM_ENDING_CHARACTERS_STANDARD : WHITESPACE;
    }

    private class QueryToRegexVisitor implements QTreeVisitor<Void, String> {
        @Override
        public String visitBoolGroup(QBoolGroup node, Void data) {
            // Every child becomes one alternative whatever the group's operator, so the group
            // matches wherever any child's pattern matches.
            StringBuilder str = new StringBuilder();
            for (QNode child : node.children) {
                if (str.length() > 0) {
                    str.append("|");
                }

                str.append(child.visit(this, data));
            }

            return "(?:" + str.toString() + ')';
        }


        @Override
        public String visitEmpty(QEmpty node, Void data) {
            return NOMATCH;
        }


        @Override
        public String visitNot(QNot node, Void data) {
            // Only the left side becomes a regex: a left side made of a single wildcard piece
            // yields NOMATCH, and so does a NOT with no left side.
            if (node.left.isPresent()) {
                if (node.left.get() instanceof QTerms && ((QTerms)node.left.get()).pattern.length == 1 && (((QTerms)node.left.get()).pattern[0]).isWildcard) {
                    // matches nothing
                    return NOMATCH;
                } else {
                    return node.left.get().visit(this, data);   // --> FIXME:   should also include negated children
                }
            }
            return NOMATCH;
        }


        private String escapeRegExp(String value) {
            // Puts a backslash before each regex metacharacter, so a.b(c) becomes a\.b\(c\).
            return value.replaceAll("[.*+?^${}()|\\[\\]\\\\]", "\\\\$0");
        }


        @Override
        public String visitQuoted(QQuoted node, Void data) {
            // Each single space becomes a lazy run of one or more separator characters, so "foo
            // bar" also matches across tabs or repeated spaces; an empty quote yields NOMATCH.
            String text = escapeRegExp(node.text).replace(" ",
                    "[" + (tokenized ? getTokenSepChars() : WHITESPACE) + "]+?");
            if (text.length() == 0) {
                return NOMATCH;
            }

            return text;
        }


        @Override
        public String visitTerm(QTerms node, Void data) {
            StringBuilder term = new StringBuilder();
            int minimallength = 0;

            // minimallength counts the characters a match must contain: literals, including "~"
            // taken literally, add their length, "?" adds one and "*" adds nothing.
            for (QTerms.TermPattern piece : node.pattern) {
                if (!piece.isWildcard || "~".equals(piece.text)) {
                    minimallength += piece.text.length();
                    term.append(escapeRegExp(piece.text));
                } else if ("*".equals(piece.text)) {
                    term.append((tokenized ? "[^" + getTokenSepChars() + "]" : ".") + "*");
                } else if ("?".equals(piece.text)) {
                    minimallength++;
                    term.append(tokenized ? "[^ \\t\\n\\u3000\\r]" : ".");
                } else {
                    throw new RuntimeException("Unexpected wildcard: " + piece.text);
                }
            }

            // A term made only of "*" pieces would match the empty string, so it becomes one or
            // more non-separator characters instead; for example "*" untokenized gives .+.
            if (minimallength == 0) {
                return (tokenized ? "[^" + getTokenSepChars() + "]" : ".") + "+";
            } else {
                return term.toString();
            }
        }


        @Override
        public String visitIdTerm(QIdTerm node, Void data) {
            return NOMATCH;
        }


        @Override
        public String visitI18nTags(QI18nTags node, Void data) {
            return NOMATCH;
        }
    }
}

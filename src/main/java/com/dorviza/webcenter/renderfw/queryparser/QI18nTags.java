/*
 * Leaf holding a list of tags that renders, in every form, as one quoted literal, so the quoted
 * node's escaping also applies to the tag text.
 */
package com.dorviza.webcenter.renderfw.queryparser;

import java.util.Arrays;
import java.util.stream.Collectors;

public class QI18nTags extends QNode {
    public static String QUOTEDPREFIX = "i18n~//";
    public static String QUOTEDSEPARATOR = "/~/";

	public final String[] tags;

	public QI18nTags(int start, int end, String[] tags) {
		super(start, end);
		this.tags = tags;
	}

	@Override
	public <T,R> R visit(QTreeVisitor<T,R> visitor, T data) {
		return visitor.visitI18nTags(this, data);
	}

	@Override
	public String toString() {
        // Tags a and b give the prefix, then a, the separator and b, all wrapped in double quotes.
        return QQuoted.createLiteral(QUOTEDPREFIX+Arrays.asList(tags).stream().collect(Collectors.joining(QUOTEDSEPARATOR))).toString();
	}

	@Override
	public String toDebugString() {
		return toString();
	}

	@Override
	public String toNiceString(boolean fieldTokenized, QueryOperatorPriority operatorPriority) {
		return toString();
	}

	public static QI18nTags create(String[] tags) {
		return new QI18nTags(0, 0, tags);
	}
}

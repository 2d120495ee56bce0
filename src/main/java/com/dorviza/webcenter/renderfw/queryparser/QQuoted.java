/*
 * Leaf for a quoted phrase with an optional slop; all renderings escape backslashes and double
 * quotes and wrap the text in quotes.
 */
package com.dorviza.webcenter.renderfw.queryparser;

public class QQuoted extends QNode {

	public final String text;
	public final int slop;

	public QQuoted(int start, int end, String text) {
		this(start, end, text, 0);
	}

	public QQuoted(int start, int end, String text, int slop) {
		super(start, end);
		this.text = text;
		this.slop = slop;
	}

	@Override
	public <T,R> R visit(QTreeVisitor<T,R> visitor, T data) {
		return visitor.visitQuoted(this, data);
	}

	@Override
	public String toString() {
		// Backslashes are doubled first so the ones added before quotes are not doubled again;
		// slop 2 appends ~2, while zero or less appends nothing.
		return "\""+text.replace("\\", "\\\\").replace("\"", "\\\"")+"\""+(slop > 0 ? "~"+slop : "");
	}

	@Override
	public String toDebugString() {
		return "\""+text.replace("\\", "\\\\").replace("\"", "\\\"")+"\""+(slop > 0 ? "~"+slop : "");
	}

	@Override
	public String toNiceString(boolean fieldTokenized, QueryOperatorPriority operatorPriority) {
		return toString();
	}

	public static QQuoted createLiteral(String text) {
		return new QQuoted(0, 0, text);
	}
}

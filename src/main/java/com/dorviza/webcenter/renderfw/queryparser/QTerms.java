/*
 * Leaf for a term built from pieces that are either literal text or a single wildcard character.
 * processTermWithSyntax splits raw term text into those pieces, and toString reverses that by
 * escaping special characters in literal pieces and backslashing keywords at word starts.
 */
package com.dorviza.webcenter.renderfw.queryparser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

public class QTerms extends QNode {

	/**
	 * One piece of a term with its own source positions; a wildcard piece is rendered raw, a
	 * literal piece escaped.
	 */
	public static final class TermPattern {
		public final boolean isWildcard;
		public final String text;
		public final int start;
		public final int end;
		public TermPattern(boolean isWildcard, String text, int start, int end) {
			this.isWildcard = isWildcard;
			this.text = text;
			this.start = start;
			this.end = end;
		}

		@Override
		public String toString() {
			if(isWildcard)
				return this.text;
			StringBuilder b = new StringBuilder();
			for(int i = 0; i < text.length(); i++) {
				if(isTermEscapeableCharacter(text.charAt(i)))
					b.append("\\");
				b.append(text.charAt(i));
			}
			return b.toString();
		}

		public String toDebugString() {
			if(isWildcard)
				return this.text;
			StringBuilder b = new StringBuilder();
			for(int i = 0; i < text.length(); i++) {
				if(text.charAt(i) == '*' || text.charAt(i) == '?' || text.charAt(i) == '\\' || text.charAt(i) == '~')
					b.append("\\");
				b.append(text.charAt(i));
			}
			return b.toString();
		}
	}

	public final TermPattern[] pattern;

	public QTerms(int start, int end, TermPattern[] pattern) {
		super(start, end);
		this.pattern = pattern;
	}

	@Override
	public <T,R> R visit(QTreeVisitor<T,R> visitor, T data) {
		return visitor.visitTerm(this, data);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(Arrays.asList(pattern).stream().map((p) -> p.toString()).collect(Collectors.joining()));

		// Visits position 0 and each position just after a space or bracket; a keyword there gets
		// a backslash, so pie OR cake becomes pie \OR cake. The test is a prefix match, so ORANGE
		// is escaped too.
		int idx = -1;
		do {
			idx++;
			if(isTermEscapeableKeyword(str.toString(), idx))
				str.insert(idx, '\\');

			// find next idx, either separators or brackets
			int spaceIdx = str.indexOf(" ", idx+1); if(spaceIdx == -1) spaceIdx = Integer.MAX_VALUE;
			int bracketOpenIdx = str.indexOf("(",idx+1); if(bracketOpenIdx == -1) bracketOpenIdx = Integer.MAX_VALUE;
			int bracketCloseIdx = str.indexOf(")",idx+1); if(bracketCloseIdx == -1) bracketCloseIdx = Integer.MAX_VALUE;
			idx = Math.min(Math.min(spaceIdx, bracketOpenIdx), bracketCloseIdx);
		} while(idx != Integer.MAX_VALUE);
		return str.toString();
	}

	@Override
	public String toDebugString() {
		return "<"+Arrays.asList(pattern).stream().map((p) -> p.toDebugString()).collect(Collectors.joining())+">";
	}

	@Override
	public String toNiceString(final boolean fieldTokenized, QueryOperatorPriority operatorPriority) {
		String str = toString();

		QueryOperatorPriority myPriority = QueryOperatorPriority.TERM;

		// With tokenized fields, any space, tab, ideographic space or line break makes the term
		// act like an AND of words: it stays bare inside AND or OR but is bracketed inside NOT,
		// since 3 > 2.
		if(fieldTokenized && (str.indexOf(' ') >= 0 || str.indexOf('\t') >= 0 || str.indexOf('\u3000') >= 0 || str.indexOf('\r') >= 0 || str.indexOf('\n') >= 0)) {
			myPriority = QueryOperatorPriority.AND;
		}

		if(myPriority.priority > operatorPriority.priority) {
			return "("+str+")";
		} else {
			return str;
		}
	}

	public static QTerms createFromText(String text) {
		return new QTerms(0, 0, new TermPattern[]{new TermPattern(false, text.trim(), (0), (0))});
	}

	public static QTerms createMatchAllWildcard() {
		return new QTerms(0, 0, new TermPattern[]{new TermPattern(true, "*", (0), (0))});
	}

	public static boolean isTermEscapeableCharacter(char c) {
		return c == '&' || c == '|' || c == '\\' || c == '*' || c == '?' || c == '"' || c == '(' || c == ')' || c == '~';
	}

	/**
	 * Prefix test at index: true when the text there starts with OR, AND, NOT or EMPTY, false when
	 * too few characters remain.
	 */
	public static boolean isTermEscapeableKeyword(String str, int index) {
		return ((index+2 <= str.length() && str.substring(index, index+2).equals("OR"))
			|| (index+3 <= str.length() && str.substring(index, index+3).equals("AND"))
			|| (index+3 <= str.length() && str.substring(index, index+3).equals("NOT"))
			|| (index+5 <= str.length() && str.substring(index, index+5).equals("EMPTY")));
	}

	/** Parses the term to recognize and resolve text patterns */
	public static TermPattern[] processTermWithSyntax(String text, int start, int end) {
		// patternstart and patternlength track source offsets of the current literal run, counting
		// escape backslashes, so piece positions plus start point back into the query.
		int patternstart = 0;
		int patternlength = 0;
		ArrayList<TermPattern> parts = new ArrayList<TermPattern>();
		StringBuilder t = new StringBuilder();
		boolean afterSpace = true;
		for(int i = 0; i < text.length(); i++) {
			// afterSpace is only ever set to true, so a backslash before a keyword is counted in
			// the length but dropped from the text at any position.
			if(afterSpace && text.charAt(i) == '\\' && isTermEscapeableKeyword(text, i + 1)) {
				patternlength++;
			} else if(text.charAt(i) == '\\' && i+1 < text.length() && isTermEscapeableCharacter(text.charAt(i+1))) {
				i++;
				t.append(text.charAt(i));
				patternlength += 2;
			} else if(text.charAt(i) == '*'
				|| text.charAt(i) == '?'
				|| text.charAt(i) == '~') {
				// A wildcard first flushes the pending literal, then becomes its own piece: a*b
				// gives a, * and b at offsets 0-1, 1-2 and 2-3 past start.
				if(t.length() > 0) {
					parts.add(new TermPattern(false, t.toString(), (start+patternstart), (start+patternstart+patternlength)));
					t = new StringBuilder();
					patternstart += patternlength;
					patternlength = 0;
				}
				parts.add(new TermPattern(true, ""+text.charAt(i), (start+patternstart), (start+patternstart+1)));
				patternstart++;
			} else {
				if(text.charAt(i) == ' ')
					afterSpace = true;
				t.append(text.charAt(i));
				patternlength ++;
			}
		}
		// Flushes the trailing literal; empty text gives an empty array.
		if(t.length() > 0) {
			parts.add(new TermPattern(false, t.toString(), (start+patternstart), (start+patternstart+patternlength)));
		}
		return parts.toArray(new TermPattern[parts.size()]);
	}
}

package com.dorviza.webcenter.renderfw.queryparser;

import com.dorviza.webcenter.search.SearchErrorTags;
import com.dorviza.webcenter.shared.util.Pair;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Recursive descent parser over tokens from QueryTextToTokenProcessor; precedence from loosest is
 * OR, AND, implicit AND between adjacent leaves, NOT.
 */
public class QueryTokenToTreeProcessor {

	private String query;
	private List<QueryTextToTokenProcessor.Token> tokens;
	private int index;

	/**
	 * Tokens are expected to end with EOL; an empty query yields Optional.empty().
	 */
	public Optional<QNode> process(String query, List<QueryTextToTokenProcessor.Token> tokens) {
		this.query = query;
		this.tokens = tokens;
		this.index = 0;
		return Optional.ofNullable(expression(true));
	}

	// ****************************************************************************************
	// ** Recursive descent parser implementation
	// ****************************************************************************************

	// expression ::= or
	private QNode expression(boolean root) {
		// Reaching EOL at the start means an empty expression; inside brackets, leaf turns the
		// null result into a missing-bracket error.
		if (at(index).type == QueryTextToTokenProcessor.TokenType.EOL) { // empty expression
			return null;
		}
		QNode n = or();
		// Only the top level has to consume every token; nested calls stop at a closing bracket.
		if (root && at(index).type != QueryTextToTokenProcessor.TokenType.EOL) {
			error("Unexpected token");
		}
		return n;
	}

	// or ::= and { OR and }
	private QNode or() {
		QNode left = and();
		if (at(index).type == QueryTextToTokenProcessor.TokenType.OR) {
			// generate all children
			List<QNode> children = new ArrayList<>();
			children.add(left);
			do {
				index++; // skip OR token
				QNode right = and(); // parse next and() expression node
				children.add(right);
			} while (at(index).type == QueryTextToTokenProcessor.TokenType.OR);
			// Group spans run from the first child's start to the last child's end, so "a OR b OR
			// c" is one flat OR group with three children, not nested groups.
			return new QBoolGroup(children.get(0).start, children.get(children.size() - 1).end, QBoolGroup.Operator.OR,
					Collections.unmodifiableList(children));
		} else {
			return left;
		}
	}

	// and ::= multileaves { AND multileaves }
	private QNode and() {
		QNode left = multileaves();
		if (at(index).type == QueryTextToTokenProcessor.TokenType.AND) {
			// generate all children
			List<QNode> children = new ArrayList<>();
			children.add(left);
			do {
				index++; // skip AND token
				QNode right = multileaves(); // parse next multileaves() expression node
				children.add(right);
			} while (at(index).type == QueryTextToTokenProcessor.TokenType.AND);
			return new QBoolGroup(children.get(0).start, children.get(children.size() - 1).end, QBoolGroup.Operator.AND,
					Collections.unmodifiableList(children));
		} else {
			return left;
		}
	}

	// multileaves ::= not { not }
	// a sequence of leaves is treated as an implicit AND
	private QNode multileaves() {
		QNode left = not();
		List<QNode> children = new ArrayList<>();
		children.add(left);
		// A following leaf or NOT with no operator continues an implicit AND, so "a b" parses like
		// "a AND b".
		while (checkForLeaf() || at(index).type == QueryTextToTokenProcessor.TokenType.NOTKEYWORD) {
			QNode right = not(); // parse next not() expression node
			children.add(right);
		}
		if (children.size() > 1) {
			return new QBoolGroup(children.get(0).start, children.get(children.size() - 1).end, QBoolGroup.Operator.AND,
					Collections.unmodifiableList(children));
		} else {
			return left;
		}
	}

	// not ::= NOT leaf | NOT NOT leaf | leaf NOT leaf | [leaf NOT] NOT leaf NOT leaf...
	private QNode not() {
		QueryTextToTokenProcessor.Token t = at(index);
		if (t.type == QueryTextToTokenProcessor.TokenType.NOTKEYWORD) {
			// starts with a NOT: NOT...
			List<QNode> childrenright = new ArrayList<>();
			do {
				index++; // skip NOT token
				QNode right = leaf(); // parse next leaf() expression node
				childrenright.add(right);
			} while (at(index).type == QueryTextToTokenProcessor.TokenType.NOTKEYWORD);
			// A leading NOT has no positive part; "NOT a NOT b" gives one QNot with children a and
			// b.
			return new QNot(t.start, childrenright.get(childrenright.size() - 1).end, Optional.empty(), childrenright);
		} else {
			// could be a single leaf, or a first leaf followed by a NOT: leaf...
			QNode left = leaf();
			if (at(index).type == QueryTextToTokenProcessor.TokenType.NOTKEYWORD) {
				List<QNode> childrenright = new ArrayList<>();
				do {
					index++; // skip NOT token
					QNode right = leaf(); // parse next leaf() expression node
					childrenright.add(right);
				} while (at(index).type == QueryTextToTokenProcessor.TokenType.NOTKEYWORD);
				// "a NOT b NOT c" gives one QNot that keeps a and excludes both b and c.
				return new QNot(left.start, childrenright.get(childrenright.size() - 1).end, Optional.of(left), childrenright);
			} else {
				return left;
			}
		}
	}

	// leaf ::= (expression) | TEXT | QUOTED | EMPTY
	private QNode leaf() {
		if (at(index).type == QueryTextToTokenProcessor.TokenType.LBRACKET) {
			index++; // skip opening bracket
			QNode n = expression(false);
			// Empty brackets "()" also fail here, because the inner expression returns null.
			if (n != null && at(index).type == QueryTextToTokenProcessor.TokenType.RBRACKET) {
				index++; // skip closing bracket
				return n;
			} else {
				error("Missing closing bracket");
			}
		} else if (at(index).type == QueryTextToTokenProcessor.TokenType.TEXT) {
			QueryTextToTokenProcessor.Token t = at(index);
			index++; // skip text token
			return new QTerms(t.start, t.end, QTerms.processTermWithSyntax(t.text, t.start, t.end));
		} else if (at(index).type == QueryTextToTokenProcessor.TokenType.QUOTED) {
			QueryTextToTokenProcessor.Token t = at(index);
			index++; // skip quoted token
			Pair<String, Integer> quotedText = preprocessQuotedText(t.text);
			// re-interpret custom dual-word handling
			if (quotedText.getLeft().startsWith(QI18nTags.QUOTEDPREFIX)) {
				return new QI18nTags(t.start, t.end, quotedText.getLeft().substring(QI18nTags.QUOTEDPREFIX.length()).split(QI18nTags.QUOTEDSEPARATOR));
			} else {
				return new QQuoted(t.start, t.end, quotedText.getLeft(), quotedText.getRight());
			}
		} else if (at(index).type == QueryTextToTokenProcessor.TokenType.EMPTYKEYWORD) {
			QueryTextToTokenProcessor.Token t = at(index);
			index++; // skip EMPTY token
			return new QEmpty(t.start, t.end);
		} else {
			error("Unexpected token");
		}
		return null; // error() always throws
	}

	private boolean checkForLeaf() {
		return (at(index).type == QueryTextToTokenProcessor.TokenType.LBRACKET // start of nested expression
				|| at(index).type == QueryTextToTokenProcessor.TokenType.TEXT // start of free term
				|| at(index).type == QueryTextToTokenProcessor.TokenType.QUOTED // start of quoted term
				|| at(index).type == QueryTextToTokenProcessor.TokenType.EMPTYKEYWORD); // start of a separate EMPTY keyword
	}

	/**
	 * Remove quotes and resolve \"-escaped quotes. Parse out the trailing slop if it exists
	 * 
	 * @param text
	 * @return
	 */
	private Pair<String, Integer> preprocessQuotedText(String text) {
		int lastQuote = text.lastIndexOf('"');
		int slop = 0;
		if (lastQuote != text.length() - 1) {
			// handle trailing slop ~123.45
			String slopStr = text.substring(lastQuote + 2);
			if (slopStr.length() > 0) {
				try {
					slop = Float.valueOf(slopStr).intValue();
				} catch (NumberFormatException e) {
					// not a float literal, continue with slop is 0
				}
			}
		}
		// Strips the outer quotes and then unescapes \" before \\.
		return new Pair<>(text.substring(1, lastQuote).replace("\\\"", "\"").replace("\\\\", "\\"), slop);
	}

	private QueryTextToTokenProcessor.Token at(int index) {
		if (index >= 0 && index < tokens.size()) {
			return tokens.get(index);
		} else {
			// Reads past either end return a shared EOL token at position -1, so lookahead never
			// throws.
			return (OUTOFBOUNDS);
		}
	};

	private final QueryTextToTokenProcessor.Token OUTOFBOUNDS = new QueryTextToTokenProcessor.Token(QueryTextToTokenProcessor.TokenType.EOL, -1, -1, null);

	private void error(String msg) {
		throw new WebCenterRemoteException(
				SearchErrorTags.SEARCHPARSEFAILED,
				msg + " at index " + at(index).start + "\r\n" + query + "\r\n"
						+ (at(index).start > 0 ? String.format("%1$" + at(index).start + "s", "") : "") + "^");
	}

}

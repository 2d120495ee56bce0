package com.dorviza.webcenter.renderfw.queryparser;

import com.dorviza.webcenter.search.SearchErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-pass tokenizer: the text of all tokens concatenated in order equals the original query,
 * because each token starts where the previous one ended.
 */
public class QueryTextToTokenProcessor {

	private String query;
	private int index;
	private List<Token> tokens;

	public static class Token {
		public final TokenType type;
		public final int start;
		public final int end;
		public final String text;

		public Token(TokenType type, int start, int end, String text) {
			this.type = type;
			this.start = start;
			this.end = end;
			this.text = text;
		}
	}

	public enum TokenType {
		WHITESPACE, AND, OR, NOTKEYWORD, EMPTYKEYWORD, LBRACKET, RBRACKET, QUOTED, EOL, TEXT
	}

	/**
	 * Start of the token being built and its type; a null type means no token is open, so
	 * finishToken then does nothing.
	 */
	int currentStart;
	TokenType type;

	/**
	 * Split given query string into tokens representing the syntactical
	 * constructs of full-text syntax
	 * 
	 * @param query
	 * @return list of tokens
	 */
	public List<Token> process(String query) {
		// Ensure the query ends with an EOL to properly detect end of statement
		query += '\0';
		this.query = query;
		this.index = 0;
		this.tokens = new ArrayList<>();
		this.currentStart = 0;
		this.type = null;

		while (index < query.length()) {
			// A backslash only escapes a character that QTerms accepts; any other backslash falls
			// through and is read as text.
			if (escapeChar(0) && QTerms.isTermEscapeableCharacter(get(1))) {
				// Escaped character handling
				// The escaped character is kept inside the current TEXT or QUOTED token
				if (type == TokenType.TEXT || type == TokenType.QUOTED) {
					// do nothing, combine escaped char' with the preceding characters
				} else {
					// Cuts the open token just before the backslash, so the new TEXT token starts
					// at the backslash itself.
					this.finishToken(index - 1);
					this.type = TokenType.TEXT;
				}
				index++; // skip escaped character
			} else if (quote(0)) {
				// Quoted text handling, a quote either opens or closes a QUOTED token
				if (type == TokenType.QUOTED) {
					// handle trailing slop ~123.45
					if (get(1) == '~') {
						// Skips "~" and then digits and dots, so for "a"~2.5 the index ends on the
						// final "5" and the slop stays in the QUOTED token.
						int sloplookahead = 2;
						char slop = get(sloplookahead);
						while ((slop >= '0' && slop <= '9') || slop == '.') {
							sloplookahead++;
							slop = get(sloplookahead);
						}
						// Minus one because the index++ at the end of the loop moves past the last
						// slop character.
						index += sloplookahead - 1;
					}
					// end of quoted text, cut token
					finishToken(index);
					this.type = null;
				} else {
					this.finishToken(index - 1);
					this.type = TokenType.QUOTED;
				}
			} else if (type == TokenType.QUOTED) {
				// Inside quoted text we are ok with all characters, except closing quotes
			} else if (whiteSpace(0)) {
				// Whitespace handling
				if (type == TokenType.WHITESPACE) {
					// Continue parsing whitespace block, do nothing
				} else {
					// Start parsing whitespace block
					this.finishToken(index - 1);
					this.type = TokenType.WHITESPACE;
				}
			} else if (bracket(0)) {
				this.finishToken(index - 1);
				// Each bracket is its own one-character token, closed right away.
				if (query.charAt(index) == '(') {
					this.type = TokenType.LBRACKET;
				} else {
					this.type = TokenType.RBRACKET;
				}
				this.finishToken(index);
			} else if (eol(0)) {
				// The appended '\0' always ends the loop here with a zero-length EOL token; an
				// earlier '\0' in the query also ends parsing at that point.
				this.finishToken(index - 1);
				this.type = TokenType.EOL;
				this.finishToken(index);
				break;
			} else if (type == TokenType.TEXT) {
				// Parsing plain text, but still wait for operators, parentheses or end of String
				// do nothing
			} else if (not(0)) {
				// handle NOT
				this.finishToken(index - 1);
				// Keywords only count at token start and must be followed by a separator, so
				// "NOTE" or "xNOT" stay TEXT.
				this.type = TokenType.NOTKEYWORD;
				index++; // skip O
				index++; // skip T
				this.finishToken(index);
			} else if (empty(0)) {
				// handle EMPTY
				this.finishToken(index - 1);
				this.type = TokenType.EMPTYKEYWORD;
				index++; // skip M
				index++; // skip P
				index++; // skip T
				index++; // skip Y
				this.finishToken(index);
			} else if (andSymbols(0)) {
				// handle AND
				this.finishToken(index - 1);
				this.type = TokenType.AND;
				index++; // skip second &
				this.finishToken(index);
			} else if (orSymbols(0)) {
				// handle OR
				this.finishToken(index - 1);
				this.type = TokenType.OR;
				index++; // skip second |
				this.finishToken(index);
			} else if (andKeyword(0)) {
				// handle AND keyword
				this.finishToken(index - 1);
				this.type = TokenType.AND;
				index++; // skip N
				index++; // skip D
				this.finishToken(index);
			} else if (orKeyword(0)) {
				// handle OR keyword
				this.finishToken(index - 1);
				this.type = TokenType.OR;
				index++; // skip R
				this.finishToken(index);
			} else {
				// Beginning of TEXT
				this.finishToken(index - 1);
				this.type = TokenType.TEXT;
			}

			index++;
		}
		// An unclosed quote runs to the end of the query and is reported as an error instead of
		// becoming a token.
		if (type == TokenType.QUOTED) {
			error("Unexpected end of query, missing end quote");
		}
		return tokens;
	}

	/**
	 * End the current token at given position
	 * 
	 * @param endIndex
	 */
	private void finishToken(int endIndex) {
		// Clamps the end so a token never includes the appended '\0'; query.length() - 2 is the
		// last real character.
		endIndex = Math.min(endIndex, query.length() - 2);
		if (type != null) {
			// Save current block with the specified endindex to the token list
			tokens.add(new Token(type, currentStart, endIndex + 1, query.substring(currentStart, endIndex + 1)));
			// Set the next block start index
			currentStart = endIndex + 1;
			this.type = null;
		}
	}

	private void error(String msg) {
		throw new WebCenterRemoteException(
				SearchErrorTags.SEARCHPARSEFAILED,
				msg + " at index " + index + "\r\n" + query + "\r\n" + (index > 0 ? String.format("%1$" + index + "s", "") : "") + "^");
	}

	// ****************************************************************************************
	// ** Utility methods for readability
	// ****************************************************************************************

	private char get(int lookAhead) {
		// Reads past the end as '\0', so lookahead checks near the end behave like hitting end of
		// query.
		return index + lookAhead < query.length() ? query.charAt(index + lookAhead) : '\0';
	}

	private boolean whiteSpace(int lookAhead) {
		char c = get(lookAhead);
		// The tab and fullwidth-space cases compare against literal characters in the source, so
		// the file encoding must keep them.
		return c == ' ' // default whitespace
				|| c == '	' // tab
				|| c == '　' // 3000 fullwidth space (chinese)
				|| c == '\r' // CR carriage return
				|| c == '\n'; // LF linefeed
	}

	private boolean escapeChar(int lookAhead) {
		char c = get(lookAhead);
		return c == '\\';
	}

	private boolean eol(int lookAhead) {
		char c = get(lookAhead);
		return c == '\0';
	}

	private boolean bracket(int lookAhead) {
		char c = get(lookAhead);
		return c == '('
				|| c == ')';
	}

	private boolean quote(int lookAhead) {
		char c = get(lookAhead);
		return c == '"';
	}

	private boolean not(int lookAhead) {
		return get(lookAhead) == 'N' && get(lookAhead + 1) == 'O' && get(lookAhead + 2) == 'T'
				&& (whiteSpace(lookAhead + 3)
						|| bracket(lookAhead + 3)
						|| eol(lookAhead + 3)
						|| quote(lookAhead + 3));
	}

	private boolean empty(int lookAhead) {
		return get(lookAhead) == 'E' && get(lookAhead + 1) == 'M' && get(lookAhead + 2) == 'P'
				&& get(lookAhead + 3) == 'T' && get(lookAhead + 4) == 'Y'
				&& (whiteSpace(lookAhead + 5)
						|| bracket(lookAhead + 5)
						|| eol(lookAhead + 5)
						|| quote(lookAhead + 5)
						|| andSymbols(lookAhead + 5)
						|| orSymbols(lookAhead + 5));
	}

	private boolean andSymbols(int lookAhead) {
		return get(lookAhead) == '&' && get(lookAhead + 1) == '&'
				&& (whiteSpace(lookAhead + 2)
						|| bracket(lookAhead + 2)
						|| quote(lookAhead + 2)
						|| eol(lookAhead + 2)
						|| not(lookAhead + 2)
						|| empty(lookAhead + 2));
	}

	private boolean orSymbols(int lookAhead) {
		return get(lookAhead) == '|' && get(lookAhead + 1) == '|'
				&& (whiteSpace(lookAhead + 2)
						|| bracket(lookAhead + 2)
						|| quote(lookAhead + 2)
						|| eol(lookAhead + 2)
						|| not(lookAhead + 2)
						|| empty(lookAhead + 2));
	}

	private boolean andKeyword(int lookAhead) {
		return get(lookAhead) == 'A' && get(lookAhead + 1) == 'N' && get(lookAhead + 2) == 'D'
				&& (whiteSpace(lookAhead + 3)
						|| bracket(lookAhead + 3)
						|| quote(lookAhead + 3)
						|| eol(lookAhead + 3));
	}

	private boolean orKeyword(int lookAhead) {
		return get(lookAhead) == 'O' && get(lookAhead + 1) == 'R'
				&& (whiteSpace(lookAhead + 2)
						|| bracket(lookAhead + 2)
						|| quote(lookAhead + 2)
						|| eol(lookAhead + 2));
	}
}

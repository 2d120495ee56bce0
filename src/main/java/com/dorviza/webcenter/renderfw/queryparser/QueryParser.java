/*
 * Turns query text into a node tree in fixed stages. It tokenizes, optionally demotes brackets to
 * text, and drops whitespace while merging adjacent words or inserting implicit ANDs. It then
 * builds the tree and runs the cleanup visitor. The bracket and whitespace stages edit the token
 * list in place, so it must be mutable.
 */
package com.dorviza.webcenter.renderfw.queryparser;

import com.dorviza.webcenter.renderfw.queryparser.QueryTextToTokenProcessor.Token;
import com.dorviza.webcenter.renderfw.queryparser.QueryTextToTokenProcessor.TokenType;
import com.dorviza.webcenter.renderfw.queryparser.translators.QueryCleanupVisitor;
import com.dorviza.webcenter.search.SearchErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;

public class QueryParser {

	/** Parses the given query and returns the resulting query tree.
	 * 
	 * @param advancedCharacters Whether brackets are always treated as syntax.
	 * Otherwise tries to do it's best at implied braces.
	 * 
	 */
	public static Optional<QNode> parse(String query, boolean advancedCharacters, boolean notForWord) throws WebCenterRemoteException {

		List<Token> tokens = stepSplitIntoTokens(query);

		// Without advanced characters, a bracket pair stays syntax only when an operator-like
		// token appears while it is open; otherwise it is read as text.
		if(!advancedCharacters)
			tokens = stepSearchOnBrackets(tokens);

		tokens = stepApplyWhitespaceLogic(tokens, notForWord);

		Optional<QNode> tree = stepTokensToTree(query, tokens);
		tree = cleanupTree(tree);

		return tree;
	}

	public static List<Token> stepSplitIntoTokens(final String query) {
		return new QueryTextToTokenProcessor().process(query);
	}

	public static List<Token> stepSearchOnBrackets(final List<Token> tokens) {

		// Text, whitespace, end of line and brackets are plain content; with nothing else present,
		// every bracket becomes text and no balance check runs.
		boolean usesAdvancedTokens = false;
		for(Token t : tokens) {
			if(t.type != TokenType.EOL && t.type != TokenType.TEXT && t.type != TokenType.WHITESPACE && t.type != TokenType.LBRACKET && t.type != TokenType.RBRACKET) {
				usesAdvancedTokens = true;
				break;
			}
		}

		boolean[] fakeBrackets = new boolean[tokens.size()];
		for(int i = 0; i < tokens.size(); i++) {
			fakeBrackets[i] = true;
		}

		if(usesAdvancedTokens) {
			Stack<Integer> openBrackets = new Stack<Integer>();
			for(int i = 0; i < tokens.size(); i++) {
				TokenType type = tokens.get(i).type;
				if(type == TokenType.LBRACKET) {
					openBrackets.push(i);
				} else if(type == TokenType.RBRACKET) {
					if(openBrackets.size() <= 0)
						throw new WebCenterRemoteException(SearchErrorTags.SEARCHPARSEFAILED);
					Integer openIndex = openBrackets.pop();
					// The closer takes its opener's verdict, so a pair is both syntax or both
					// text; for (b c) the pair stays text, while any other token inside, such as a
					// quoted phrase, marks every still-open bracket, including outer ones, as
					// syntax.
					fakeBrackets[i] = fakeBrackets[openIndex];
				} else if(type == TokenType.EOL || type == TokenType.TEXT || type == TokenType.WHITESPACE) {
					// plain content, brackets stay as they are
				} else {
					// Valid token, invalidate all open brackets
					for(Integer openIndex : openBrackets)
						fakeBrackets[openIndex] = false;
				}
			}
			// An opener without a closer fails the parse here, just as a closer without an opener
			// failed above.
			if(openBrackets.size() > 0)
				throw new WebCenterRemoteException(SearchErrorTags.SEARCHPARSEFAILED);
		}

		for(int i = 0; i < tokens.size(); i++) {
			Token token = tokens.get(i);
			if((token.type == TokenType.LBRACKET || token.type == TokenType.RBRACKET) && fakeBrackets[i]) {
				// replace
				tokens.set(i, new Token(TokenType.TEXT, (token.start), (token.end), (token.text)));
			}
		}

		// merge text tokens
		for(int i = 0; i < tokens.size()-1; i++) {
			// Adjacent TEXT tokens are joined and i-- re-checks the same index, so runs of any
			// length collapse: f, (, x, ) with demoted brackets becomes the single term f(x).
			Token a = tokens.get(i);
			Token b = tokens.get(i+1);
			if(a.type == TokenType.TEXT && b.type == TokenType.TEXT) {
				tokens.set(i, new Token(TokenType.TEXT, (a.start), (b.end), (a.text+b.text)));
				tokens.remove(i+1);
				i--;
			}
		}

		return tokens;
	}

	public static List<Token> stepApplyWhitespaceLogic(final List<Token> tokens, boolean notForWord) {

		// Keyed by the index, in the whitespace-free list, of the token a whitespace run followed;
		// consecutive runs are concatenated and leading whitespace is dropped.
		Map<Integer, String> whitespaceAfterMap = new HashMap<Integer, String>();

		// Remove whitespaces, but remember for later
		for(int i = 0; i < tokens.size(); i++) {
			Token t = tokens.get(i);

			if(t.type == TokenType.WHITESPACE) {
				tokens.remove(i);
				
				i--;
				if(i < 0)
					continue;
				if(!whitespaceAfterMap.containsKey(i))
					whitespaceAfterMap.put(i, "");
				whitespaceAfterMap.put(i, whitespaceAfterMap.get(i)+t.text);
			}
		}

		// Maps current indices back to whitespace-free ones: each merge removes a token (+1) and
		// each inserted AND adds one (-1).
		int indexShift = 0;

		// Merge whitespace-separated text tokens to a single term (to get multi-word term logic), otherwise insert an implicit AND
		for(int i = 0; i < tokens.size()-1; i++) {
			Token before = tokens.get(i);
			Token after = tokens.get(i+1);

			boolean beforeAndAble = before.type == TokenType.EMPTYKEYWORD
				|| before.type == TokenType.TEXT
				|| before.type == TokenType.QUOTED
				|| before.type == TokenType.RBRACKET;

			boolean afterAndAble = after.type == TokenType.EMPTYKEYWORD
				|| after.type == TokenType.TEXT
				|| after.type == TokenType.QUOTED
				|| after.type == TokenType.LBRACKET;

			if(beforeAndAble && afterAndAble) {
				// Two words merge into one TEXT term using their original spacing, or one space if
				// none was recorded; with notForWord, a NOT just before or after the pair blocks
				// this so it applies to one word.
				if(before.type == TokenType.TEXT && after.type == TokenType.TEXT
					&& (!notForWord || ((i == 0 || tokens.get(i-1).type != TokenType.NOTKEYWORD) && (i == tokens.size()-2 || tokens.get(i+2).type != TokenType.NOTKEYWORD)))) {
					String originalWhitespace = whitespaceAfterMap.get(i+indexShift);
					if(originalWhitespace == null)
						originalWhitespace = " ";

					tokens.set(i, new Token(TokenType.TEXT, (before.start), (after.end), (before.text+originalWhitespace+after.text)));
					tokens.remove(i+1);
					// Re-checks the merged token against the next one, so a b c becomes the single
					// term a b c.
					i--;
					indexShift++;
				} else {
					// Any other pair of adjacent operands gets an implicit AND spanning the gap:
					// red "big dog" becomes red AND "big dog".
					tokens.add(i+1, new Token(TokenType.AND, (before.end), (after.start), (""))); // logical and
					indexShift--;
				}
			}
		}

		return tokens;
	}

	public static Optional<QNode> stepTokensToTree(String query, final List<Token> tokens) {
		return new QueryTokenToTreeProcessor().process(query, tokens);
	}

	public static Optional<QNode> cleanupTree(Optional<QNode> tree) {
		return QueryCleanupVisitor.cleanup(tree);
	}
}

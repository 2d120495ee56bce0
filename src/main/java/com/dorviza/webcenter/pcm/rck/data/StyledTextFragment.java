/*
 * Holds rich text as an ordered list of pieces (styled characters, inline images and inline tags),
 * each carrying a CharacterStyling, and edits, splits, matches and exports it. Constructors fill
 * the list from a string or a simple fragment, giving every character a fresh default styling.
 * Trim and line-break methods edit the ends of the list in place. split cuts at single-character
 * delimiters outside parentheses, then at whole-word delimiters. The export methods walk the
 * pieces once and emit markup whenever styling changes: nested tags for generic XML, spans for IDD
 * and CHILI XML, and font runs for a spreadsheet rich string.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.pcm.rck.parser.CHILIXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.SimpleTextExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XSSFRichTextProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class StyledTextFragment extends RichContent implements TextFragment {
	private List<StyledTextFragmentPiece> pieces = null;
	
	public StyledTextFragment() {
		pieces = new ArrayList<StyledTextFragmentPiece>();
	}
	
	/**
	 * The given list is kept by reference, so later edits to this fragment change the caller's
	 * list and the reverse.
	 */
	public StyledTextFragment(List<StyledTextFragmentPiece> pieces) {
		this.pieces = pieces;
	}
	
	/**
	 * A null string throws NullPointerException from toCharArray.
	 */
	public StyledTextFragment(String string) {
		pieces = new ArrayList<StyledTextFragmentPiece>();
		
		char[] cs = string.toCharArray();
		for (Character c : cs) { 
			pieces.add(new StyledCharacter(c, new CharacterStyling()));
		}

	}
	
	public StyledTextFragment(SimpleTextFragment simpleTextFragment) {
		pieces = new ArrayList<>();
		
		for (Character c : simpleTextFragment) {
			pieces.add(new StyledCharacter(c, new CharacterStyling()));
		}
	}

	/**
	 * Returns the live list, so callers can modify this fragment through it.
	 */
	public List<StyledTextFragmentPiece> getTextFragmentPieces() {
		return this.pieces;
	}

	/*
	 * char-specific methods 
	 * 
	 */

	/**
	 * Removes whitespace in the beginning and end of the list
	 */
	public void trim() {
		// trim beginning
		while (!pieces.isEmpty() && pieces.get(0) instanceof StyledCharacter && StyledCharacter.isWhiteSpace( (StyledCharacter) pieces.get(0))) {
			// Stops at the first non-whitespace character or at any non-character piece, so a
			// leading image ends the trimming.
			pieces.remove(0);
		}
		
		// trim end
		for(int i = pieces.size() - 1; i >= 0 && pieces.get(i) instanceof StyledCharacter && StyledCharacter.isWhiteSpace( (StyledCharacter) pieces.get(i)) ; i--) {
			// Walking backwards means each removal at i never shifts an index still to be visited.
			pieces.remove(i);
		}
	}

	public boolean isFirstCharWhiteSpace() {
		if (pieces.isEmpty() == false) {
			StyledTextFragmentPiece firstPiece = pieces.get(0);
			if (firstPiece instanceof StyledCharacter) {
				StyledCharacter firstChar = (StyledCharacter) firstPiece;
				return StyledCharacter.isWhiteSpace(firstChar);
			}
		}
		return false;
	}
	
	/**
	 * Removes at most one piece, so a run of leading whitespace needs repeated calls.
	 */
	public void trimLeadingWhiteSpace() {
		if (isFirstCharWhiteSpace()) {
			pieces.remove(0);
		} 
	}

	public boolean isLastCharWhiteSpace() {
		if (pieces.isEmpty() == false) {
			StyledTextFragmentPiece lastPiece = pieces.get(pieces.size() - 1);
			if (lastPiece instanceof StyledCharacter) {
				StyledCharacter lastChar = (StyledCharacter) lastPiece;
				return StyledCharacter.isWhiteSpace(lastChar);
			}
		}
		return false;
	}
	
	/**
	 * Like trimLeadingWhiteSpace, this removes only the single last piece.
	 */
	public void trimTralingWhiteSpace() {
		if (isLastCharWhiteSpace()) {
			pieces.remove(pieces.size() - 1);
		}
	}

	/**
	 * Walks back over trailing whitespace and is true only if a '\n' comes before any other
	 * character or non-character piece, e.g. "ab\n  " gives true and "ab  " gives false.
	 */
	public boolean hasTrailingLineBreak() {
		for (int i = pieces.size() - 1; i >= 0; i--) {
			StyledTextFragmentPiece lastPiece = pieces.get(i);
			if (lastPiece instanceof StyledCharacter) {
				StyledCharacter lastChar = (StyledCharacter) lastPiece;
				if (lastChar.getCharacter() == '\n') {
					return true;
				} else if (StyledCharacter.isWhiteSpace(lastChar) == false) {
					return false;
				}
			} else {
				return false; 
			}
		}
		return false;
	}
	
	/**
	 * Removes trailing whitespace up to and including the last '\n'. Whitespace removed before
	 * reaching a non-whitespace character stays removed even when no line break is found, e.g. "ab
	 * " becomes "ab".
	 */
	public void trimTralingLineBreak() {
		for (int i = pieces.size() - 1; i >= 0; i--) {
			StyledTextFragmentPiece lastPiece = pieces.get(i);
			if (lastPiece instanceof StyledCharacter) {
				StyledCharacter lastChar = (StyledCharacter) lastPiece;
				if (lastChar.getCharacter() == '\n') {
					pieces.remove(i);
					return;
				} else if (StyledCharacter.isWhiteSpace(lastChar)) {
					pieces.remove(i);
				} else {
					return;
				}
			} else {
				return; 
			}
		}
	}

	public void append(StyledTextFragmentPiece piece) {
		this.pieces.add(piece);
	}

	public void append(List<StyledTextFragmentPiece> pieces) {
		this.pieces.addAll(pieces);
	}
	
	/**
	 * The new character takes the first piece's styling, or a default styling when the fragment is
	 * empty.
	 */
	public void prepend(char c) {
		// take the char formatting of the first char in the piece
		if (pieces.size() > 0) {
			StyledTextFragmentPiece firstPiece = pieces.get(0);
			CharacterStyling firstStyling = firstPiece.getStyling();
			pieces.add(0, new StyledCharacter(c, firstStyling));
		} else {
			pieces.add(0, new StyledCharacter(c, new CharacterStyling()));
		}
	}

	/**
	 * The new character takes the last piece's styling, or a default styling when the fragment is
	 * empty.
	 */
	public void append(char c) {
		// take the char formatting of the last char in the piece
		if (pieces.size() > 0) {
			StyledTextFragmentPiece lastPiece = pieces.get(pieces.size() - 1);
			CharacterStyling lastStyling = lastPiece.getStyling();
			pieces.add(new StyledCharacter(c, lastStyling));
		} else {
			pieces.add(new StyledCharacter(c, new CharacterStyling()));
		}
	}
	
	public int size() {
		return pieces.size();
	}

	/**
	 * Appends the other fragment's pieces only when this fragment already has pieces, so combining
	 * into an empty fragment leaves it empty.
	 */
	public void combine(StyledTextFragment other) {
		if (pieces.size() > 0) {
			pieces.addAll(other.getTextFragmentPieces());
		}
	}
	
	/**
	 * Maps each part to the index of its first character in this fragment, in order. For "a,b"
	 * with [","], 'a' sets start 0, the comma stores "a"→0, 'b' sets start 2, and the tail step
	 * stores "b"→2. A delimiter must equal one character's string form.
	 */
	public LinkedHashMap<StyledTextFragment, Integer> split(List<String> newDelimiterList) { // split into batches of text
		LinkedHashMap<StyledTextFragment, Integer> fragments = new LinkedHashMap<StyledTextFragment, Integer>();
		StyledTextFragment currentTextFragment = new StyledTextFragment();
		int start=-1;
		// Counts '(' minus ')', never below zero; while it is positive, delimiters are kept as
		// ordinary text.
		int parenthesesCount=0;
		for (int i = 0; i < pieces.size(); i++) {
			StyledTextFragmentPiece piece = pieces.get(i);
			if (piece instanceof StyledCharacter) {
				StyledCharacter character = (StyledCharacter) piece;
				char c = character.toString().charAt(0);

				// in case ( is not set as delimiter enable parentheses logic		
				if (!newDelimiterList.contains("("))
				{
					if (c == '(') parenthesesCount++;
					// parentheses count will stop decrementing when it reaches 0
					// if it increments/decrements indiscriminately it may stop the text segmentation
					else if ((c == ')') && (parenthesesCount > 0)) parenthesesCount--;
				}
				
				// if character is any of the delimiters
				if (newDelimiterList.contains(character.toString()) && (parenthesesCount == 0)) {
					if(currentTextFragment.size() > 0) {
						// start is still -1 only when the part holds just images or tags, because
						// only characters set it, so 0 is used then.
						if( -1 == start) start = 0;
						LinkedHashMap<StyledTextFragment, Integer> textFragments = splitTextUsingStringDelimiter(currentTextFragment, newDelimiterList, start);
						// More than one entry means a whole-word delimiter was found inside the
						// part; otherwise the part is stored as collected, with its whitespace
						// untouched.
						if (textFragments.size() > 1) {
							for( Map.Entry<StyledTextFragment, Integer> styledText : textFragments.entrySet() ) {
								fragments.put(styledText.getKey(),  styledText.getValue());
							}
						} else {
							fragments.put(currentTextFragment,  start);
						}
						start = -1;
					}
					// The delimiter is dropped, and adjacent delimiters add no empty part because
					// of the size check above.
					currentTextFragment = new StyledTextFragment();
				}
				else { // if character is any other character
					if( -1 == start) start = i;
					currentTextFragment.append(character);
				}
			} else if (piece instanceof InlineImage) {
				InlineImage inlineImage = (InlineImage) piece;
				// Images and tags join the current part but do not set start.
				currentTextFragment.append(inlineImage);
			} else if (piece instanceof InlineTag) {
			    InlineTag inlineTag = (InlineTag) piece;
                currentTextFragment.append(inlineTag);
            }
		}
		
		//take last string if not taken already 
		if (!fragments.keySet().contains(currentTextFragment) && currentTextFragment.size() > 0) {
			if( -1 == start) start = 0;
			// One leading whitespace piece of the final part is dropped and start moves past it.
			// For "a, b", " b" starts at 2 and becomes "b" at 3; parts before the last keep their
			// leading space.
			if(currentTextFragment.isFirstCharWhiteSpace()) {
				currentTextFragment.trimLeadingWhiteSpace();
				start = start+1;
			}
			LinkedHashMap<StyledTextFragment, Integer> textFragments = splitTextUsingStringDelimiter(currentTextFragment, newDelimiterList, start);
			if (textFragments.size() > 1) {
				for( Map.Entry<StyledTextFragment, Integer> styledText : textFragments.entrySet() ) {
					fragments.put(styledText.getKey(),  styledText.getValue());
				}
			} else {
				fragments.put(currentTextFragment,  start);
			}
		}

		return fragments;
	}

	/**
	 * Splits on whitespace into words and cuts wherever a whole word equals a delimiter. Runs of
	 * whitespace collapse to one space in the output. Each part maps to index plus its offset,
	 * measured just after the delimiter's trailing space. Pieces that are not characters count
	 * as part of the current word.
	 */
	private LinkedHashMap<StyledTextFragment, Integer> splitTextUsingStringDelimiter(StyledTextFragment inputTextFragment, List<String> newDelimiterList, Integer index) {
		LinkedHashMap<StyledTextFragment, Integer> finalTextFragments = new LinkedHashMap<StyledTextFragment, Integer>();
		StyledTextFragment currentTextFragment = new StyledTextFragment();
		StyledTextFragment matchTextFragment = new StyledTextFragment();
		// An offset within inputTextFragment; after a delimiter word it becomes one past the
		// whitespace that ended that word.
		int start = 0; // to record the index where word starts
		for(int i = 0; i < inputTextFragment.size(); i++) {
			StyledTextFragmentPiece piece = inputTextFragment.getTextFragmentPieces().get(i);
			
			// Non-character pieces and non-whitespace characters both grow the current word.
			if(!(piece instanceof StyledCharacter) || !StyledCharacter.isWhiteSpace((StyledCharacter) piece)) { 
				matchTextFragment.append(piece);
			}else{ //reaching the blanks space word  
				// Words are compared through toString, so a word holding an image reads "<img/>"
				// and cannot match a plain delimiter. Example: ["and"], "x and y", index 5: "x" is
				// kept, "and" stores "x"→5 and sets start to 6, and the tail stores "y"→11.
				if( !newDelimiterList.contains( matchTextFragment.toString() ) ) {
					if (currentTextFragment.size() > 0) {
						// Each whitespace piece becomes one ' ' with the last piece's styling; an
						// empty word between two whitespace pieces still adds its space.
						currentTextFragment.append(' ');
						for (int k = 0; k < matchTextFragment.size(); k++) {
						    StyledTextFragmentPiece styledTextpiece = matchTextFragment.getTextFragmentPieces().get(k);
							currentTextFragment.append(styledTextpiece);
						}
					}else {
						// Safe to take over the word fragment, since a new one is created just
						// below.
						currentTextFragment = matchTextFragment;
					}
				}
				else {
					// The part before the delimiter is stored even when empty, so a delimiter as
					// the first word yields an empty fragment at index.
					finalTextFragments.put(currentTextFragment, index + start);
					currentTextFragment = new StyledTextFragment();
					start = i + 1;
				}
				matchTextFragment = new StyledTextFragment();
			}
		}

		// The last word has no trailing whitespace, so it is never compared with delimiters and a
		// delimiter in last position stays in the text.
		if (matchTextFragment.size() > 0) {
			if (currentTextFragment.size() > 0) {
				currentTextFragment.append(' ');
			}
			for (int k = 0; k < matchTextFragment.size(); k++) {
			    StyledTextFragmentPiece styledTextpiece = matchTextFragment.getTextFragmentPieces().get(k);
				currentTextFragment.append(styledTextpiece);
				
			}
		}
		
		// There is always at least one entry; split uses a count above one to detect a cut.
		finalTextFragments.put(currentTextFragment, index + start);
		return finalTextFragments;	
	}

	/**
	 * Every piece of both fragments must be a StyledCharacter, or the casts below throw
	 * ClassCastException.
	 */
	public boolean visualEquals(StyledTextFragment otherTextFragment, boolean isIgnoreCase) {
		if (otherTextFragment.size() != this.size()) {
			return false;
		}
		
		for (int i = 0; i < this.size(); i++) {
			StyledCharacter thisPiece = (StyledCharacter) this.pieces.get(i);
			StyledCharacter otherPiece = (StyledCharacter) otherTextFragment.getTextFragmentPieces().get(i);
			if (!thisPiece.visualEquals(otherPiece, isIgnoreCase)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the first half-open range [start, end) where other matches, or null. For "abcab" and
	 * "ca" it returns (2, 4). An empty other gives (0, 0) unless this fragment is empty, which
	 * gives null.
	 */
	public Pair<Integer, Integer> visualMatch(StyledTextFragment otherTextFragment, boolean isIgnoreCase) {
		for (int i = 0; i < this.size(); i++) {
			int start = i;
			if (start + otherTextFragment.size() > this.size()) {
				return null;
			}
			
			boolean isMatch = true;
			for (int j = 0; j < otherTextFragment.size(); j++) {
				StyledCharacter thisPiece = (StyledCharacter) this.pieces.get(start + j);
				StyledCharacter otherPiece = (StyledCharacter) otherTextFragment.getTextFragmentPieces().get(j);
				if (!thisPiece.visualEquals(otherPiece, isIgnoreCase)) {
					isMatch = false;
					break;
				}
			}

			if (isMatch) {
				return Pair.of(start, start + otherTextFragment.size());
			}
		}

		return null;
	}

	/**
	 * Removes end - start pieces at start, then inserts one piece there. With (2, 4) from
	 * visualMatch, indices 2 and 3 go and the new piece lands at 2. If end <= start, nothing is
	 * removed.
	 */
	public void replaceRange(int start, int end, StyledTextFragmentPiece newTextFragmentPiece) {
		// remove old stuff
		int length = end - start;
		for (int i = 0; i < length; i++) {
			this.pieces.remove(start);
		}

		// insert new stuff
		this.pieces.add(start, newTextFragmentPiece);

	}

	/**
	 * Always throws, so a fragment cannot be asked for its own tag.
	 */
	public String getXmlTag() {
		throw new UnsupportedOperationException();
	}
	
	public String toXml(XmlExportProfile profile, int lvl) {
		StringBuilder str = new StringBuilder();

		// Starting from default styling makes the first piece open every style it has.
		CharacterStyling prevStyling = new CharacterStyling();
		Stack<StyleType> styleStack = new Stack<StyleType>();

		for (StyledTextFragmentPiece piece : this.pieces) {
			CharacterStyling curStyling = piece.getStyling();

			// All closes run before any opens, checked innermost first, so newly opened tags nest
			// inside those still open and the output stays well-nested.
			if (prevStyling.isSuper() && !curStyling.isSuper()) {
				closeStyle(StyleType.SUPER, str, styleStack);
			}

			if (prevStyling.isSub() && !curStyling.isSub()) {
				closeStyle(StyleType.SUB, str, styleStack);
			}

			if (prevStyling.isBold() && !curStyling.isBold()) {
				closeStyle(StyleType.BOLD, str, styleStack);
			}

			if (prevStyling.isStrike() && !curStyling.isStrike()) {
				closeStyle(StyleType.STRIKE, str, styleStack);
			}

			if (prevStyling.isItalic() && !curStyling.isItalic()) {
				closeStyle(StyleType.ITALIC, str, styleStack);
			}

			if (prevStyling.isUnderline() && !curStyling.isUnderline()) {
				closeStyle(StyleType.UNDERLINE, str, styleStack);
			}

			if (!prevStyling.isUnderline() && curStyling.isUnderline()) {
				openStyle(StyleType.UNDERLINE, str, styleStack);
			}

			if (!prevStyling.isItalic() && curStyling.isItalic()) {
				openStyle(StyleType.ITALIC, str, styleStack);
			}

			if (!prevStyling.isStrike() && curStyling.isStrike()) {
				openStyle(StyleType.STRIKE, str, styleStack);
			}

			if (!prevStyling.isBold() && curStyling.isBold()) {
				openStyle(StyleType.BOLD, str, styleStack);
			}

			if (!prevStyling.isSub() && curStyling.isSub()) {
				openStyle(StyleType.SUB, str, styleStack);
			}

			if (!prevStyling.isSuper() && curStyling.isSuper()) {
				openStyle(StyleType.SUPER, str, styleStack);
			}

			if (piece instanceof StyledCharacter) {
				StyledCharacter sChar = (StyledCharacter) piece;
				String val = "" + sChar.getCharacter();
				if (val.equals("\n")) {
				// A '\n' becomes an XML line-break element.
				str.append("<br/>");
				} else {
					str.append(XmlUtil.escapeXml(sChar.getCharacter()));

				}
			} else if (piece instanceof InlineImage) {
				InlineImage image = (InlineImage) piece;
				str.append(image.toXml());
			} else if (piece instanceof InlineTag) {
                InlineTag tag = (InlineTag) piece;
                str.append(tag.toXml());
            }

			prevStyling = curStyling;
		}

		// close all styles still on the stack
		while (styleStack.size() > 0) {
			// Pops the tags left open by the last piece, innermost first.
			StyleType styleToClose = styleStack.pop();
			str.append("</" + styleToClose.getXmlTag() + ">");
		}

		return str.toString();
	}

	public String toSimpleText(SimpleTextExportProfile profile) {
		StringBuilder str = new StringBuilder();

		for (StyledTextFragmentPiece piece : this.pieces) {
			if (piece instanceof StyledCharacter) {
				StyledCharacter sChar = (StyledCharacter) piece;
				char c = sChar.getCharacter();
				// 0xA0 is the Unicode no-break space.
				if (profile.doReplaceNonBreakingSpace() && (sChar.getCharacter() == 0xA0)) {
					c = ' ';
				}	
				str.append(c);
			} else if (piece instanceof InlineImage) {
				InlineImage image = (InlineImage) piece;
				str.append(image.toSimpleText());
			} else if (piece instanceof InlineTag) {
				InlineTag tag = (InlineTag) piece;
				str.append(tag.toSimpleText());
			} 
		}

		return str.toString();
	}
	
	/**
	 * Any details become a style attribute of "key: value;" pairs, escaped as a whole. The pushed
	 * type is what closeStyle later searches for.
	 */
	private void openStyle(StyleType type, StringBuilder str, Stack<StyleType> styleStack) {
		str.append("<");
		str.append(type.getXmlTag());
		
		if (type.getDetails() != null && type.getDetails().size() > 0) {
			str.append(" style=\"");
			StringBuilder styleStr = new StringBuilder();
			
			for (Map.Entry<String, String> entry : type.getDetails().entrySet()) {
				styleStr.append(entry.getKey());
				styleStr.append(": ");
				styleStr.append(entry.getValue());
				styleStr.append(";");
			}
			
			str.append(XmlUtil.escapeXml(styleStr.toString()));
			str.append("\"");
		}
		str.append(">");
		
		styleStack.add(type);
	}
	
	/**
	 * The type must be on the stack; otherwise peek eventually throws EmptyStackException. Tags
	 * above it are closed, then it is closed, then they are reopened in their original order. With
	 * [UNDERLINE, BOLD], closing UNDERLINE closes BOLD, then UNDERLINE, then reopens BOLD.
	 */
	private void closeStyle(StyleType type, StringBuilder str, Stack<StyleType> styleStack) {
		// pop from stack until we reach our style
		Stack<StyleType> tempClosedStyles = new Stack<StyleType>();

		while (!styleStack.peek().equals(type)) {
			StyleType styleToTempClose = styleStack.pop();
			str.append("</" + styleToTempClose.getXmlTag() + ">");
			tempClosedStyles.add(styleToTempClose);
		}

		StyleType styleToClose = styleStack.pop();
		str.append("</" + styleToClose.getXmlTag() + ">");

		while (tempClosedStyles.size() > 0) {
			openStyle(tempClosedStyles.pop(), str, styleStack);
		}
	}

	/**
	 * Wraps all pieces in one paragraph and opens a span each time the character style name
	 * changes; a null name means no span. Images and tags do not change prevCharStyle, so an open
	 * span continues across them.
	 */
	public String toIddXml(IddXmlExportProfile profile) {
		StringBuilder str = new StringBuilder();

		String pStyleAttr = "pstyle"; // pstyle or aid:pstyle 
		String cStyleAttr = "cstyle"; // cstyle or aid:cstyle
		// The profile decides whether the attributes carry the Adobe namespace prefix.
		if (profile.useAdobeNs()) {
			pStyleAttr = "aid:pstyle";
			cStyleAttr = "aid:cstyle";
		}

		String pStyleValue = profile.getParagraphStyleName(this);
		String ruleTagAttr = "" ;
		// Without a parent, only the profile's paragraph style is used and no rule tags are added.
		if (getParent() != null) {
			if (StringUtils.checkForValue(getParent().getOutputclasses()))
			  pStyleValue = (pStyleValue + " " + getParent().getOutputclasses().trim()).trim();
			ruleTagAttr = getParent().buildRuletagsAttribute();
		}
		str.append("<p " + ruleTagAttr + pStyleAttr + "=\"" + pStyleValue + "\">");

		String prevCharStyle = null;
		for (StyledTextFragmentPiece piece : this.pieces) {
			if (piece instanceof StyledCharacter) {
				StyledCharacter sChar = (StyledCharacter) piece;
				String curCharStyle = profile.getCharacterStyleName(sChar);

				if ((prevCharStyle == null) && (curCharStyle != null)) {
					// open new style
					str.append("<span " + cStyleAttr + "=\"" + curCharStyle + "\">");
				} else if (prevCharStyle != null && !prevCharStyle.equals(curCharStyle)) {
					// close old style
					str.append("</span>");

					if (curCharStyle != null) {
						// open new style
						str.append("<span " + cStyleAttr + "=\"" + curCharStyle + "\">");
					}
				}

				// escape character / linebreak
				if (sChar.getCharacter() == '\n') {
					// A newline is written as a character reference, which keeps it as a line
					// break inside the paragraph.
					str.append("&#xA;");
				} else {
					str.append(XmlUtil.escapeXml(sChar.getCharacter()));
				}

				prevCharStyle = curCharStyle;
			} else if (piece instanceof InlineImage) {
				InlineImage image = (InlineImage) piece;
				str.append(image.toIddXml(profile));
			} else if (piece instanceof InlineTag) {
				InlineTag tag = (InlineTag) piece;
				str.append(tag.toIddXml(profile));
			}
		}

		if (prevCharStyle != null) {
			// close last style 
			str.append("</span>");
		} 
		str.append("</p>");

		return str.toString();
	}
	
	/**
	 * The style name serves as both attribute name and value. A null or empty paragraph style
	 * gives a bare paragraph, and images and tags are skipped.
	 */
	public String toCHILIXml(CHILIXmlExportProfile profile) {
		StringBuilder str = new StringBuilder();

		String pstyle = profile.getParagraphStyleName(this);
		if (pstyle!=null && !pstyle.isEmpty())
		{
			str.append("<p " + pstyle + "=\"" + pstyle + "\">");
		}
		else
		{
			str.append("<p>");
		}

		String prevCharStyle = null;
		for (StyledTextFragmentPiece piece : this.pieces) {
			if (piece instanceof StyledCharacter) {
				StyledCharacter sChar = (StyledCharacter) piece;
				String curCharStyle = profile.getCharacterStyleName(sChar);

				if ((prevCharStyle == null) && (curCharStyle != null)) {
					// open new style
					str.append("<span " + curCharStyle + "='" + curCharStyle + "'>");
				} else if (prevCharStyle != null && !prevCharStyle.equals(curCharStyle)) {
					// close old style
					str.append("</span>");

					if (curCharStyle != null) {
						// open new style
						str.append("<span " + curCharStyle + "='" + curCharStyle + "'>");
					}
				}

				// escape character / linebreak
				if (sChar.getCharacter() == '\n') {
					str.append("&#xA;");
				} else {
					str.append(XmlUtil.escapeXml(sChar.getCharacter()));
				}

				prevCharStyle = curCharStyle;
			}
		}

		if (prevCharStyle != null) {
			// close last style 
			str.append("</span>");
		} 
		str.append("</p>");

		return str.toString();
	}
	
	/**
	 * Collects consecutive characters with visually equal styling into runs and appends each run
	 * with the profile's font for it. Images throw UnsupportedOperationException and tags are
	 * skipped.
	 */
	public XSSFRichTextString toXSSFRichTextString(XSSFRichTextProfile profile) {
		XSSFRichTextString string = new XSSFRichTextString("");
		
		StyledCharacter prevChar = null;
		XSSFFont font = null;
		StringBuilder sameStyleTextRun = null;
		
		for (StyledTextFragmentPiece piece : this.pieces) {
			if (piece instanceof StyledCharacter) {
				StyledCharacter curChar = (StyledCharacter) piece;

				// prevChar is null only for the first character, which starts the first run.
				if (prevChar == null && curChar != null) {
					font = profile.getFontFor(curChar);
					sameStyleTextRun = new StringBuilder();
				} else if (!prevChar.getStyling().visualEquals(curChar.getStyling())) {
					// current char has differet styling
							
					if (string.length() + sameStyleTextRun.length() > profile.getMaxTextLength()) {
						// we are at the end of the string							
						int end = Math.max(0, profile.getMaxTextLength() - string.length() - 1);
						String cutoffString = sameStyleTextRun.substring(0, end);
						
						string.append(cutoffString, font);
						string.append("\u2026");
						return string;
					} else {
						string.append(sameStyleTextRun.toString(), font);
					}

					// switch to new style
					font = profile.getFontFor(curChar);
					sameStyleTextRun = new StringBuilder();
				}

				sameStyleTextRun.append(curChar.getCharacter());
				prevChar = curChar;
				
			} else if (piece instanceof InlineImage) {
				throw new UnsupportedOperationException();
			} else if (piece instanceof InlineTag) {
				
			}
		}

		// Both are null when the fragment has no characters, and the empty string is returned.
		if (sameStyleTextRun != null && font != null) {
			string.append(sameStyleTextRun.toString(), font);
		}
		
		return string;
	}
	
	/**
	 * Images render as "<img/>" and tags as "<tag/>", which is what whole-word delimiter matching
	 * compares against.
	 */
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		for (StyledTextFragmentPiece piece : this.pieces) {
			if (piece instanceof StyledCharacter) {
				StyledCharacter curChar = (StyledCharacter)piece;
				stringBuilder.append(curChar.getCharacter());
			}
			else if (piece instanceof InlineImage) {
				stringBuilder.append("<img/>");
			}
			else if (piece instanceof InlineTag) {
				InlineTag inlineTag = (InlineTag) piece;
				stringBuilder.append("<" + inlineTag.getTag() + "/>");
			}
		}
		
		return stringBuilder.toString();
	}
	

}

package com.dorviza.webcenter.pcm.rck.parser;

import com.dorviza.webcenter.pcm.rck.data.CharacterStyling;
import com.dorviza.webcenter.pcm.rck.data.RichContent;
import com.dorviza.webcenter.pcm.rck.data.SimpleTextFragment;
import com.dorviza.webcenter.pcm.rck.data.StyledCharacter;
import com.dorviza.webcenter.pcm.rck.data.StyledTextFragment;

/**
 * Style names for the CHILI structured text export. The export writes each name both as an
 * attribute name and its value (&lt;span bold='bold'&gt;), so names are lower case XML names
 * without spaces. Plain paragraphs have no paragraph style (null gives a bare &lt;p&gt;); other
 * paragraphs are named after their container ("orderedlist", "unorderedlist", "tablecell",
 * "tableheadercell", "header1".."header6"). Character styles join the flags with "_", e.g.
 * "bold_italic"; plain characters have none.
 */
public class CHILIXmlExportProfile {

	public String getParagraphStyleName(SimpleTextFragment fragment) {
		return paragraphStyleFor(fragment);
	}

	public String getParagraphStyleName(StyledTextFragment fragment) {
		return paragraphStyleFor(fragment);
	}

	public String getCharacterStyleName(StyledCharacter sChar) {
		CharacterStyling styling = sChar.getStyling();
		if (styling == null) {
			return null;
		}
		StringBuilder name = new StringBuilder();
		if (styling.isBold()) {
			append(name, "bold");
		}
		if (styling.isItalic()) {
			append(name, "italic");
		}
		if (styling.isUnderline()) {
			append(name, "underline");
		}
		if (styling.isStrike()) {
			append(name, "strikethrough");
		}
		if (styling.isSuper()) {
			// Superscript wins when both super and sub are set, so only one of them is named.
			append(name, "superscript");
		} else if (styling.isSub()) {
			append(name, "subscript");
		}
		// A styling with no flags set gives null, the same as no styling.
		return name.length() == 0 ? null : name.toString();
	}

	private static void append(StringBuilder name, String part) {
		// The '_' goes only between parts, e.g. "bold_italic", never at the start.
		if (name.length() > 0) {
			name.append('_');
		}
		name.append(part);
	}

	private static String paragraphStyleFor(RichContent fragment) {
		String style = IddXmlExportProfile.paragraphStyleFor(fragment);
		// This compares against the IDD constant, so renaming it there changes which paragraphs
		// are plain here.
		if (IddXmlExportProfile.PARAGRAPH_STYLE.equals(style)) {
			return null;
		}
		// Lower-cased to give the attribute-style name, e.g. "TableHeaderCell" becomes
		// "tableheadercell" and "Header2" becomes "header2".
		return style.toLowerCase();
	}
}

/*
 * Empty named element embedded in styled text, written as <tag/> in both XML and IDD XML and as
 * nothing in plain text. Two inline tags are visually equal when their tag names match, whatever
 * their styling.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;

public class InlineTag extends StyledTextFragmentPiece {
	
	public String tag;
	
	/***
	 * A new InlineTag Object with default character styling
	 * @param tag
	 * tag value
	 */
	public InlineTag(String tag) {
		this(tag, new CharacterStyling());
	}
	
	/***
	 * A new InlineTag Object
	 * @param tag
	 * tag value
	 * @param styling
	 * character styling value
	 */
	public InlineTag(String tag, CharacterStyling styling) {
		// Rejects null, blank names and any name that contains a space: "br" passes, while "my
		// tag" or "  " throw IllegalArgumentException.
		if(tag == null || tag.trim().length() == 0) {
			throw new IllegalArgumentException("An inline tag can't be empty!");
		}
		if(tag.contains(" ")) {
			throw new IllegalArgumentException("An inline tag can't have spaces in the name of the tag!");	
		}
		
		this.tag = tag;
		// The styling is stored as given, without copying.
		this.styling = styling;
	}
	
	public String getTag() {
		return tag;
	}

	@Override
	public boolean visualEquals(StyledTextFragmentPiece otherStyledTextFragmentPiece) {
		if(otherStyledTextFragmentPiece instanceof InlineTag) {
			InlineTag otherInlineTag = (InlineTag) otherStyledTextFragmentPiece;
			return this.tag.equals(otherInlineTag.getTag());
		}
		return false;
	}
	
	public String toXml() {
		return "<" + tag + "/>";
	}

	public String toSimpleText() {
		return "";
	}

	public String toIddXml(IddXmlExportProfile profile) {
		return "<" + tag + "/>";
	}

	@Override
	public boolean visualEquals(StyledCharacter styledCharacter, boolean isIgnoreCase) {
		return false;
	}
}

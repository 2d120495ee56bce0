/*
 * Base type for one element of a styled text fragment, holding the CharacterStyling that export
 * and comparison methods read.
 */
package com.dorviza.webcenter.pcm.rck.data;

public abstract class StyledTextFragmentPiece {
	protected CharacterStyling styling;
	
	public CharacterStyling getStyling() {
		return styling;
	}

	public void setStyling(CharacterStyling styling) {
		this.styling = styling;
	}

	abstract public boolean visualEquals(StyledCharacter otherCharacter, boolean isIgnoreCase);
	
	abstract public boolean visualEquals(StyledTextFragmentPiece otherPiece);
}

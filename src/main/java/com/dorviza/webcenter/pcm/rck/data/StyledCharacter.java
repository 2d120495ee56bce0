/*
 * Pairs one character with its CharacterStyling. It answers whether two characters look the same
 * and renders the character wrapped in HTML-like style tags. Only the plain space counts as
 * whitespace anywhere in this class.
 */
package com.dorviza.webcenter.pcm.rck.data;

/**
 * A StyledCharacter is a single character together with its styling.
 * 
 */
public class StyledCharacter extends StyledTextFragmentPiece
{
    private final char character;

    public StyledCharacter(char character, CharacterStyling styling)
    {
        super();
        this.character = character;
        this.styling = styling;
    }

    public char getCharacter()
    {
        return character;
    }

    /**
     * With isIgnoreCase the characters are compared through their one-character strings with
     * equalsIgnoreCase. Spaces then compare styling with visualEqualsEmptySpace and other
     * characters with visualEquals, so the styling rule for a space can differ from that for
     * visible text.
     */
    @Override
    public boolean visualEquals(StyledCharacter character, boolean isIgnoreCase)
    {
        boolean isSameChar;
        if (isIgnoreCase)
            isSameChar = character.toString().equalsIgnoreCase(this.toString());
        else
            isSameChar = character.getCharacter() == this.character;
        if (!isSameChar)
            return false;
        if (isWhiteSpace(character.getCharacter()))
            return styling.visualEqualsEmptySpace(character.getStyling());
        else
            return styling.visualEquals(character.getStyling());
    }

    /**
     * Any piece that is not a StyledCharacter counts as not whitespace.
     */
    public static boolean isWhiteSpace(StyledTextFragmentPiece styledTextFragmentPiece)
    {
        if (styledTextFragmentPiece instanceof StyledCharacter)
        {
            StyledCharacter styledCharacter = (StyledCharacter) styledTextFragmentPiece;
            return isWhiteSpace(styledCharacter.getCharacter());
        }
        else
            return false;
    }

    public static boolean isWhiteSpace(StyledCharacter character)
    {
        return isWhiteSpace(character.getCharacter());
    }

    public static boolean isWhiteSpace(char character)
    {
        return character == ' ';
    }

    @Override
    public String toString()
    {
        return Character.toString(character);
    }

    @Override
    public boolean visualEquals(StyledTextFragmentPiece otherStyledTextFragmentPiece)
    {
        if (otherStyledTextFragmentPiece instanceof StyledCharacter)
            return this.visualEquals((StyledCharacter) otherStyledTextFragmentPiece, false);
        return false;
    }

    /**
     * Tags nest in a fixed order, with italic innermost and the list tags outermost; e.g. a bold
     * italic 'a' gives "<b><i>a</i></b>". Each list style wraps the character in its own list
     * element.
     */
    public String toStyledString()
    {
        String result = Character.toString(character);
        if (styling.isItalic())
            result = "<i>" + result + "</i>";
        if (styling.isUnderline())
            result = "<u>" + result + "</u>";
        if (styling.isBold())
            result = "<b>" + result + "</b>";
        if (styling.isSuper())
            result = "<sup>" + result + "</sup>";
        if (styling.isSub())
            result = "<sub>" + result + "</sub>";
        if (styling.isStrike())
            result = "<strike>" + result + "</strike>";
        if (styling.isListItem())
            result = "<li>" + result + "</li>";
        if (styling.isOrderedList())
            result = "<ol><li>" + result + "</li></ol>";
        if (styling.isUnorderedList())
            result = "<ul><li>" + result + "</li></ul>";
        return result;
    }
}

/*
 * Holds plain text as a list of characters with no styling and renders it to each export format.
 * It can be built from a string one character at a time. It can also be built from a
 * StyledTextFragment, in which case styling is dropped, runs of spaces collapse to one and
 * non-character pieces become a space. split cuts the text at single-character delimiters into
 * pieces keyed by their start offsets. The IDD and CHILI exports wrap the text in one p element
 * and write newlines as character references.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.CHILIXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.SimpleTextExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XSSFRichTextProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRichTextString;

/**
 * A SimpleTextFragment is a TextFragment that contains textual information
 * without additional styling of any kind.
 * 
 */
public class SimpleTextFragment extends RichContent implements TextFragment, Iterable<Character>
{
    /**
     * Has package access, so classes in this package can change the list without going through
     * append; toString and every export read from it.
     */
    List<Character> characters = new ArrayList<Character>();

    public SimpleTextFragment()
    {
        super();
    }

    public SimpleTextFragment(String string)
    {
        super();
        char c[] = string.toCharArray();
        for (Character c1 : c)
            this.append(c1);
    }

    public SimpleTextFragment(StyledTextFragment textFragment)
    {
        this.append(textFragment);
    }

    public void append(StyledTextFragment textFragment)
    {
        // Only ' ' counts as whitespace here, so tabs and non-breaking spaces are copied as
        // ordinary characters.
        textFragment.trim();
        for (StyledTextFragmentPiece piece : textFragment.getTextFragmentPieces())
        {
            if (piece instanceof StyledCharacter)
            {
                StyledCharacter sChar = (StyledCharacter) piece;
                char c = sChar.getCharacter();
                if (StyledCharacter.isWhiteSpace(c))
                {
                    // Drops a second space in a row, and also a space at the very start.
                    if (!isLastCharWhiteSpace())
                        this.append(c);
                }
                else
                    this.append(c);
            }
            else
            {
                // A piece that is not a character, whatever it holds, is replaced by a single
                // space unless one was just written.
                if (!isLastCharWhiteSpace())
                    this.append(' ');
            }
        }
    }

    public void prepend(char c)
    {
        characters.add(0, c);
    }

    public void append(char c)
    {
        characters.add(c);
    }

    /**
     * Returns true for an empty fragment, which is why append suppresses leading spaces.
     */
    public boolean isLastCharWhiteSpace()
    {
        if (characters.size() > 0)
        {
            Character lastChar = characters.get(characters.size() - 1);
            return StyledCharacter.isWhiteSpace(lastChar.charValue());
        }
        else
            return true;
    }

    public int size()
    {
        return characters.size();
    }

    @Override
    public LinkedHashMap<SimpleTextFragment, Integer> split(final List<String> newDelimiterList)
    {
        // Example: "ab,,c" with delimiter "," gives "ab" at 0 and "c" at 4. Delimiters are dropped
        // and the empty piece between adjacent delimiters is skipped, while start still moves past
        // each delimiter. Delimiters are matched as one-character strings, so longer entries never
        // match.
        LinkedHashMap<SimpleTextFragment, Integer> fragments = new LinkedHashMap<SimpleTextFragment, Integer>();
        SimpleTextFragment currentTextFragment = new SimpleTextFragment();
        int start = 0;
        for (int i = 0; i < characters.size(); i++)
        {
            char character = characters.get(i);
            if (newDelimiterList.contains("" + character))
            {
                if (currentTextFragment.size() > 0)
                {
                    fragments.put(currentTextFragment, start);
                }
                start = i + 1;
                currentTextFragment = new SimpleTextFragment();
            }
            else
                currentTextFragment.append(character);
        }
        if (!fragments.keySet().contains(currentTextFragment) && currentTextFragment.size() > 0)
            fragments.put(currentTextFragment, start);
        return fragments;
    }

    @Override
    public String toXml(XmlExportProfile profile, int lvl)
    {
        return XmlUtil.escapeXml(toString());
    }

    @Override
    public String toSimpleText(SimpleTextExportProfile profile)
    {
        String string = toString();
        // Non-breaking spaces become ordinary spaces only when the profile asks for it.
        if (profile.doReplaceNonBreakingSpace())
            string = string.replace('\u00A0', ' ');
        return string;
    }

    @Override
    public String getXmlTag()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toIddXml(IddXmlExportProfile profile)
    {
        StringBuilder str = new StringBuilder();
        String pStyleAttr = "pstyle";
        if (profile.useAdobeNs())
        {
            pStyleAttr = "aid:pstyle";
        }
        // The paragraph style attribute takes the Adobe namespace prefix when the profile requests
        // it; the style name itself comes from the profile.
        str.append("<p " + pStyleAttr + "=\"" + profile.getParagraphStyleName(this) + "\">");
        for (char c : characters)
        {
            // Newlines are written as character references so they survive as line breaks inside
            // the single p element; other characters are XML-escaped one at a time.
            if (c == '\n')
                str.append("&#xA;");
            else
                str.append(XmlUtil.escapeXml(c));
        }
        str.append("</p>\n");
        return str.toString();
    }

    @Override
    public String toCHILIXml(CHILIXmlExportProfile profile)
    {
        StringBuilder str = new StringBuilder();
        String pstyle = profile.getParagraphStyleName(this);
        if (pstyle != null && !pstyle.isEmpty())
        {
            str.append("<p " + pstyle + "=\"" + pstyle + "\">");
        }
        else
        {
            str.append("<p>");
        }
        for (char c : characters)
        {
            if (c == '\n')
                str.append("&#xA;");
            else
                str.append(XmlUtil.escapeXml(c));
        }
        str.append("</p>\n");
        return str.toString();
    }

    @Override
    public XSSFRichTextString toXSSFRichTextString(XSSFRichTextProfile profile)
    {
        XSSFRichTextString string = new XSSFRichTextString("");
        String charString = this.toString();

        // Text over the limit is cut to one less than the maximum and ended with an ellipsis, so
        // the result has exactly the maximum length; e.g. a limit of 5 turns "abcdefg" into
        // "abcd…".
        if (charString.length() > profile.getMaxTextLength())
        {
            charString = charString.substring(0, profile.getMaxTextLength() - 1);
            string.append(charString);
            string.append("\u2026");
        }
        else
        {
            string.append(charString);
        }

        return string;
    }

    @Override
    public String toString()
    {
        StringBuilder str = new StringBuilder();
        for (char c : characters)
        {
            str.append(c);
        }
        return str.toString();
    }

    @Override
    public Iterator<Character> iterator()
    {
        return characters.iterator();
    }
}

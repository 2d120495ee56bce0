/*
 * Collects text into one StyledTextFragment per paragraph and renders it as a p element. append
 * normalises each incoming fragment: it turns a SimpleTextFragment into a StyledTextFragment,
 * strips leading whitespace, and joins the fragment to the held one with at most one separator. It
 * then strips any trailing line break or space and records it in two flags instead. The separator
 * owed by one call is written only when more text arrives, so the end of the paragraph carries no
 * trailing whitespace. Content that is not text is handed to the parent container.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph is a container holding a single StyledTextFragment, a block of
 * text that can be appended to. Content that is not text is passed on to the
 * parent of the paragraph.
 * 
 */
public class Paragraph extends RichContentContainer<StyledTextFragment> {
    /**
     * Set by the first text append and parented to this paragraph; later text is merged into it
     * rather than replacing it.
     */
    private StyledTextFragment textFragment;
    /**
     * These two flags hold the separator pending between append calls. At most one of them is true
     * at a time, and a pending newline takes priority over any space.
     */
    private boolean hadTrailingWhiteSpace = false;
    private boolean hadTrailingNewline = false;

    public StyledTextFragment getTextFragment()
    {
        return textFragment;
    }

    @Override
    public void append(RichContent r)
    {
        if (r instanceof SimpleTextFragment)
            r = new StyledTextFragment((SimpleTextFragment) r);
        if (r instanceof StyledTextFragment)
        {
            StyledTextFragment newTextFragment = (StyledTextFragment) r;
            boolean newHadLeadingWhiteSpace = false;
            // Leading whitespace is removed here and remembered, so the join below writes a single
            // space instead of keeping the original run.
            if (newTextFragment.isFirstCharWhiteSpace())
            {
                newTextFragment.trimLeadingWhiteSpace();
                newHadLeadingWhiteSpace = true;
            }
            if (textFragment == null)
            {
                textFragment = newTextFragment;
                textFragment.setParent(this);
            }
            else
            {
                // Example: after "Hello " the held text is "Hello" with a pending space; appending
                // " world" trims it to "world", and the join gives "Hello world".
                if (hadTrailingNewline)
                    textFragment.append('\n');
                else if (hadTrailingWhiteSpace || newHadLeadingWhiteSpace)
                    textFragment.append(' ');
                textFragment.combine(newTextFragment);
            }
            // The trailing break or space is removed here and recorded in the flags; it comes back
            // only as the separator of a later append.
            if (textFragment.hasTrailingLineBreak())
            {
                textFragment.trimTralingLineBreak();
                hadTrailingNewline = true;
                hadTrailingWhiteSpace = false;
            }
            else
                if (textFragment.isLastCharWhiteSpace())
                {
                    textFragment.trimTralingWhiteSpace();
                    hadTrailingNewline = false;
                    hadTrailingWhiteSpace = true;
                }
                else
                {
                    hadTrailingNewline = false;
                    hadTrailingWhiteSpace = false;
                }
        }
        else
        {
            // Non-text content such as a table goes to the container holding this paragraph, so
            // the paragraph must have a parent before such content arrives.
            getParent().append(r);
        }
    }

    @Override
    public List<StyledTextFragment> getChildren()
    {
        // Always returns a fresh list with exactly one element; a paragraph without text yields a
        // new empty fragment rather than an empty list.
        List<StyledTextFragment> texts = new ArrayList<StyledTextFragment>();
        if (textFragment != null)
            texts.add(textFragment);
        else
            texts.add(new StyledTextFragment());
        return texts;
    }

    @Override
    public String toXml(XmlExportProfile profile, int lvl)
    {
        StringBuilder str = new StringBuilder();
        // The held fragment's parent is this paragraph, so the check below tests the paragraph's
        // own parent; with no text the p tag is always written.
        RichContentContainer<? extends RichContent> richContent = null;
        if (textFragment != null)
            richContent = textFragment.getParent();
        if (profile.isPrettyPrint())
        {
            str.append("\n");
            str.append(XmlUtil.prettyIndent(profile, lvl));
        }
        // Inside a listing entry the paragraph tag is omitted
        if (richContent == null || !(richContent.getParent() instanceof ListingEntry))
        {
            str.append("<").append(this.getXmlTag()).append(">");
        }

        // A paragraph with no text renders as an explicit line break, e.g. <p><br/></p> outside a
        // listing entry.
        if (textFragment != null && textFragment.size() > 0)
        {
            str.append(textFragment.toXml(profile, lvl));
            if (hadTrailingNewline && textFragment.hasTrailingLineBreak())
                str.append("<br/>");
        }
        else
            str.append("<br/>");
        if (richContent == null || !(richContent.getParent() instanceof ListingEntry))
        {
            str.append("</").append(this.getXmlTag()).append(">");
        }
        return str.toString();
    }

    @Override
    public String getXmlTag()
    {
        return "p";
    }
}

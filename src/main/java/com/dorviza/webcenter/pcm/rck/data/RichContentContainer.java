/*
 * Gives containers default rendering for each export format, plus filtering and two kinds of
 * iteration, all by walking getChildren in order. Subclasses supply only the child list and the
 * append rule. Each method here reads the children through getChildren, so a subclass that builds
 * that list on every call, as Paragraph does, is consulted afresh each time. The text formats join
 * child output with newlines, while the spreadsheet format copies children run by run under a
 * length cap. getTextFragmentIterator flattens nested containers into one depth-first stream of
 * text fragments.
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
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

/**
 * A richcontentcontainer is a rich content object that can contain one or more
 * child rich flow content objects.
 */
public abstract class RichContentContainer<T extends RichContent> extends RichContent implements Iterable<T>
{
    public abstract List<T> getChildren();

    public abstract void append(RichContent r);

    /**
     * Keeps child order and adds each child at most once, even when it matches several of the
     * given classes; an empty class list gives an empty result.
     */
    public List<T> getChildrenOfType(List<Class<? extends RichContent>> classes)
    {
        List<T> filtered = new ArrayList<>();
        for (T rContent : getChildren())
        {
            for (Class<? extends RichContent> filterClass : classes)
            {
                if (filterClass.isInstance(rContent))
                {
                    filtered.add(rContent);
                    break;
                }
            }
        }
        return filtered;
    }

    /**
     * Returns the IDD xml representation of the container and all its children.
     * 
     * The default implementation needs to be overriden when a specialization of
     * the container does not support the use of all of these children.
     */
    @Override
    public String toIddXml(IddXmlExportProfile profile)
    {
        StringBuilder str = new StringBuilder();
        List<? extends RichContent> children = getChildren();
        // Child output is joined with a newline between children and none after the last; with no
        // children the result is an empty string.
        for (int i = 0; i < children.size(); i++)
        {
            RichContent child = children.get(i);
            str.append(child.toIddXml(profile));
            if (i != children.size() - 1)
                str.append("\n");
        }
        return str.toString();
    }

    /**
     * Returns the xml representation of the container and all its children.
     * 
     * The default implementation needs to be overriden when a specialization of
     * the container does not support the use of all of these children.
     */
    @Override
    public String toXml(XmlExportProfile profile, int lvl)
    {
        StringBuilder str = new StringBuilder();
        // Pretty printing puts each tag on its own line, indented to its level, with children one
        // level deeper; without it no whitespace is added.
        if (profile.isPrettyPrint())
        {
            str.append("\n");
            str.append(XmlUtil.prettyIndent(profile, lvl));
        }
        str.append("<");
        str.append(this.getXmlTag());
        str.append(">");
        for (RichContent rContent : getChildren())
        {
            str.append(rContent.toXml(profile, lvl + 1));
        }
        if (profile.isPrettyPrint())
        {
            str.append("\n");
            str.append(XmlUtil.prettyIndent(profile, lvl));
        }
        str.append("</");
        str.append(this.getXmlTag());
        str.append(">");
        return str.toString();
    }

    @Override
    public String toSimpleText(SimpleTextExportProfile profile)
    {
        StringBuilder str = new StringBuilder();
        List<? extends RichContent> children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            RichContent child = children.get(i);
            str.append(child.toSimpleText(profile));
            if (i != children.size() - 1)
                str.append("\n");
        }
        return str.toString();
    }

    @Override
    public String toCHILIXml(CHILIXmlExportProfile profile)
    {
        StringBuilder str = new StringBuilder();
        List<? extends RichContent> children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            RichContent child = children.get(i);
            str.append(child.toCHILIXml(profile));
            if (i != children.size() - 1)
                str.append("\n");
        }
        return str.toString();
    }

    @Override
    public XSSFRichTextString toXSSFRichTextString(XSSFRichTextProfile profile)
    {

        // Builds one rich string by copying each child's formatting runs with their fonts,
        // stopping early once the profile's maximum length would be exceeded.
        XSSFRichTextString string = new XSSFRichTextString("");
        List<? extends RichContent> children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            RichContent rContent = children.get(i);
            XSSFRichTextString partString = rContent.toXSSFRichTextString(profile);
            String simplePartString = partString.getString();
            for (int j = 0; j < partString.numFormattingRuns(); j++)
            {
                int start = partString.getIndexOfFormattingRun(j);
                int runLength = partString.getLengthOfFormattingRun(j);
                int end = start + runLength;
                // A run whose start and end are both zero holds no text and is skipped.
                if (!(start == 0 && end == 0))
                {
                    XSSFFont font = partString.getFontOfFormattingRun(j);
                    boolean maxLengthReached = false;
                    // Worked example: with a maximum of 10, 6 characters already copied and a run
                    // of 8, 6 + 8 exceeds 10. The run is cut to 10 - 6 - 1 = 3 characters and the
                    // ellipsis fills the last slot, giving exactly 10.
                    if (string.length() + runLength > profile.getMaxTextLength())
                    {
                        runLength = Math.max(0, profile.getMaxTextLength() - string.length() - 1);
                        end = start + runLength;
                        maxLengthReached = true;
                    }
                    if (start != end)
                        string.append(simplePartString.substring(start, end), font);
                    if (maxLengthReached)
                    {
                        string.append("\u2026");
                        // Returns at once, so every later run and child is dropped after the
                        // ellipsis.
                        return string;
                    }
                }
            }
            // Children are separated by a newline.
            if (i + 1 != children.size())
                string.append("\n");
        }
        return string;
    }

    @Override
    public Iterator<T> iterator()
    {
        // Iterates over the list that getChildren returns at call time.
        return getChildren().iterator();
    }

    public Iterator<TextFragment> getTextFragmentIterator()
    {
        // Works one element ahead: nextTextFragment always holds what next will return. hasNext is
        // therefore a null check, and next returns null once the stream is exhausted.
        return new Iterator<TextFragment>()
        {
            // childIndex points at the child being read. While a nested container is being
            // drained, it stays on that container and moves on only when the nested iterator runs
            // dry.
            int childIndex = 0;
            List<T> children = getChildren();
            Iterator<TextFragment> textFragmentsInChildIterator = null;
            // This initializer calls getNextFragment, so it must stay declared after the fields
            // that method reads; otherwise children would still be null during the first
            // lookahead.
            TextFragment nextTextFragment = getNextFragment();

            public TextFragment getNextFragment()
            {
                nextTextFragment = null;
                boolean tryNextChild = false;
                if (textFragmentsInChildIterator != null)
                {
                    if (textFragmentsInChildIterator.hasNext())
                        nextTextFragment = textFragmentsInChildIterator.next();
                    else
                    {
                        // The nested container is exhausted, so the index moves past it to its
                        // next sibling.
                        textFragmentsInChildIterator = null;
                        tryNextChild = true;
                        childIndex++;
                    }
                }
                else
                    tryNextChild = true;
                // A text fragment child is returned directly, a container child is searched
                // recursively and passed over if it holds no text, and any other child is skipped.
                if (tryNextChild)
                    while (childIndex < children.size())
                    {
                        T child = children.get(childIndex);
                        if (child instanceof TextFragment)
                        {
                            nextTextFragment = (TextFragment) child;
                            childIndex++;
                            break;
                        }
                        if (child instanceof RichContentContainer<?>)
                        {
                            RichContentContainer<?> richContentContainer = (RichContentContainer<?>) child;
                            textFragmentsInChildIterator = richContentContainer.getTextFragmentIterator();
                            if (textFragmentsInChildIterator.hasNext())
                            {
                                nextTextFragment = textFragmentsInChildIterator.next();
                                break;
                            }
                            textFragmentsInChildIterator = null;
                        }
                        childIndex++;
                    }
                return nextTextFragment;
            }

            @Override
            public boolean hasNext()
            {
                return nextTextFragment != null;
            }

            @Override
            public TextFragment next()
            {
                TextFragment toBeReturned = nextTextFragment;
                nextTextFragment = getNextFragment();
                return toBeReturned;
            }
        };
    }
}

package com.dorviza.webcenter.pcm.rck.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Some implementations should not be allowed to contain text directly. Such a
 * container is called a RichContentRootContainer.
 * 
 * When a TextFragment is attempting to be appended to a RichContentRootContainer
 * it is automatically wrapped by a paragraph (if it is a StyledTextFragment. It
 * is then added as a Paragraph to the RichContentRootContainer. No orphaned
 * StyledTextFragments are stored in this implemenation.
 */
public abstract class RichContentRootContainer extends RichContentContainer<RichContent>
{
    private List<RichContent> children = new ArrayList<>();

    /**
     * Only paragraphs, listings, tables, images and headers are stored directly. A
     * StyledTextFragment is wrapped in a new Paragraph, and any other content is silently dropped.
     */
    @Override
    public void append(RichContent r)
    {
        if (r instanceof Paragraph)
        {
            r.setParent(this);
            children.add(r);
        }
        else
        {
            if (r instanceof Listing)
            {
                r.setParent(this);
                children.add(r);
            }
            else
            {
                if (r instanceof Table)
                {
                    r.setParent(this);
                    children.add(r);
                }
                else
                {
                    if (r instanceof Image)
                    {
                        r.setParent(this);
                        children.add(r);
                    }
                    else
                    {
                        if (r instanceof Header)
                        {
                            r.setParent(this);
                            children.add(r);
                        }
                        else
                        {
                            if (r instanceof StyledTextFragment)
                            {
                                Paragraph para = new Paragraph();
                                // Table cells do not pass their outputclasses down to the wrapping
                                // paragraph, but rule tags are always inherited.
                                if (!(this instanceof TableCell))
                                {
                                    para.setOutputclasses(this.getOutputclasses());
                                }
                                para.setRuletags(this.getRuletags());
                                // The text is appended before the parent is set. This is fine for
                                // text, which never reaches Paragraph's getParent call.
                                para.append(r);
                                para.setParent(this);
                                children.add(para);
                            }
                            else
                            {
                                if (r instanceof RichContentContainer)
                                {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<RichContent> getChildren()
    {
        return children;
    }
}

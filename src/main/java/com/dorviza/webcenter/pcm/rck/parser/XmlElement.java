/*
 * Serves as one entry of RckXmlHandler's open-element stack, holding a container, a style range,
 * both, or a line break, depending on the constructor used. The handler finds the enclosing
 * container through getRichContentContainer and gathers inherited character styles through
 * getCharacterStyleTypes.
 */
package com.dorviza.webcenter.pcm.rck.parser;

import com.dorviza.webcenter.pcm.rck.data.RichContent;
import com.dorviza.webcenter.pcm.rck.data.RichContentContainer;
import com.dorviza.webcenter.pcm.rck.data.StyleType;
import com.dorviza.webcenter.pcm.rck.parser.data.LineBreak;
import com.dorviza.webcenter.pcm.rck.parser.data.StyleRange;

import java.util.ArrayList;
import java.util.List;

public class XmlElement {
    private RichContentContainer<? extends RichContent> richContentContainer;
    private StyleRange styleRange;
    private LineBreak lineBreak;

    public XmlElement(RichContentContainer<? extends RichContent> richContentContainer) {
        this.richContentContainer = richContentContainer;
    }

    public XmlElement(StyleRange styleRange) {
        this.styleRange = styleRange;
    }

    public XmlElement(RichContentContainer<? extends RichContent> richContentContainer, StyleRange styleRange) {
        this.richContentContainer = richContentContainer;
        this.styleRange = styleRange;
    }

    public XmlElement(LineBreak lineBreak) {
        this.lineBreak = lineBreak;
    }

    public RichContentContainer<? extends RichContent> getRichContentContainer() {
        return richContentContainer;
    }

    /**
     * Accepts only RichContentContainer<RichContent>, a narrower type than the constructors'
     * wildcard.
     */
    public void setRichContentContainer(RichContentContainer<RichContent> richContentContainer) {
        this.richContentContainer = richContentContainer;
    }

    public StyleRange getStyleRange() {
        return styleRange;
    }

    public void setStyleRange(StyleRange styleRange) {
        this.styleRange = styleRange;
    }

    public LineBreak getLineBreak() {
        return lineBreak;
    }

    public void setLineBreak(LineBreak lineBreak) {
        this.lineBreak = lineBreak;
    }

    /**
     * Returns a fresh empty list when no style range is set, so callers can add it to a merged
     * list without null checks; otherwise it returns the range's own list.
     */
    public List<StyleType> getCharacterStyleTypes() {
        if (styleRange != null) {
            return styleRange.getCharacterStyleTypes();
        }

        return new ArrayList<>();
    }
}

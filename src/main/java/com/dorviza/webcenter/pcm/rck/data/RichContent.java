/*
 * Base type for every node of the rich content tree. It holds the parent link, output classes and
 * rule tags that all nodes share, and it declares one render method per export format. Containers
 * set the parent when content is appended, which lets a node look upward, as Paragraph does to
 * find a listing entry or to forward non-text content. toString renders through the XML exporter
 * with a default profile at level 0.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.pcm.rck.parser.CHILIXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.SimpleTextExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XSSFRichTextProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;

import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public abstract class RichContent
{
    private RichContentContainer<? extends RichContent> parent;
    private String outputclasses;
    private String ruletags;

    public RichContentContainer<? extends RichContent> getParent()
    {
        return parent;
    }

    public void setParent(RichContentContainer<? extends RichContent> parent)
    {
        this.parent = parent;
    }

    public String getOutputclasses()
    {
        return outputclasses;
    }

    public void setOutputclasses(String outputclasses)
    {
        this.outputclasses = outputclasses;
    }

    public String getRuletags()
    {
        return ruletags;
    }

    public void setRuletags(String ruletags)
    {
        this.ruletags = ruletags;
    }

    /**
     * Returns the trimmed rule tags as a ruletag attribute with a trailing space, ready to splice
     * into an opening tag, or an empty string when StringUtils.checkForValue rejects the value.
     */
    public String buildRuletagsAttribute()
    {
        if (StringUtils.checkForValue(getRuletags()))
            return "ruletag=\"" + getRuletags().trim() + "\" "; // Add the rul
                                                                // etags
                                                                // attribute
        else
            return "";
    }

    /**
     * Returns the IDD xml representation of a rich content object.
     */
    public abstract String toIddXml(IddXmlExportProfile profile);

    /**
     * Returns the xml representation of a rich content object.
     */
    public abstract String toXml(XmlExportProfile profile, int level);

    public abstract String toSimpleText(SimpleTextExportProfile profile);

    public abstract String toCHILIXml(CHILIXmlExportProfile profile);

    public abstract String getXmlTag();

    public abstract XSSFRichTextString toXSSFRichTextString(XSSFRichTextProfile profile);

    @Override
    public String toString()
    {
        return toXml(new XmlExportProfile(), 0);
    }
}

/*
 * Holds one per-language view of a table layout read from XML: a language and a type attribute,
 * plus a layout markup string from which it derives the set of hidden content IDs. That set is
 * rebuilt whenever the markup changes, through setLayoutConfig or, after JAXB fills the fields
 * directly, through afterUnmarshal. isContentHidden answers lookups against the set. clone gives
 * the copy its own set, so the two never share one set instance.
 */
package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "")
@XmlRootElement(name = "layoutview")
public class TableLanguageLayoutView implements Serializable, Cloneable {

    private static final long serialVersionUID = 3685127304859802699L;

    @XmlAttribute(name = "language")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String language;
    
    @XmlAttribute(name = "type")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String type;
    
    /**
     * Layout markup that may arrive XML-escaped; it is unescaped before parsing.
     */
    @XmlElement(name = "")
    private String layoutConfig;

    /**
     * Derived from layoutConfig and not bound to XML, because the class binds only annotated
     * members. Entries have the form elemtype_instance.
     */
    private Set<String> hiddenContentIDs = new HashSet<>();

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLayoutConfig() {
        return layoutConfig;
    }

    /**
     * Setting the markup recomputes the hidden set at once, so lookups never see IDs from earlier
     * markup.
     */
    public void setLayoutConfig(String layoutConfig) {
        this.layoutConfig = layoutConfig;
        setHiddenContent();
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns false for any ID not found, including before any markup has been set.
     */
    public boolean isContentHidden(String contentID) {
        return hiddenContentIDs.contains(contentID);
    }

    /**
     * JAXB calls this after filling the fields directly, bypassing setLayoutConfig, so the hidden
     * set is built here.
     */
    public void afterUnmarshal(Unmarshaller u, Object parent) {
        setHiddenContent();
    }
    
    private void setHiddenContent() {
        // The set is replaced first, so a null config leaves it empty instead of stale.
        hiddenContentIDs = new HashSet<>();
        if (layoutConfig == null) {
            return;
        }
        // Unescaping turns escaped text such as &lt;td&gt; back into tags that Jsoup can find.
        String xmlString = StringEscapeUtils.unescapeXml(layoutConfig);

        Document layoutDocument = Jsoup.parse(xmlString);
        Elements elements = layoutDocument.getElementsByTag("td");
        
        for (Element element: elements) {
            // For data-elemtype="text" and data-instance="3" the ID is "text_3". Missing
            // attributes read as empty strings, giving "_".
            String contentID = element.attr("data-elemtype") + "_" + element.attr("data-instance");
            // A cell is hidden if it carries HiddenCol itself or if its parent row carries
            // HiddenRow.
            if (element.hasClass("HiddenCol")) {
                hiddenContentIDs.add(contentID);
            } else if (element.parent().hasClass("HiddenRow")) {
                hiddenContentIDs.add(contentID);
            }
        }
    }

    /**
     * super.clone copies the string fields; only the mutable set needs a fresh copy.
     */
    @Override
    public TableLanguageLayoutView clone() throws CloneNotSupportedException {
        TableLanguageLayoutView tableLanguageLayoutView = (TableLanguageLayoutView) super.clone();
        tableLanguageLayoutView.hiddenContentIDs = new HashSet<>(hiddenContentIDs);
        return tableLanguageLayoutView;
    }
}

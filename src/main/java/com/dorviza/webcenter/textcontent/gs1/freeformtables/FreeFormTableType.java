/*
 * JAXB binding for one free-form table. It holds a required source reference, an optional
 * concatenation strategy and an optional layout, written as child elements in that order, plus a
 * required id attribute. FreeFormTables keeps a list of these. The layout in turn carries the
 * tables, rows and cells that make up the content.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FreeFormTableType", propOrder = {
    "sourceReference",
    "concatenationStrategy",
    "layout"
})
public class FreeFormTableType {

    @XmlElement(required = true, namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected SourceReferenceType sourceReference;
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected ConcatStratType concatenationStrategy;
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected LayoutType layout;
    // The attribute has no namespace, so it is written unqualified, unlike the child elements,
    // which all carry the declared namespace.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    public SourceReferenceType getSourceReference() {
        return sourceReference;
    }

    public void setSourceReference(SourceReferenceType value) {
        this.sourceReference = value;
    }

    public ConcatStratType getConcatenationStrategy() {
        return concatenationStrategy;
    }

    public void setConcatenationStrategy(ConcatStratType concatenationStrategy) {
        this.concatenationStrategy = concatenationStrategy;
    }

    public LayoutType getLayout() {
        return layout;
    }

    public void setLayout(LayoutType value) {
        this.layout = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}

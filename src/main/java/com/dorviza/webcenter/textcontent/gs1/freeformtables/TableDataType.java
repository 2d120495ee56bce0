/*
 * JAXB binding for one table cell. It holds an optional concatenation strategy followed by any
 * number of copy element references as child elements, plus three optional attributes for column
 * span, indentation and indentation symbol. Rows keep these cells in order. The cell's own
 * concatenation strategy sits beside the one a whole free-form table can carry.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tableDataType", propOrder = {
    "concatenationStrategy",
    "copyElementRef"
})
public class TableDataType {

    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected ConcatStratType concatenationStrategy;
    // Bound under the explicit element name copyElementRef. Each list entry becomes one such
    // element, and an empty or null list writes none.
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/", name = "copyElementRef")
    protected List<CopyElementRefType> copyElementRef;
    // These attributes are unqualified and optional; a null value leaves the attribute out.
    @XmlAttribute(name = "colspan")
    protected BigInteger colspan;
    @XmlAttribute(name = "indentation")
    protected BigInteger indentation;
    @XmlAttribute(name = "indentationSymbol")
    protected String indentationSymbol;

    public ConcatStratType getConcatenationStrategy() {
        return concatenationStrategy;
    }

    public void setConcatenationStrategy(ConcatStratType concatenationStrategy) {
        this.concatenationStrategy = concatenationStrategy;
    }

    public List<CopyElementRefType> getCopyElementRef() {
        if (copyElementRef == null) {
            copyElementRef = new ArrayList<>();
        }
        return copyElementRef;
    }

    public BigInteger getColspan() {
        return colspan;
    }

    public void setColspan(BigInteger value) {
        this.colspan = value;
    }

    public BigInteger getIndentation() {
        return indentation;
    }

    public void setIndentation(BigInteger value) {
        this.indentation = value;
    }

    public String getIndentationSymbol() {
        return indentationSymbol;
    }

    public void setIndentationSymbol(String value) {
        this.indentationSymbol = value;
    }
}

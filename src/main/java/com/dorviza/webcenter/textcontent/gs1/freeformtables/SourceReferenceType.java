/*
 * JAXB binding for the source a free-form table points at. It holds a required structured element
 * type name and an optional instance sequence, written as two child elements in that order within
 * the declared namespace.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sourceReferenceType", propOrder = {
    "structuredElementTypeName",
    "instanceSequence"
})
public class SourceReferenceType {

    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/", required = true)
    protected String structuredElementTypeName;
    // Optional: a null value is omitted on marshal, and BigInteger holds any integer the XML
    // carries without overflow.
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected BigInteger instanceSequence;

    public String getStructuredElementTypeName() {
        return structuredElementTypeName;
    }

    public void setStructuredElementTypeName(String value) {
        this.structuredElementTypeName = value;
    }

    public BigInteger getInstanceSequence() {
        return instanceSequence;
    }

    public void setInstanceSequence(BigInteger value) {
        this.instanceSequence = value;
    }
}

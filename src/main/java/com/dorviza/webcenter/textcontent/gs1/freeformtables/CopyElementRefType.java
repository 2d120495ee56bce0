/*
 * JAXB binding for a reference built from a required type code and two optional sequence numbers.
 * All three are child elements in the declared namespace, written in the order code, instance
 * sequence, locale sequence. Each table cell holds a list of these.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CopyElementRefType", propOrder = {
    "copyElementTypeCode",
    "instanceSequence",
    "localeSequence"
})
public class CopyElementRefType {

    // required marks the element as mandatory in the schema JAXB derives from this class.
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/", required = true)
    protected String copyElementTypeCode;
    // Optional: a null value is left out on marshal, and BigInteger keeps any integer the XML
    // carries without overflow, for this and the locale sequence below.
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected BigInteger instanceSequence;
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected BigInteger localeSequence;

    public String getCopyElementTypeCode() {
        return copyElementTypeCode;
    }

    public void setCopyElementTypeCode(String value) {
        this.copyElementTypeCode = value;
    }

    public BigInteger getInstanceSequence() {
        return instanceSequence;
    }

    public void setInstanceSequence(BigInteger value) {
        this.instanceSequence = value;
    }

    public BigInteger getLocaleSequence() {
        return localeSequence;
    }

    public void setLocaleSequence(BigInteger value) {
        this.localeSequence = value;
    }
}

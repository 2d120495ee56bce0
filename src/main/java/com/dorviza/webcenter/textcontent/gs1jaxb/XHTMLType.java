package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * <p>Java class for XHTMLType complex type: formatted text carried as XHTML elements.
 * 
 * <pre>
 * &lt;complexType name="XHTMLType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;any processContents="lax" minOccurs="0" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XHTMLType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
    "any"
})
public class XHTMLType {

    // Without lax, every child stays a DOM Element even when the JAXB context binds its name, so
    // the list type holds.
    @XmlAnyElement
    protected List<Element> any;

    /**
     * Gets the value of the any property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot; elements are
     * added with {@code getAny().add(element)} and are written as they are.
     */
    public List<Element> getAny() {
        // Never returns null. An empty list writes no children, which the schema allows (minOccurs
        // 0).
        if (any == null) {
            any = new ArrayList<Element>();
        }
        return this.any;
    }
}

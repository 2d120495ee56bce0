package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ExtensionType complex type: a holder for elements of other schemas.
 * 
 * <pre>
 * &lt;complexType name="ExtensionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;any processContents="lax" namespace="##other" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
    "any"
})
public class ExtensionType {

    // With lax = true, elements the JAXBContext knows become bound objects and all others stay DOM
    // Elements, so list items can be of either kind.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    /**
     * Live list of the extension elements (DOM elements or bound objects).
     */
    public List<Object> getAny() {
        // Created on first access, so this never returns null. There is no setter; add items
        // through the returned list.
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }
}

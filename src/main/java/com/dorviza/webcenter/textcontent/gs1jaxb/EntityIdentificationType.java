package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EntityIdentificationType complex type: an identifier, optionally qualified by
 * the party that owns it.
 * 
 * <pre>
 * &lt;complexType name="EntityIdentificationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entityIdentification" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="contentOwner" type="{urn:gs1:shared:shared_common:xsd:3}PartyIdentificationType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityIdentificationType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
    "entityIdentification",
    "contentOwner"
})
@XmlSeeAlso({
    // A JAXBContext built from this class also knows the subclass, so subclass instances can be
    // handled through it.
    TypedEntityIdentificationType.class
})
public class EntityIdentificationType {

    // Required in the schema. The setter does not check for null or empty strings.
    @XmlElement(required = true)
    protected String entityIdentification;
    // Optional; null leaves the element out.
    protected PartyIdentificationType contentOwner;

    public String getEntityIdentification() {
        return entityIdentification;
    }

    public void setEntityIdentification(String value) {
        this.entityIdentification = value;
    }

    public PartyIdentificationType getContentOwner() {
        return contentOwner;
    }

    public void setContentOwner(PartyIdentificationType value) {
        this.contentOwner = value;
    }
}

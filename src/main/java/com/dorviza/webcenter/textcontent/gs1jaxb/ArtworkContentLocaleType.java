package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * A locale identifier together with its locale sequence.
 *
 *
 * <p>
 * Java class for ArtworkContentLocaleType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ArtworkContentLocaleType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="localeSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger"/&gt;
 *         &lt;element name="localeIdentifier" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentLocaleType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
    "localeSequence",
    "localeIdentifier"
})
public class ArtworkContentLocaleType {

    // positiveInteger means 1 or more; BigInteger holds 0 or negatives as well, and only a schema
    // validator rejects them.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger localeSequence;
    // Required; a missing element leaves null, while an empty element gives an empty string.
    @XmlElement(required = true)
    protected String localeIdentifier;

    /**
     * Gets the value of the localeSequence property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getLocaleSequence() {
        // Null if the required element was absent and no schema validated the input.
        return localeSequence;
    }

    /**
     * Sets the value of the localeSequence property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setLocaleSequence(BigInteger value) {
        this.localeSequence = value;
    }

    /**
     * Gets the value of the localeIdentifier property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLocaleIdentifier() {
        return localeIdentifier;
    }

    /**
     * Sets the value of the localeIdentifier property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLocaleIdentifier(String value) {
        // Stored as given; no locale format check is done.
        this.localeIdentifier = value;
    }

}

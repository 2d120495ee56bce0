package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The root element of the XML conforms to this .class which provides the
 * .Artwork composition content.
 *
 *
 * <p>
 * Java class for ArtworkContentMessageType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ArtworkContentMessageType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader}StandardBusinessDocumentHeader"/&gt;
 *         &lt;element name="artworkContent" type="{urn:gs1:ecom:artwork_content:xsd:3}ArtworkContentType" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentMessageType", namespace = "urn:gs1:ecom:artwork_content:xsd:3", propOrder = {
    "standardBusinessDocumentHeader",
    "artworkContent"
})
public class ArtworkContentMessageType {

    // The header belongs to a different namespace from this type, so the explicit name and
    // namespace are needed to match the element as written.
    @XmlElement(name = "StandardBusinessDocumentHeader", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected StandardBusinessDocumentHeader standardBusinessDocumentHeader;
    // The schema requires at least one entry, but nothing here enforces that; an empty list
    // marshals to no artworkContent elements.
    @XmlElement(required = true)
    protected List<ArtworkContentType> artworkContent;

    /**
     * Gets the value of the standardBusinessDocumentHeader property.
     *
     * @return possible object is {@link StandardBusinessDocumentHeader }
     *
     */
    public StandardBusinessDocumentHeader getStandardBusinessDocumentHeader() {
        return standardBusinessDocumentHeader;
    }

    /**
     * Sets the value of the standardBusinessDocumentHeader property.
     *
     * @param value allowed object is {@link StandardBusinessDocumentHeader }
     *
     */
    public void setStandardBusinessDocumentHeader(StandardBusinessDocumentHeader value) {
        this.standardBusinessDocumentHeader = value;
    }

    /**
     * Gets the value of the artworkContent property.
     *
     *
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the artworkContent property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getArtworkContent().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArtworkContentType }
     *
     *
     */
    public List<ArtworkContentType> getArtworkContent() {
        // Lazy creation makes the getter never return null, so callers can add to the list without
        // a null check.
        if (artworkContent == null) {
            // JAXB adds unmarshalled items to this same list through the field, so a document's
            // entries and caller additions end up in one list.
            artworkContent = new ArrayList<ArtworkContentType>();
        }
        // The live list is returned, not a copy; changes made through it show up when the object
        // is marshalled.
        return this.artworkContent;
    }

}

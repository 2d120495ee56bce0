package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for ArtworkContentStructuredCopyElementType complex type.
 * <p/>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentStructuredCopyElementType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
        "structuredCopyElementTypeCode",
        "instanceSequence",
        "expectedNumberOfOccurrences",
        "actualNumberOfOccurrences",
        "note",
        "structuredCopyElementTemplate",
        "artworkContentCopyElement",
        "artworkContentDataCarrierElement",
        "artworkContentGraphicElement",
        "artworkContentResponseStatus",
        "artworkContentStructuredCopyElement"
})
public class ArtworkContentStructuredCopyElementType {

    // Required, but a null here is not checked at marshal time. It is only caught by schema
    // validation.
    @XmlElement(required = true)
    protected StructuredCopyElementTypeCodeType structuredCopyElementTypeCode;
    // positiveInteger allows 1 and up, for example 1, 2, 3. BigInteger does not enforce this, so 0
    // or a negative value can still be marshalled.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger instanceSequence;
    // Optional, with the same positiveInteger range of 1 and up. Null leaves the element out.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger expectedNumberOfOccurrences;
    // Optional, with the same 1-and-up range. Nothing here compares it to the expected count.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger actualNumberOfOccurrences;
    protected Description500Type note;
    protected SourceReferenceType structuredCopyElementTemplate;
    protected List<ArtworkContentCopyElementType> artworkContentCopyElement;
    protected List<ArtworkContentDataCarrierElementType> artworkContentDataCarrierElement;
    protected List<ArtworkContentGraphicElementType> artworkContentGraphicElement;
    protected ArtworkContentResponseStatusType artworkContentResponseStatus;
    // Recursive field: an element can hold children of its own type. Code that walks this tree
    // must handle any depth.
    protected List<ArtworkContentStructuredCopyElementType> artworkContentStructuredCopyElement;

    /**
     * Gets the value of the structuredCopyElementTypeCode property.
     *
     * @return possible object is
     * {@link StructuredCopyElementTypeCodeType }
     */
    public StructuredCopyElementTypeCodeType getStructuredCopyElementTypeCode() {
        return structuredCopyElementTypeCode;
    }

    /**
     * Sets the value of the structuredCopyElementTypeCode property.
     *
     * @param value allowed object is
     *              {@link StructuredCopyElementTypeCodeType }
     */
    public void setStructuredCopyElementTypeCode(StructuredCopyElementTypeCodeType value) {
        this.structuredCopyElementTypeCode = value;
    }

    /**
     * Gets the value of the instanceSequence property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getInstanceSequence() {
        return instanceSequence;
    }

    /**
     * Sets the value of the instanceSequence property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setInstanceSequence(BigInteger value) {
        this.instanceSequence = value;
    }

    /**
     * Gets the value of the expectedNumberOfOccurrences property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getExpectedNumberOfOccurrences() {
        return expectedNumberOfOccurrences;
    }

    /**
     * Sets the value of the expectedNumberOfOccurrences property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setExpectedNumberOfOccurrences(BigInteger value) {
        this.expectedNumberOfOccurrences = value;
    }

    /**
     * Gets the value of the actualNumberOfOccurrences property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getActualNumberOfOccurrences() {
        return actualNumberOfOccurrences;
    }

    /**
     * Sets the value of the actualNumberOfOccurrences property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setActualNumberOfOccurrences(BigInteger value) {
        this.actualNumberOfOccurrences = value;
    }

    /**
     * Gets the value of the note property.
     *
     * @return possible object is
     * {@link Description500Type }
     */
    public Description500Type getNote() {
        return note;
    }

    /**
     * Sets the value of the note property.
     *
     * @param value allowed object is
     *              {@link Description500Type }
     */
    public void setNote(Description500Type value) {
        this.note = value;
    }

    /**
     * Gets the value of the structuredCopyElementTemplate property.
     *
     * @return possible object is
     * {@link SourceReferenceType }
     */
    public SourceReferenceType getStructuredCopyElementTemplate() {
        return structuredCopyElementTemplate;
    }

    /**
     * Sets the value of the structuredCopyElementTemplate property.
     *
     * @param value allowed object is
     *              {@link SourceReferenceType }
     */
    public void setStructuredCopyElementTemplate(SourceReferenceType value) {
        this.structuredCopyElementTemplate = value;
    }

    /**
     * Gets the value of the artworkContentCopyElement property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the artworkContentCopyElement property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArtworkContentCopyElement().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArtworkContentCopyElementType }
     */
    public List<ArtworkContentCopyElementType> getArtworkContentCopyElement() {
        // Lazy creation, so the getter never returns null. The list is shared with this object.
        if (artworkContentCopyElement == null) {
            artworkContentCopyElement = new ArrayList<ArtworkContentCopyElementType>();
        }
        return this.artworkContentCopyElement;
    }

    /**
     * Gets the value of the artworkContentDataCarrierElement property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the artworkContentDataCarrierElement property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArtworkContentDataCarrierElement().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArtworkContentDataCarrierElementType }
     */
    public List<ArtworkContentDataCarrierElementType> getArtworkContentDataCarrierElement() {
        // Lazy creation, live list.
        if (artworkContentDataCarrierElement == null) {
            artworkContentDataCarrierElement = new ArrayList<ArtworkContentDataCarrierElementType>();
        }
        return this.artworkContentDataCarrierElement;
    }

    /**
     * Gets the value of the artworkContentGraphicElement property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the artworkContentGraphicElement property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArtworkContentGraphicElement().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArtworkContentGraphicElementType }
     */
    public List<ArtworkContentGraphicElementType> getArtworkContentGraphicElement() {
        // Lazy creation, live list.
        if (artworkContentGraphicElement == null) {
            artworkContentGraphicElement = new ArrayList<ArtworkContentGraphicElementType>();
        }
        return this.artworkContentGraphicElement;
    }

    /**
     * Gets the value of the artworkContentResponseStatus property.
     *
     * @return possible object is
     * {@link ArtworkContentResponseStatusType }
     */
    public ArtworkContentResponseStatusType getArtworkContentResponseStatus() {
        return artworkContentResponseStatus;
    }

    /**
     * Sets the value of the artworkContentResponseStatus property.
     *
     * @param value allowed object is
     *              {@link ArtworkContentResponseStatusType }
     */
    public void setArtworkContentResponseStatus(ArtworkContentResponseStatusType value) {
        this.artworkContentResponseStatus = value;
    }

    /**
     * Gets the value of the artworkContentStructuredCopyElement property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the artworkContentStructuredCopyElement property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArtworkContentStructuredCopyElement().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArtworkContentStructuredCopyElementType }
     */
    public List<ArtworkContentStructuredCopyElementType> getArtworkContentStructuredCopyElement() {
        // Lazy creation. Items added here nest one level deeper in the output.
        if (artworkContentStructuredCopyElement == null) {
            artworkContentStructuredCopyElement = new ArrayList<ArtworkContentStructuredCopyElementType>();
        }
        // The same list instance is returned on every call after the first.
        return this.artworkContentStructuredCopyElement;
    }

}

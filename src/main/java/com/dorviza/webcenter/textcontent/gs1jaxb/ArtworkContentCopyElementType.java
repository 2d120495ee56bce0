package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * An element with the purpose to hold alphanumeric content typically presented
 * as text as part of the overall .Artwork in the finished pack.
 *
 *
 * <p>
 * Java class for ArtworkContentCopyElementType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ArtworkContentCopyElementType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="copyElementTypeCode" type="{urn:gs1:ecom:artwork_content_common:xsd:3}CopyElementTypeCodeType"/&gt;
 *         &lt;element name="instanceSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger"/&gt;
 *         &lt;element name="localeSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger"/&gt;
 *         &lt;element name="isContentApproved" type="{urn:gs1:ecom:artwork_content_common:xsd:3}NonBinaryLogicEnumerationType"/&gt;
 *         &lt;element name="forPlacementOnly" type="{urn:gs1:ecom:artwork_content_common:xsd:3}NonBinaryLogicEnumerationType"/&gt;
 *         &lt;element name="optionSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="prioritySequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="expectedNumberOfOccurrences" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="actualNumberOfOccurrences" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="note" type="{urn:gs1:shared:shared_common:xsd:3}Description500Type" minOccurs="0"/&gt;
 *         &lt;element name="textContent" type="{urn:gs1:shared:shared_common:xsd:3}XHTMLType"/&gt;
 *         &lt;element name="sourceReference" type="{urn:gs1:ecom:artwork_content_common:xsd:3}SourceReferenceType" minOccurs="0"/&gt;
 *         &lt;element name="artworkContentResponseStatus" type="{urn:gs1:ecom:artwork_content_common:xsd:3}ArtworkContentResponseStatusType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentCopyElementType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
    "copyElementTypeCode",
    "instanceSequence",
    "localeSequence",
    "isContentApproved",
    "forPlacementOnly",
    "optionSequence",
    "prioritySequence",
    "expectedNumberOfOccurrences",
    "actualNumberOfOccurrences",
    "note",
    "textContent",
    "sourceReference",
    "artworkContentResponseStatus"
})
public class ArtworkContentCopyElementType {

    // Elements are written in propOrder sequence, so renaming or reordering fields here without
    // updating propOrder breaks the class binding.
    @XmlElement(required = true)
    protected CopyElementTypeCodeType copyElementTypeCode;
    // positiveInteger allows values of 1 and up, but BigInteger accepts zero and negatives; the
    // range is checked only when a schema validator is set.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger instanceSequence;
    // Same positiveInteger rule as instanceSequence: 1 or more is valid, yet 0 is stored and
    // written without complaint unless a schema validates it.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger localeSequence;
    // Required by the schema, but an absent element leaves this null rather than failing, so
    // readers must handle null.
    @XmlElement(required = true)
    protected NonBinaryLogicEnumerationType isContentApproved;
    @XmlElement(required = true)
    protected NonBinaryLogicEnumerationType forPlacementOnly;
    // Optional element; null means absent, and JAXB then writes no element for it.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger optionSequence;
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger prioritySequence;
    // Expected and actual occurrence counts are independent fields; nothing here keeps them equal
    // or ordered.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger expectedNumberOfOccurrences;
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger actualNumberOfOccurrences;
    // Optional; null when the note element is missing.
    protected Description500Type note;
    // Required element, yet a document without it unmarshals with this left null unless schema
    // validation is enabled.
    @XmlElement(required = true)
    protected XHTMLType textContent;
    // Optional; null when no source reference was supplied.
    protected SourceReferenceType sourceReference;
    protected ArtworkContentResponseStatusType artworkContentResponseStatus;

    /**
     * Gets the value of the copyElementTypeCode property.
     *
     * @return possible object is {@link CopyElementTypeCodeType }
     *
     */
    public CopyElementTypeCodeType getCopyElementTypeCode() {
        // Null when the required element was missing from an unvalidated document.
        return copyElementTypeCode;
    }

    /**
     * Sets the value of the copyElementTypeCode property.
     *
     * @param value allowed object is {@link CopyElementTypeCodeType }
     *
     */
    public void setCopyElementTypeCode(CopyElementTypeCodeType value) {
        this.copyElementTypeCode = value;
    }

    /**
     * Gets the value of the instanceSequence property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getInstanceSequence() {
        return instanceSequence;
    }

    /**
     * Sets the value of the instanceSequence property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setInstanceSequence(BigInteger value) {
        // Any BigInteger, including zero or a negative, is kept as given.
        this.instanceSequence = value;
    }

    /**
     * Gets the value of the localeSequence property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getLocaleSequence() {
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
     * Gets the value of the isContentApproved property.
     *
     * @return possible object is {@link NonBinaryLogicEnumerationType }
     *
     */
    public NonBinaryLogicEnumerationType getIsContentApproved() {
        return isContentApproved;
    }

    /**
     * Sets the value of the isContentApproved property.
     *
     * @param value allowed object is {@link NonBinaryLogicEnumerationType }
     *
     */
    public void setIsContentApproved(NonBinaryLogicEnumerationType value) {
        this.isContentApproved = value;
    }

    /**
     * Gets the value of the forPlacementOnly property.
     *
     * @return possible object is {@link NonBinaryLogicEnumerationType }
     *
     */
    public NonBinaryLogicEnumerationType getForPlacementOnly() {
        return forPlacementOnly;
    }

    /**
     * Sets the value of the forPlacementOnly property.
     *
     * @param value allowed object is {@link NonBinaryLogicEnumerationType }
     *
     */
    public void setForPlacementOnly(NonBinaryLogicEnumerationType value) {
        this.forPlacementOnly = value;
    }

    /**
     * Gets the value of the optionSequence property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getOptionSequence() {
        return optionSequence;
    }

    /**
     * Sets the value of the optionSequence property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setOptionSequence(BigInteger value) {
        this.optionSequence = value;
    }

    /**
     * Gets the value of the prioritySequence property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getPrioritySequence() {
        return prioritySequence;
    }

    /**
     * Sets the value of the prioritySequence property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setPrioritySequence(BigInteger value) {
        this.prioritySequence = value;
    }

    /**
     * Gets the value of the expectedNumberOfOccurrences property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getExpectedNumberOfOccurrences() {
        return expectedNumberOfOccurrences;
    }

    /**
     * Sets the value of the expectedNumberOfOccurrences property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setExpectedNumberOfOccurrences(BigInteger value) {
        this.expectedNumberOfOccurrences = value;
    }

    /**
     * Gets the value of the actualNumberOfOccurrences property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getActualNumberOfOccurrences() {
        return actualNumberOfOccurrences;
    }

    /**
     * Sets the value of the actualNumberOfOccurrences property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setActualNumberOfOccurrences(BigInteger value) {
        this.actualNumberOfOccurrences = value;
    }

    /**
     * Gets the value of the note property.
     *
     * @return possible object is {@link Description500Type }
     *
     */
    public Description500Type getNote() {
        return note;
    }

    /**
     * Sets the value of the note property.
     *
     * @param value allowed object is {@link Description500Type }
     *
     */
    public void setNote(Description500Type value) {
        this.note = value;
    }

    /**
     * Gets the value of the textContent property.
     *
     * @return possible object is {@link XHTMLType }
     *
     */
    public XHTMLType getTextContent() {
        // Null when the document had no textContent and no schema validation rejected it.
        return textContent;
    }

    /**
     * Sets the value of the textContent property.
     *
     * @param value allowed object is {@link XHTMLType }
     *
     */
    public void setTextContent(XHTMLType value) {
        this.textContent = value;
    }

    /**
     * Gets the value of the sourceReference property.
     *
     * @return possible object is {@link SourceReferenceType }
     *
     */
    public SourceReferenceType getSourceReference() {
        return sourceReference;
    }

    /**
     * Sets the value of the sourceReference property.
     *
     * @param value allowed object is {@link SourceReferenceType }
     *
     */
    public void setSourceReference(SourceReferenceType value) {
        this.sourceReference = value;
    }

    /**
     * Gets the value of the artworkContentResponseStatus property.
     *
     * @return possible object is {@link ArtworkContentResponseStatusType }
     *
     */
    public ArtworkContentResponseStatusType getArtworkContentResponseStatus() {
        return artworkContentResponseStatus;
    }

    /**
     * Sets the value of the artworkContentResponseStatus property.
     *
     * @param value allowed object is {@link ArtworkContentResponseStatusType }
     *
     */
    public void setArtworkContentResponseStatus(ArtworkContentResponseStatusType value) {
        this.artworkContentResponseStatus = value;
    }

}

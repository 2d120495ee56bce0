package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * An element with the purpose to hold non-alphanumeric content typically
 * presented as imagery as an integral part or as overlaid content on the final
 * pack.
 *
 *
 * <p>
 * Java class for ArtworkContentGraphicElementType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ArtworkContentGraphicElementType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="graphicElementTypeCode" type="{urn:gs1:ecom:artwork_content_common:xsd:3}GraphicElementTypeCodeType"/&gt;
 *         &lt;element name="instanceSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger"/&gt;
 *         &lt;element name="localeSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger"/&gt;
 *         &lt;element name="isContentApproved" type="{urn:gs1:ecom:artwork_content_common:xsd:3}NonBinaryLogicEnumerationType"/&gt;
 *         &lt;element name="forPlacementOnly" type="{urn:gs1:ecom:artwork_content_common:xsd:3}NonBinaryLogicEnumerationType"/&gt;
 *         &lt;element name="graphicElementDescription" type="{urn:gs1:shared:shared_common:xsd:3}Description200Type" minOccurs="0"/&gt;
 *         &lt;element name="optionSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="prioritySequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="expectedNumberOfOccurrences" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="actualNumberOfOccurrences" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="note" type="{urn:gs1:shared:shared_common:xsd:3}Description500Type" minOccurs="0"/&gt;
 *         &lt;element name="sourceReference" type="{urn:gs1:ecom:artwork_content_common:xsd:3}SourceReferenceType" minOccurs="0"/&gt;
 *         &lt;element name="graphicElementReference" type="{urn:gs1:ecom:artwork_content_common:xsd:3}SourceReferenceType" minOccurs="0"/&gt;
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
@XmlType(name = "ArtworkContentGraphicElementType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
    "graphicElementTypeCode",
    "instanceSequence",
    "localeSequence",
    "isContentApproved",
    "forPlacementOnly",
    "graphicElementDescription",
    "optionSequence",
    "prioritySequence",
    "expectedNumberOfOccurrences",
    "actualNumberOfOccurrences",
    "note",
    "sourceReference",
    "graphicElementReference",
    "artworkContentResponseStatus"
})
public class ArtworkContentGraphicElementType {

    // Fields map to elements in the propOrder sequence; any field added here must also be listed
    // there, or JAXB fails when it builds the context.
    @XmlElement(required = true)
    protected GraphicElementTypeCodeType graphicElementTypeCode;
    // positiveInteger means 1 or more in the schema, but BigInteger takes zero and negatives, and
    // without validation they pass through.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger instanceSequence;
    // Same range rule as instanceSequence; null if the required element was missing.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger localeSequence;
    // Required by the schema, but null when absent from an unvalidated document.
    @XmlElement(required = true)
    protected NonBinaryLogicEnumerationType isContentApproved;
    // Same as isContentApproved: required, yet null when the element is missing.
    @XmlElement(required = true)
    protected NonBinaryLogicEnumerationType forPlacementOnly;
    // Optional description; null when absent.
    protected Description200Type graphicElementDescription;
    // Optional positiveInteger; null means absent, and a set value is not range-checked here.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger optionSequence;
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger prioritySequence;
    // Expected and actual occurrence counts are separate; no rule here ties one to the other.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger expectedNumberOfOccurrences;
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger actualNumberOfOccurrences;
    // Optional; null when no note element appeared.
    protected Description500Type note;
    // sourceReference and graphicElementReference share a type but are distinct elements, told
    // apart only by their element names.
    protected SourceReferenceType sourceReference;
    protected SourceReferenceType graphicElementReference;
    // Optional; null when no response status was given.
    protected ArtworkContentResponseStatusType artworkContentResponseStatus;

    /**
     * Gets the value of the graphicElementTypeCode property.
     *
     * @return possible object is {@link GraphicElementTypeCodeType }
     *
     */
    public GraphicElementTypeCodeType getGraphicElementTypeCode() {
        // Null if the required code element was missing in an unvalidated document.
        return graphicElementTypeCode;
    }

    /**
     * Sets the value of the graphicElementTypeCode property.
     *
     * @param value allowed object is {@link GraphicElementTypeCodeType }
     *
     */
    public void setGraphicElementTypeCode(GraphicElementTypeCodeType value) {
        this.graphicElementTypeCode = value;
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
        // Stores any BigInteger as given, including values outside the positive range.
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
     * Gets the value of the graphicElementDescription property.
     *
     * @return possible object is {@link Description200Type }
     *
     */
    public Description200Type getGraphicElementDescription() {
        return graphicElementDescription;
    }

    /**
     * Sets the value of the graphicElementDescription property.
     *
     * @param value allowed object is {@link Description200Type }
     *
     */
    public void setGraphicElementDescription(Description200Type value) {
        this.graphicElementDescription = value;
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
     * Gets the value of the graphicElementReference property.
     *
     * @return possible object is {@link SourceReferenceType }
     *
     */
    public SourceReferenceType getGraphicElementReference() {
        // Null when no graphicElementReference element was present.
        return graphicElementReference;
    }

    /**
     * Sets the value of the graphicElementReference property.
     *
     * @param value allowed object is {@link SourceReferenceType }
     *
     */
    public void setGraphicElementReference(SourceReferenceType value) {
        this.graphicElementReference = value;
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

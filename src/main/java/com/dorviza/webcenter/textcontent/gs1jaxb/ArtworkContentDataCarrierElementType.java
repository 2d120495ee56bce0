/*
 * Holds one GS1 artwork content data carrier entry for JAXB, which reads and writes the fields
 * directly and puts the elements in the propOrder sequence of the schema. Callers set the single
 * values through setters and fill the detail list through its getter, which creates the list on
 * first use. Required elements are only marked by annotations; the setters accept null, and a null
 * field is written as an absent element.
 */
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
 * A data carrier (barcode) placed on the pack, with the content of each of its symbol
 * components.
 *
 * <p>
 * Java class for ArtworkContentDataCarrierElementType complex type.
 *
 * <pre>
 * &lt;complexType name="ArtworkContentDataCarrierElementType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="dataCarrierElementTypeCode" type="{urn:gs1:ecom:artwork_content_common:xsd:3}DataCarrierElementTypeCodeType"/&gt;
 *         &lt;element name="instanceSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger"/&gt;
 *         &lt;element name="localeSequence" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger"/&gt;
 *         &lt;element name="expectedNumberOfOccurrences" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="actualNumberOfOccurrences" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *         &lt;element name="note" type="{urn:gs1:shared:shared_common:xsd:3}Description500Type" minOccurs="0"/&gt;
 *         &lt;element name="sourceReference" type="{urn:gs1:ecom:artwork_content_common:xsd:3}SourceReferenceType" minOccurs="0"/&gt;
 *         &lt;element name="artworkContentDataCarrierDetail" type="{urn:gs1:ecom:artwork_content_common:xsd:3}ArtworkContentDataCarrierDetailType" maxOccurs="unbounded"/&gt;
 *         &lt;element name="artworkContentResponseStatus" type="{urn:gs1:ecom:artwork_content_common:xsd:3}ArtworkContentResponseStatusType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentDataCarrierElementType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
    "dataCarrierElementTypeCode",
    "instanceSequence",
    "localeSequence",
    "expectedNumberOfOccurrences",
    "actualNumberOfOccurrences",
    "note",
    "sourceReference",
    "artworkContentDataCarrierDetail",
    "artworkContentResponseStatus"
})
public class ArtworkContentDataCarrierElementType {

    // Required and written first; propOrder, not the order of these fields, decides where each
    // element goes in the output.
    @XmlElement(required = true)
    protected DataCarrierElementTypeCodeType dataCarrierElementTypeCode;
    // The sequence numbers are BigInteger because the schema type positiveInteger has no upper
    // bound; it starts at 1, a range the setters leave to the caller.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger instanceSequence;
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger localeSequence;
    // Both occurrence counts are optional: null omits the element, while a set value must again be
    // 1 or more to satisfy positiveInteger.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger expectedNumberOfOccurrences;
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger actualNumberOfOccurrences;
    // Optional note and source reference; null leaves each out of the XML.
    protected Description500Type note;
    protected SourceReferenceType sourceReference;
    // Required list, created lazily by its getter; an empty list writes no elements.
    @XmlElement(required = true)
    protected List<ArtworkContentDataCarrierDetailType> artworkContentDataCarrierDetail;
    // Optional; null leaves the response status out of the XML.
    protected ArtworkContentResponseStatusType artworkContentResponseStatus;

    public DataCarrierElementTypeCodeType getDataCarrierElementTypeCode() {
        return dataCarrierElementTypeCode;
    }

    // Accepts null; nothing here enforces the required type code, so the caller must set it before
    // the object is written.
    public void setDataCarrierElementTypeCode(DataCarrierElementTypeCodeType value) {
        this.dataCarrierElementTypeCode = value;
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

    public BigInteger getExpectedNumberOfOccurrences() {
        return expectedNumberOfOccurrences;
    }

    // Passing null removes the expected count from the output again.
    public void setExpectedNumberOfOccurrences(BigInteger value) {
        this.expectedNumberOfOccurrences = value;
    }

    public BigInteger getActualNumberOfOccurrences() {
        return actualNumberOfOccurrences;
    }

    public void setActualNumberOfOccurrences(BigInteger value) {
        this.actualNumberOfOccurrences = value;
    }

    public Description500Type getNote() {
        return note;
    }

    public void setNote(Description500Type value) {
        this.note = value;
    }

    public SourceReferenceType getSourceReference() {
        return sourceReference;
    }

    public void setSourceReference(SourceReferenceType value) {
        this.sourceReference = value;
    }

    /**
     * Live list of the symbol components; add to it with
     * {@code getArtworkContentDataCarrierDetail().add(detail)}.
     */
    public List<ArtworkContentDataCarrierDetailType> getArtworkContentDataCarrierDetail() {
        // Created on first access so callers never get null; there is no setter, so replacing the
        // whole list means clearing and refilling this one.
        if (artworkContentDataCarrierDetail == null) {
            artworkContentDataCarrierDetail = new ArrayList<ArtworkContentDataCarrierDetailType>();
        }
        return this.artworkContentDataCarrierDetail;
    }

    public ArtworkContentResponseStatusType getArtworkContentResponseStatus() {
        return artworkContentResponseStatus;
    }

    // Optional; null drops the response status element from the output.
    public void setArtworkContentResponseStatus(ArtworkContentResponseStatusType value) {
        this.artworkContentResponseStatus = value;
    }
}

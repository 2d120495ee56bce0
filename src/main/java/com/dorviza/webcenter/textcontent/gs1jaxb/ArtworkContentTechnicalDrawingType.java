package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ArtworkContentTechnicalDrawingType complex type.
 * <p/>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentTechnicalDrawingType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
        "isTechnicalDrawingApproved",
        "technicalDrawingDescription",
        "sourceReference",
        "technicalDrawing",
        "artworkContentResponseStatus"
})
public class ArtworkContentTechnicalDrawingType {

    // Required, holding a three-valued enumeration type. A null value is still written by simply
    // leaving the element out.
    @XmlElement(required = true)
    protected NonBinaryLogicEnumerationType isTechnicalDrawingApproved;
    protected Description200Type technicalDrawingDescription;
    // Both this field and technicalDrawing use SourceReferenceType. They are told apart only by
    // element name, so the two must not be swapped.
    protected SourceReferenceType sourceReference;
    // Written after sourceReference, as propOrder requires.
    protected SourceReferenceType technicalDrawing;
    // Optional. Null omits it, and it is written last.
    protected ArtworkContentResponseStatusType artworkContentResponseStatus;

    /**
     * Gets the value of the isTechnicalDrawingApproved property.
     *
     * @return possible object is
     * {@link NonBinaryLogicEnumerationType }
     */
    public NonBinaryLogicEnumerationType getIsTechnicalDrawingApproved() {
        return isTechnicalDrawingApproved;
    }

    /**
     * Sets the value of the isTechnicalDrawingApproved property.
     *
     * @param value allowed object is
     *              {@link NonBinaryLogicEnumerationType }
     */
    public void setIsTechnicalDrawingApproved(NonBinaryLogicEnumerationType value) {
        this.isTechnicalDrawingApproved = value;
    }

    /**
     * Gets the value of the technicalDrawingDescription property.
     *
     * @return possible object is
     * {@link Description200Type }
     */
    public Description200Type getTechnicalDrawingDescription() {
        return technicalDrawingDescription;
    }

    /**
     * Sets the value of the technicalDrawingDescription property.
     *
     * @param value allowed object is
     *              {@link Description200Type }
     */
    public void setTechnicalDrawingDescription(Description200Type value) {
        this.technicalDrawingDescription = value;
    }

    /**
     * Gets the value of the sourceReference property.
     *
     * @return possible object is
     * {@link SourceReferenceType }
     */
    public SourceReferenceType getSourceReference() {
        return sourceReference;
    }

    /**
     * Sets the value of the sourceReference property.
     *
     * @param value allowed object is
     *              {@link SourceReferenceType }
     */
    public void setSourceReference(SourceReferenceType value) {
        this.sourceReference = value;
    }

    /**
     * Gets the value of the technicalDrawing property.
     *
     * @return possible object is
     * {@link SourceReferenceType }
     */
    public SourceReferenceType getTechnicalDrawing() {
        return technicalDrawing;
    }

    /**
     * Sets the value of the technicalDrawing property.
     *
     * @param value allowed object is
     *              {@link SourceReferenceType }
     */
    public void setTechnicalDrawing(SourceReferenceType value) {
        this.technicalDrawing = value;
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

}

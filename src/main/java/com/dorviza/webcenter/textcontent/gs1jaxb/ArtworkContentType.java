package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for ArtworkContentType complex type.
 * <p/>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentType", namespace = "urn:gs1:ecom:artwork_content:xsd:3", propOrder = {
        "artworkContentIdentification",
        "artworkProjectIdentification",
        "artworkProjectName",
        "artworkContentSource",
        "artworkContentRecipient",
        "avpList",
        "artworkContentPieceOfArt"
})
public class ArtworkContentType
        extends DocumentType {

    // Required by annotation only. Nulls are not rejected by the setters.
    @XmlElement(required = true)
    protected EntityIdentificationType artworkContentIdentification;
    // A plain string with no length or format check in this class.
    @XmlElement(required = true)
    protected String artworkProjectIdentification;
    @XmlElement(required = true)
    protected String artworkProjectName;
    @XmlElement(required = true)
    protected PartyReferenceType artworkContentSource;
    @XmlElement(required = true)
    protected PartyReferenceType artworkContentRecipient;
    // This element is optional. nillable=false means that when it is null, it is left out rather
    // than written as xsi:nil.
    @XmlElement(nillable = false, required = false)
    protected AvpList avpList;
    // Required list, created lazily by its getter. An empty list writes no elements.
    @XmlElement(required = true)
    protected List<ArtworkContentPieceOfArtType> artworkContentPieceOfArt;

    /**
     * Gets the value of the artworkContentIdentification property.
     *
     * @return possible object is
     * {@link EntityIdentificationType }
     */
    public EntityIdentificationType getArtworkContentIdentification() {
        return artworkContentIdentification;
    }

    /**
     * Sets the value of the artworkContentIdentification property.
     *
     * @param value allowed object is
     *              {@link EntityIdentificationType }
     */
    public void setArtworkContentIdentification(EntityIdentificationType value) {
        this.artworkContentIdentification = value;
    }

    /**
     * Gets the value of the artworkProjectIdentification property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getArtworkProjectIdentification() {
        return artworkProjectIdentification;
    }

    /**
     * Sets the value of the artworkProjectIdentification property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setArtworkProjectIdentification(String value) {
        this.artworkProjectIdentification = value;
    }

    /**
     * Gets the value of the artworkProjectName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getArtworkProjectName() {
        return artworkProjectName;
    }

    /**
     * Sets the value of the artworkProjectName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setArtworkProjectName(String value) {
        this.artworkProjectName = value;
    }

    /**
     * Gets the value of the artworkContentSource property.
     *
     * @return possible object is
     * {@link PartyReferenceType }
     */
    public PartyReferenceType getArtworkContentSource() {
        return artworkContentSource;
    }

    /**
     * Sets the value of the artworkContentSource property.
     *
     * @param value allowed object is
     *              {@link PartyReferenceType }
     */
    public void setArtworkContentSource(PartyReferenceType value) {
        this.artworkContentSource = value;
    }

    /**
     * Gets the value of the artworkContentRecipient property.
     *
     * @return possible object is
     * {@link PartyReferenceType }
     */
    public PartyReferenceType getArtworkContentRecipient() {
        return artworkContentRecipient;
    }

    /**
     * Sets the value of the artworkContentRecipient property.
     *
     * @param value allowed object is
     *              {@link PartyReferenceType }
     */
    public void setArtworkContentRecipient(PartyReferenceType value) {
        this.artworkContentRecipient = value;
    }

    // May return null. No AvpList is created on demand.
    public AvpList getAvpList() {
        return avpList;
    }

    public void setAvpList(AvpList avpList) {
        this.avpList = avpList;
    }

    /**
     * Gets the value of the artworkContentPieceOfArt property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the artworkContentPieceOfArt property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArtworkContentPieceOfArt().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArtworkContentPieceOfArtType }
     */
    public List<ArtworkContentPieceOfArtType> getArtworkContentPieceOfArt() {
        // Lazy creation. This is the one way to add pieces of art, because there is no setter.
        if (artworkContentPieceOfArt == null) {
            artworkContentPieceOfArt = new ArrayList<ArtworkContentPieceOfArtType>();
        }
        return this.artworkContentPieceOfArt;
    }

}

package com.dorviza.webcenter.textcontent.gs1jaxb;

import com.dorviza.webcenter.textcontent.gs1.freeformtables.FreeFormTables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for ArtworkContentPieceOfArtType complex type.
 * <p/>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentPieceOfArtType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
        "versionIdentifier",
        "versionDateTime",
        "pieceOfArtDescription",
        "pieceOfArtGroupingIdentifier",
        "packagingComponentDescription",
        "pieceOfArtIdentification",
        "artworkTemplate",
        "associatedTradeItem",
        "artworkContentLocale",
        "artworkContentTechnicalDrawing",
        "artworkContentCopyElement",
        "artworkContentStructuredCopyElement",
        "artworkContentGraphicElement",
        "artworkContentDataCarrierElement",
        "freeFormTables",
        "barcodes"
})
public class ArtworkContentPieceOfArtType {

    // With FIELD access, JAXB binds these fields directly, and propOrder on the class fixes the
    // order in which they are written. A field added here must also be listed in propOrder.
    protected String versionIdentifier;
    // Bound as xsd:dateTime. The calendar keeps its own timezone field, which may be left
    // undefined; JAXB writes it as given.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar versionDateTime;
    protected Description200Type pieceOfArtDescription;
    // Repeated element. It stays null until the getter or unmarshalling creates it, so an empty
    // list and an absent list both write no elements.
    protected List<String> pieceOfArtGroupingIdentifier;
    protected Description80Type packagingComponentDescription;
    // Marked required for schema generation and validation. Plain marshalling still writes nothing
    // if this is null.
    @XmlElement(required = true)
    protected EntityIdentificationType pieceOfArtIdentification;
    protected SourceReferenceType artworkTemplate;
    protected List<TradeItemIdentificationType> associatedTradeItem;
    // Required, yet it is a list like the others. An empty list is allowed in memory and writes no
    // elements, which a validating reader may reject.
    @XmlElement(required = true)
    protected List<ArtworkContentLocaleType> artworkContentLocale;
    protected ArtworkContentTechnicalDrawingType artworkContentTechnicalDrawing;
    protected List<ArtworkContentCopyElementType> artworkContentCopyElement;
    protected List<ArtworkContentStructuredCopyElementType> artworkContentStructuredCopyElement;
    protected List<ArtworkContentGraphicElementType> artworkContentGraphicElement;
    protected List<ArtworkContentDataCarrierElementType> artworkContentDataCarrierElement;
    // This element comes from a different namespace than the GS1 type. The namespace is set here
    // so it is written with that qualifier rather than the GS1 one.
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected FreeFormTables freeFormTables;
    // Private, unlike the protected fields, but FIELD access still binds it. Its name and
    // namespace must match the Barcodes root element for the reader to pick it up.
    @XmlElement(name = "barcodes", namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private Barcodes barcodes;

    // Returns the stored reference as is; null means the tables element is omitted.
    public FreeFormTables getFreeFormTables() {
        return freeFormTables;
    }

    public void setFreeFormTables(FreeFormTables freeFormTables) {
        this.freeFormTables = freeFormTables;
    }

    /**
     * Gets the value of the versionIdentifier property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getVersionIdentifier() {
        return versionIdentifier;
    }

    /**
     * Sets the value of the versionIdentifier property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVersionIdentifier(String value) {
        this.versionIdentifier = value;
    }

    /**
     * Gets the value of the versionDateTime property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getVersionDateTime() {
        return versionDateTime;
    }

    /**
     * Sets the value of the versionDateTime property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setVersionDateTime(XMLGregorianCalendar value) {
        this.versionDateTime = value;
    }

    /**
     * Gets the value of the pieceOfArtDescription property.
     *
     * @return possible object is
     * {@link Description200Type }
     */
    public Description200Type getPieceOfArtDescription() {
        return pieceOfArtDescription;
    }

    /**
     * Sets the value of the pieceOfArtDescription property.
     *
     * @param value allowed object is
     *              {@link Description200Type }
     */
    public void setPieceOfArtDescription(Description200Type value) {
        this.pieceOfArtDescription = value;
    }

    /**
     * Gets the value of the pieceOfArtGroupingIdentifier property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the pieceOfArtGroupingIdentifier property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPieceOfArtGroupingIdentifier().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getPieceOfArtGroupingIdentifier() {
        // Lazy creation means callers always get a non-null, live list. Adding to it changes what
        // is marshalled.
        if (pieceOfArtGroupingIdentifier == null) {
            pieceOfArtGroupingIdentifier = new ArrayList<String>();
        }
        return this.pieceOfArtGroupingIdentifier;
    }

    /**
     * Gets the value of the packagingComponentDescription property.
     *
     * @return possible object is
     * {@link Description80Type }
     */
    public Description80Type getPackagingComponentDescription() {
        return packagingComponentDescription;
    }

    /**
     * Sets the value of the packagingComponentDescription property.
     *
     * @param value allowed object is
     *              {@link Description80Type }
     */
    public void setPackagingComponentDescription(Description80Type value) {
        this.packagingComponentDescription = value;
    }

    /**
     * Gets the value of the pieceOfArtIdentification property.
     *
     * @return possible object is
     * {@link EntityIdentificationType }
     */
    public EntityIdentificationType getPieceOfArtIdentification() {
        return pieceOfArtIdentification;
    }

    /**
     * Sets the value of the pieceOfArtIdentification property.
     *
     * @param value allowed object is
     *              {@link EntityIdentificationType }
     */
    public void setPieceOfArtIdentification(EntityIdentificationType value) {
        this.pieceOfArtIdentification = value;
    }

    /**
     * Gets the value of the artworkTemplate property.
     *
     * @return possible object is
     * {@link SourceReferenceType }
     */
    public SourceReferenceType getArtworkTemplate() {
        return artworkTemplate;
    }

    /**
     * Sets the value of the artworkTemplate property.
     *
     * @param value allowed object is
     *              {@link SourceReferenceType }
     */
    public void setArtworkTemplate(SourceReferenceType value) {
        this.artworkTemplate = value;
    }

    /**
     * Gets the value of the associatedTradeItem property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the associatedTradeItem property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAssociatedTradeItem().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TradeItemIdentificationType }
     */
    public List<TradeItemIdentificationType> getAssociatedTradeItem() {
        // Same lazy-creation rule. There is no setter, so the returned list is the only way to
        // change these items.
        if (associatedTradeItem == null) {
            associatedTradeItem = new ArrayList<TradeItemIdentificationType>();
        }
        return this.associatedTradeItem;
    }

    /**
     * Gets the value of the artworkContentLocale property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the artworkContentLocale property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArtworkContentLocale().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArtworkContentLocaleType }
     */
    public List<ArtworkContentLocaleType> getArtworkContentLocale() {
        // Created on first use. It stays empty unless the caller fills it, even though the element
        // is required.
        if (artworkContentLocale == null) {
            artworkContentLocale = new ArrayList<ArtworkContentLocaleType>();
        }
        return this.artworkContentLocale;
    }

    /**
     * Gets the value of the artworkContentTechnicalDrawing property.
     *
     * @return possible object is
     * {@link ArtworkContentTechnicalDrawingType }
     */
    public ArtworkContentTechnicalDrawingType getArtworkContentTechnicalDrawing() {
        return artworkContentTechnicalDrawing;
    }

    /**
     * Sets the value of the artworkContentTechnicalDrawing property.
     *
     * @param value allowed object is
     *              {@link ArtworkContentTechnicalDrawingType }
     */
    public void setArtworkContentTechnicalDrawing(ArtworkContentTechnicalDrawingType value) {
        this.artworkContentTechnicalDrawing = value;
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
        // Live list, created on first use and never replaced afterwards.
        if (artworkContentCopyElement == null) {
            artworkContentCopyElement = new ArrayList<ArtworkContentCopyElementType>();
        }
        return this.artworkContentCopyElement;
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
        // Live list. Each item can itself hold structured elements, so this starts a recursive
        // tree.
        if (artworkContentStructuredCopyElement == null) {
            artworkContentStructuredCopyElement = new ArrayList<ArtworkContentStructuredCopyElementType>();
        }
        return this.artworkContentStructuredCopyElement;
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
        // Live list, created on first use.
        if (artworkContentGraphicElement == null) {
            artworkContentGraphicElement = new ArrayList<ArtworkContentGraphicElementType>();
        }
        return this.artworkContentGraphicElement;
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
        // Live list, created on first use.
        if (artworkContentDataCarrierElement == null) {
            artworkContentDataCarrierElement = new ArrayList<ArtworkContentDataCarrierElementType>();
        }
        return this.artworkContentDataCarrierElement;
    }

    // May return null. Unlike the list getters, this one does not create a Barcodes object.
    public Barcodes getBarcodes() {
        return barcodes;
    }

    public void setBarcodes(Barcodes barcodes) {
        this.barcodes = barcodes;
    }

}

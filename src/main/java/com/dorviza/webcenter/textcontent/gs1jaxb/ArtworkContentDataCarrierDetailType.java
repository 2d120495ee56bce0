package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * Areas containing data carriers (i.e. barcodes and other machine-readable
 * symbol) of the package.
 *
 *
 * <p>
 * Java class for ArtworkContentDataCarrierDetailType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ArtworkContentDataCarrierDetailType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="dataCarrierContent" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="isContentApproved" type="{urn:gs1:ecom:artwork_content_common:xsd:3}NonBinaryLogicEnumerationType"/&gt;
 *         &lt;element name="forPlacementOnly" type="{urn:gs1:ecom:artwork_content_common:xsd:3}NonBinaryLogicEnumerationType"/&gt;
 *         &lt;element name="applicationIdentifier" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="isHumanReadableInterpretationRequired" type="{urn:gs1:ecom:artwork_content_common:xsd:3}NonBinaryLogicEnumerationType" minOccurs="0"/&gt;
 *         &lt;element name="addOnSymbolContent" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="symbolComponentCode" type="{urn:gs1:ecom:artwork_content_common:xsd:3}SymbolComponentCodeType" minOccurs="0"/&gt;
 *         &lt;element name="sequenceNumber" type="{urn:gs1:ecom:artwork_content_common:xsd:3}positiveInteger" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentDataCarrierDetailType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
    "dataCarrierContent",
    "isContentApproved",
    "forPlacementOnly",
    "applicationIdentifier",
    "isHumanReadableInterpretationRequired",
    "addOnSymbolContent",
    "symbolComponentCode",
    "sequenceNumber"
})
public class ArtworkContentDataCarrierDetailType {

    // Required by the schema, but absent content arrives as null; an empty element yields an empty
    // string instead.
    @XmlElement(required = true)
    protected String dataCarrierContent;
    // Missing required element leaves null, not an error, unless a schema is set on the
    // unmarshaller.
    @XmlElement(required = true)
    protected NonBinaryLogicEnumerationType isContentApproved;
    @XmlElement(required = true)
    protected NonBinaryLogicEnumerationType forPlacementOnly;
    // Optional string; null means the element was absent, an empty string means it was present but
    // empty.
    protected String applicationIdentifier;
    protected NonBinaryLogicEnumerationType isHumanReadableInterpretationRequired;
    protected String addOnSymbolContent;
    protected SymbolComponentCodeType symbolComponentCode;
    // positiveInteger allows 1 and up; BigInteger holds any value, so the range is enforced only
    // by schema validation.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger sequenceNumber;

    /**
     * Gets the value of the dataCarrierContent property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDataCarrierContent() {
        // Null if the required element was absent; callers should not assume content.
        return dataCarrierContent;
    }

    /**
     * Sets the value of the dataCarrierContent property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDataCarrierContent(String value) {
        this.dataCarrierContent = value;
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
     * Gets the value of the applicationIdentifier property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    /**
     * Sets the value of the applicationIdentifier property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setApplicationIdentifier(String value) {
        // Stored as given; no format check is done on the identifier.
        this.applicationIdentifier = value;
    }

    /**
     * Gets the value of the isHumanReadableInterpretationRequired property.
     *
     * @return possible object is {@link NonBinaryLogicEnumerationType }
     *
     */
    public NonBinaryLogicEnumerationType getIsHumanReadableInterpretationRequired() {
        return isHumanReadableInterpretationRequired;
    }

    /**
     * Sets the value of the isHumanReadableInterpretationRequired property.
     *
     * @param value allowed object is {@link NonBinaryLogicEnumerationType }
     *
     */
    public void setIsHumanReadableInterpretationRequired(NonBinaryLogicEnumerationType value) {
        this.isHumanReadableInterpretationRequired = value;
    }

    /**
     * Gets the value of the addOnSymbolContent property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAddOnSymbolContent() {
        return addOnSymbolContent;
    }

    /**
     * Sets the value of the addOnSymbolContent property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAddOnSymbolContent(String value) {
        this.addOnSymbolContent = value;
    }

    /**
     * Gets the value of the symbolComponentCode property.
     *
     * @return possible object is {@link SymbolComponentCodeType }
     *
     */
    public SymbolComponentCodeType getSymbolComponentCode() {
        return symbolComponentCode;
    }

    /**
     * Sets the value of the symbolComponentCode property.
     *
     * @param value allowed object is {@link SymbolComponentCodeType }
     *
     */
    public void setSymbolComponentCode(SymbolComponentCodeType value) {
        this.symbolComponentCode = value;
    }

    /**
     * Gets the value of the sequenceNumber property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getSequenceNumber() {
        // May be null, zero or negative if set in code, since only a schema enforces the positive
        // range.
        return sequenceNumber;
    }

    /**
     * Sets the value of the sequenceNumber property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

}

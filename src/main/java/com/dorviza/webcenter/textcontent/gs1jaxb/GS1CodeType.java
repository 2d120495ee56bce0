package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for GS1CodeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GS1CodeType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="codeListVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GS1CodeType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
    "value"
})
@XmlSeeAlso({
    // Lists subclasses so a JAXB context built from this class also knows them, letting xsi:type
    // resolve to a subtype when unmarshalling.
    BarCodeTypeCodeType.class,
    AdditionalPartyIdentificationTypeCodeType.class,
    ContactTypeCodeType.class,
    CountrySubdivisionCodeType.class,
    PartyRoleCodeType.class,
    DateFormatCodeType.class,
    NutrientTypeCodeType.class,
    EntityTypeCodeType.class,
    CountryCodeType.class,
    DataCarrierTypeCodeType.class,
    LocationScopeTypeCodeType.class,
    PerformanceMeasureTypeCodeType.class,
    UNLocationCodeType.class,
    ErrorOrWarningCodeType.class,
    StructureTypeCodeType.class,
    LocationScopeParameterTypeCodeType.class,
    OrderTypeCodeType.class,
    ItemTypeCodeType.class
})
public class GS1CodeType {

    // Element text content shared by all listed subclasses, which add no fields of their own.
    @XmlValue
    protected String value;
    // Optional; null omits the attribute.
    @XmlAttribute(name = "codeListVersion")
    protected String codeListVersion;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        // Stored verbatim; subclasses inherit this without any check against their code list.
        this.value = value;
    }

    /**
     * Gets the value of the codeListVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodeListVersion() {
        return codeListVersion;
    }

    /**
     * Sets the value of the codeListVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodeListVersion(String value) {
        this.codeListVersion = value;
    }

}

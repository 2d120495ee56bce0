package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * An indicator for alternate/additional identifications (various GTIN, code
 * types etc.)beyond the mandatory trade item identification.
 *
 *
 * <p>
 * Java class for AdditionalTradeItemIdentificationType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="AdditionalTradeItemIdentificationType"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;urn:gs1:shared:shared_common:xsd:3&gt;LXSMax70Type"&gt;
 *       &lt;attribute name="additionalTradeItemIdentificationTypeCode" use="required" type="{urn:gs1:shared:shared_common:xsd:3}AdditionalTradeItemIdentificationTypeCodeType" /&gt;
 *       &lt;attribute name="codeListVersion" type="{urn:gs1:shared:shared_common:xsd:3}CodeListVersionType" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalTradeItemIdentificationType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
    "value"
})
public class AdditionalTradeItemIdentificationType {

    // Holds the element's text content; with FIELD access this field, not the setter, is what JAXB
    // fills when reading XML.
    @XmlValue
    protected String value;
    // Required only in the schema sense: without schema validation a missing attribute just leaves
    // this null, and marshalling a null writes no attribute at all.
    @XmlAttribute(name = "additionalTradeItemIdentificationTypeCode", required = true)
    protected String additionalTradeItemIdentificationTypeCode;
    // Optional attribute; when null it is omitted from the written XML.
    @XmlAttribute(name = "codeListVersion")
    protected String codeListVersion;

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue() {
        // Null when the element carried no text and nothing was set.
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the additionalTradeItemIdentificationTypeCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAdditionalTradeItemIdentificationTypeCode() {
        return additionalTradeItemIdentificationTypeCode;
    }

    /**
     * Sets the value of the additionalTradeItemIdentificationTypeCode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAdditionalTradeItemIdentificationTypeCode(String value) {
        // Stored as given with no code-list or null check.
        this.additionalTradeItemIdentificationTypeCode = value;
    }

    /**
     * Gets the value of the codeListVersion property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCodeListVersion() {
        return codeListVersion;
    }

    /**
     * Sets the value of the codeListVersion property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCodeListVersion(String value) {
        this.codeListVersion = value;
    }

}

package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * This complex type is like normal PartyIdentificationType in GS1 Party module
 *
 *
 * <p>
 * Java class for AdditionalPartyIdentificationType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="AdditionalPartyIdentificationType"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;urn:gs1:shared:shared_common:xsd:3&gt;LXSMax70Type"&gt;
 *       &lt;attribute name="additionalPartyIdentificationTypeCode" use="required" type="{urn:gs1:shared:shared_common:xsd:3}AdditionalPartyIdentificationTypeCodeType" /&gt;
 *       &lt;attribute name="codeListVersion" type="{urn:gs1:shared:shared_common:xsd:3}CodeListVersionType" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalPartyIdentificationType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
    "value"
})
public class AdditionalPartyIdentificationType {

    // The trimmed text content of the element maps here; with FIELD access JAXB binds this field
    // directly, and the setters are not called during unmarshalling.
    @XmlValue
    protected String value;
    // Marked required for schema generation, but JAXB does not reject a document that lacks the
    // attribute unless a schema is set on the unmarshaller; a missing attribute leaves this field
    // null.
    @XmlAttribute(name = "additionalPartyIdentificationTypeCode", required = true)
    protected String additionalPartyIdentificationTypeCode;
    // Optional attribute; null means it was absent, and a null value is left out when marshalling.
    @XmlAttribute(name = "codeListVersion")
    protected String codeListVersion;

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue() {
        // May return null when the element had no text content and nothing was set.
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
     * Gets the value of the additionalPartyIdentificationTypeCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAdditionalPartyIdentificationTypeCode() {
        return additionalPartyIdentificationTypeCode;
    }

    /**
     * Sets the value of the additionalPartyIdentificationTypeCode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAdditionalPartyIdentificationTypeCode(String value) {
        // No check is made against the code list; any string, including null, is stored as given.
        this.additionalPartyIdentificationTypeCode = value;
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

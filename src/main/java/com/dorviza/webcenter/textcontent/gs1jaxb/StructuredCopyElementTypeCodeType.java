/*
 * Binds a code value as the element's text, with four optional code-list attributes, in the
 * artwork-content-common namespace. It stands alone rather than extending GS1CodeType.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StructuredCopyElementTypeCodeType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
        "value"
})
public class StructuredCopyElementTypeCodeType {

    // Becomes the element's text content. With value X and codeListName L set, the element
    // marshals as a tag carrying codeListName="L" around the text X, and null attributes are left
    // off.
    @XmlValue
    protected String value;
    // The attributes are absent from propOrder because that ordering applies only to element
    // content, not to attributes.
    @XmlAttribute(name = "codeListAgencyCode")
    protected String codeListAgencyCode;
    @XmlAttribute(name = "codeListName")
    protected String codeListName;
    @XmlAttribute(name = "codeListURI")
    protected String codeListURI;
    @XmlAttribute(name = "codeListVersion")
    protected String codeListVersion;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCodeListAgencyCode() {
        return codeListAgencyCode;
    }

    public void setCodeListAgencyCode(String value) {
        this.codeListAgencyCode = value;
    }

    public String getCodeListName() {
        return codeListName;
    }

    public void setCodeListName(String value) {
        this.codeListName = value;
    }

    public String getCodeListURI() {
        return codeListURI;
    }

    public void setCodeListURI(String value) {
        this.codeListURI = value;
    }

    public String getCodeListVersion() {
        return codeListVersion;
    }

    public void setCodeListVersion(String value) {
        this.codeListVersion = value;
    }

}

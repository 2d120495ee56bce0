package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for Description500Type complex type: a text of at most 500 characters in one
 * language.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Description500Type">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="languageCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="codeListVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Description500Type", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
    "value"
})
public class Description500Type {

    // The length limit of the schema type is not checked here; only schema validation enforces it.
    @XmlValue
    protected String value;
    // The schema requires languageCode, but the setter accepts null and nothing in this class
    // checks it. A null here produces a document that fails validation against the schema.
    @XmlAttribute(name = "languageCode", required = true)
    protected String languageCode;
    // Optional attribute: null leaves it out of the output, and the setter does not check the
    // value.
    @XmlAttribute(name = "codeListVersion")
    protected String codeListVersion;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    public String getCodeListVersion() {
        return codeListVersion;
    }

    public void setCodeListVersion(String value) {
        this.codeListVersion = value;
    }
}

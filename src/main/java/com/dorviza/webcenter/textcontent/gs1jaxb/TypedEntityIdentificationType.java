package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TypedEntityIdentificationType complex type: an entity identification that
 * names the kind of identifier in an attribute.
 * 
 * <pre>
 * &lt;complexType name="TypedEntityIdentificationType">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:gs1:shared:shared_common:xsd:3}EntityIdentificationType">
 *       &lt;attribute name="identificationSchemeAgencyCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="typeCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TypedEntityIdentificationType", namespace = "urn:gs1:shared:shared_common:xsd:3")
public class TypedEntityIdentificationType
    extends EntityIdentificationType
{

    /**
     * Optional attribute. When the field is null, the attribute is not written.
     */
    @XmlAttribute(name = "identificationSchemeAgencyCode")
    protected String identificationSchemeAgencyCode;
    /**
     * Names the kind of identifier held in the inherited value. The schema requires it.
     */
    @XmlAttribute(name = "typeCode", required = true)
    protected String typeCode;

    public String getIdentificationSchemeAgencyCode() {
        return identificationSchemeAgencyCode;
    }

    public void setIdentificationSchemeAgencyCode(String value) {
        this.identificationSchemeAgencyCode = value;
    }

    /**
     * Null on an object built in code that never set it. Input that lacks the attribute also
     * leaves it null unless the unmarshaller validates.
     */
    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String value) {
        this.typeCode = value;
    }
}

package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ContactType complex type: a person or department to contact.
 * 
 * <pre>
 * &lt;complexType name="ContactType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="contactTypeCode" type="{urn:gs1:shared:shared_common:xsd:3}ContactTypeCodeType" minOccurs="0"/>
 *         &lt;element name="personName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="departmentName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
    "contactTypeCode",
    "personName",
    "departmentName"
})
public class ContactType {

    // With no @XmlElement, each element name comes from the field name. Renaming a field therefore
    // renames the XML element, and propOrder must list the new name. All three elements are
    // optional: a null field is left out of the output.
    protected ContactTypeCodeType contactTypeCode;
    protected String personName;
    protected String departmentName;

    public ContactTypeCodeType getContactTypeCode() {
        return contactTypeCode;
    }

    public void setContactTypeCode(ContactTypeCodeType value) {
        this.contactTypeCode = value;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String value) {
        this.personName = value;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String value) {
        this.departmentName = value;
    }
}

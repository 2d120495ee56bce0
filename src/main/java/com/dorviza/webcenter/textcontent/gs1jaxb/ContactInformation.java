/*
 * Maps the contact block of a Standard Business Document Header for JAXB: a required contact
 * followed by optional email, fax, telephone and contact type, in that element order. Each field
 * carries its XML element name and namespace explicitly, and the getters and setters only store
 * and return the raw strings without any format check.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ContactInformation complex type: how to reach a partner.
 * 
 * <pre>
 * &lt;complexType name="ContactInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Contact" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="EmailAddress" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="FaxNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TelephoneNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ContactTypeIdentifier" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactInformation", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", propOrder = {
    "contact",
    "emailAddress",
    "faxNumber",
    "telephoneNumber",
    "contactTypeIdentifier"
})
public class ContactInformation {

    // The explicit name is needed because the XML elements start with a capital letter; without it
    // JAXB would derive contact from the field name and the element would no longer match the
    // schema.
    @XmlElement(name = "Contact", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected String contact;
    // Optional elements from here on: a null value leaves the element out of the written XML.
    @XmlElement(name = "EmailAddress", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader")
    protected String emailAddress;
    @XmlElement(name = "FaxNumber", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader")
    protected String faxNumber;
    @XmlElement(name = "TelephoneNumber", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader")
    protected String telephoneNumber;
    @XmlElement(name = "ContactTypeIdentifier", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader")
    protected String contactTypeIdentifier;

    public String getContact() {
        return contact;
    }

    // Accepts null even though Contact is required; the caller must set it for output that meets
    // the schema.
    public void setContact(String value) {
        this.contact = value;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String value) {
        this.emailAddress = value;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    // Stored as given; no format or length check is made on the number.
    public void setFaxNumber(String value) {
        this.faxNumber = value;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String value) {
        this.telephoneNumber = value;
    }

    public String getContactTypeIdentifier() {
        return contactTypeIdentifier;
    }

    // The identifier is kept as free text, with no list of allowed values checked here.
    public void setContactTypeIdentifier(String value) {
        this.contactTypeIdentifier = value;
    }
}

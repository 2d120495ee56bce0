/*
 * Maps the identification block of a standard business document header: six child elements, all in
 * the header namespace, bound by field access and written in the order given by propOrder. The
 * getters and setters only read and write the fields and nothing checks the values, so a required
 * element can still be left null and only schema validation would catch it.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for DocumentIdentification complex type: the standard, type and instance of the
 * document the header belongs to.
 * 
 * <pre>
 * &lt;complexType name="DocumentIdentification">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Standard" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TypeVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="InstanceIdentifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MultipleType" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="CreationDateAndTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentIdentification", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", propOrder = {
    "standard",
    "typeVersion",
    "instanceIdentifier",
    "type",
    "multipleType",
    "creationDateAndTime"
})
public class DocumentIdentification {

    // The XML element names start with a capital letter while the fields do not, so each field
    // names its element and namespace explicitly; required = true describes the schema, but the
    // setters still accept null.
    @XmlElement(name = "Standard", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected String standard;
    @XmlElement(name = "TypeVersion", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected String typeVersion;
    @XmlElement(name = "InstanceIdentifier", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected String instanceIdentifier;
    @XmlElement(name = "Type", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected String type;
    // Boolean rather than boolean, so null can stand for the optional MultipleType element being
    // absent; a document read without that element leaves this field null.
    @XmlElement(name = "MultipleType", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader")
    protected Boolean multipleType;
    // XMLGregorianCalendar keeps the lexical parts of an xs:dateTime, including whether a timezone
    // was given at all, and XmlSchemaType fixes the output form as dateTime.
    @XmlElement(name = "CreationDateAndTime", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDateAndTime;

    public String getStandard() {
        return standard;
    }

    public void setStandard(String value) {
        this.standard = value;
    }

    public String getTypeVersion() {
        return typeVersion;
    }

    public void setTypeVersion(String value) {
        this.typeVersion = value;
    }

    public String getInstanceIdentifier() {
        return instanceIdentifier;
    }

    public void setInstanceIdentifier(String value) {
        this.instanceIdentifier = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    // Returns the wrapper, so a caller that tests it directly in a condition gets a
    // NullPointerException from unboxing when the element was absent.
    public Boolean isMultipleType() {
        return multipleType;
    }

    public void setMultipleType(Boolean value) {
        this.multipleType = value;
    }

    // Returns the stored calendar object itself; XMLGregorianCalendar is mutable, so changing the
    // returned value changes this header's timestamp.
    public XMLGregorianCalendar getCreationDateAndTime() {
        return creationDateAndTime;
    }

    public void setCreationDateAndTime(XMLGregorianCalendar value) {
        this.creationDateAndTime = value;
    }
}

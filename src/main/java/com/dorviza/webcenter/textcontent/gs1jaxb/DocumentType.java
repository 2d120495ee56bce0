/*
 * Abstract base holding the header fields that come before each business document's own content:
 * creation time, status, an optional action, a structure version and an extension. Fields are
 * bound directly and written in propOrder sequence, and the accessors only read and write them
 * without checks. As an abstract class it is never created on its own; through XmlSeeAlso a JAXB
 * context built from it also learns ArtworkContentType.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for DocumentType complex type: the header fields every business document
 * carries before its own content.
 * 
 * <pre>
 * &lt;complexType name="DocumentType" abstract="true">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="creationDateTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="documentStatusCode" type="{urn:gs1:shared:shared_common:xsd:3}DocumentStatusEnumerationType"/>
 *         &lt;element name="documentActionCode" type="{urn:gs1:ecom:ecom_common:xsd:3}DocumentActionEnumerationType" minOccurs="0"/>
 *         &lt;element name="documentStructureVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="extension" type="{urn:gs1:shared:shared_common:xsd:3}ExtensionType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentType", namespace = "urn:gs1:ecom:ecom_common:xsd:3", propOrder = {
    "creationDateTime",
    "documentStatusCode",
    "documentActionCode",
    "documentStructureVersion",
    "extension"
})
@XmlSeeAlso({
    // Types listed here are added to any context created from DocumentType, so a document type not
    // listed here has to be bound into the context some other way.
    ArtworkContentType.class
})
public abstract class DocumentType {

    // Field names equal the element names, so no name is given; the two required elements are the
    // creation time and the status code.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDateTime;
    @XmlElement(required = true)
    protected DocumentStatusEnumerationType documentStatusCode;
    // An optional element: null leaves it out of the output, and input without it leaves the field
    // null.
    protected DocumentActionEnumerationType documentActionCode;
    protected String documentStructureVersion;
    // Not created on demand, unlike the list inside ExtensionType, so getExtension returns null
    // until an extension is set or read.
    protected ExtensionType extension;

    public XMLGregorianCalendar getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(XMLGregorianCalendar value) {
        this.creationDateTime = value;
    }

    // The XML text of this element is the constant's name, for example ORIGINAL or COPY.
    public DocumentStatusEnumerationType getDocumentStatusCode() {
        return documentStatusCode;
    }

    public void setDocumentStatusCode(DocumentStatusEnumerationType value) {
        this.documentStatusCode = value;
    }

    public DocumentActionEnumerationType getDocumentActionCode() {
        return documentActionCode;
    }

    public void setDocumentActionCode(DocumentActionEnumerationType value) {
        this.documentActionCode = value;
    }

    public String getDocumentStructureVersion() {
        return documentStructureVersion;
    }

    public void setDocumentStructureVersion(String value) {
        this.documentStructureVersion = value;
    }

    public ExtensionType getExtension() {
        return extension;
    }

    public void setExtension(ExtensionType value) {
        this.extension = value;
    }
}

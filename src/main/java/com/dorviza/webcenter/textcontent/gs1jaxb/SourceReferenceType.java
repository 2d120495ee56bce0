/*
 * Binds a reference to a source document as five optional elements, written in the order name,
 * identifier, URI, version identifier, version date-time. The class is Java-serializable as well
 * as XML-bound, and toString lists all five fields.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceReferenceType", propOrder = {
        "sourceName",
        "referenceIdentifier",
        "referenceURI",
        "versionIdentifier",
        "versionDateTime"
})
public class SourceReferenceType
        implements Serializable {

    // The value is fixed so that serialized instances stay readable after recompiling. A change to
    // the serialized fields that ought to break compatibility needs a new value.
    private static final long serialVersionUID = 6446433550228268461L;

    protected String sourceName;
    protected String referenceIdentifier;
    protected String referenceURI;
    protected String versionIdentifier;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar versionDateTime;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String value) {
        this.sourceName = value;
    }

    public String getReferenceIdentifier() {
        return referenceIdentifier;
    }

    public void setReferenceIdentifier(String value) {
        this.referenceIdentifier = value;
    }

    public String getReferenceURI() {
        return referenceURI;
    }

    public void setReferenceURI(String value) {
        this.referenceURI = value;
    }

    public String getVersionIdentifier() {
        return versionIdentifier;
    }

    public void setVersionIdentifier(String value) {
        this.versionIdentifier = value;
    }

    public XMLGregorianCalendar getVersionDateTime() {
        return versionDateTime;
    }

    public void setVersionDateTime(XMLGregorianCalendar value) {
        this.versionDateTime = value;
    }

    // Concatenates all five fields with their labels; null fields print as null and the calendar
    // prints in its XML form. For example, with only sourceName A set the result is sourceName:A,
    // referenceIdentifier:null, referenceURI:null, versionIdentifier:null, versionDateTime:null.
    @Override
    public String toString() {
        return "sourceName:" + sourceName + ", referenceIdentifier:" + referenceIdentifier + ", referenceURI:" + referenceURI + ", versionIdentifier:" + versionIdentifier + ", versionDateTime:" + versionDateTime;
    }

}

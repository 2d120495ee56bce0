/*
 * Binds a party identified by a required gln element followed by any number of additional
 * identifications. XmlSeeAlso registers PartyReferenceType with the same context, so instances of
 * that subclass bind as that type.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartyIdentificationType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
        "gln",
        "additionalPartyIdentification"
})
@XmlSeeAlso({
        PartyReferenceType.class
})
public class PartyIdentificationType {

    @XmlElement(required = true)
    protected String gln;
    protected List<AdditionalPartyIdentificationType> additionalPartyIdentification;

    public String getGln() {
        return gln;
    }

    public void setGln(String value) {
        this.gln = value;
    }

    // The list has no setter, so callers add to what this returns. It is created on first read, so
    // an untouched instance marshals no additionalPartyIdentification elements.
    public List<AdditionalPartyIdentificationType> getAdditionalPartyIdentification() {
        if (additionalPartyIdentification == null) {
            additionalPartyIdentification = new ArrayList<AdditionalPartyIdentificationType>();
        }
        return this.additionalPartyIdentification;
    }

}

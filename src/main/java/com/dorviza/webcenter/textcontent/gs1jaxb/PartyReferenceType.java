/*
 * Extends the party identification with an optional partyName element, written after the inherited
 * gln and additional identifications. Its XmlType names no namespace of its own.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartyReferenceType", propOrder = {
        "partyName"
})
public class PartyReferenceType
        extends PartyIdentificationType {

    protected String partyName;

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String value) {
        this.partyName = value;
    }

}

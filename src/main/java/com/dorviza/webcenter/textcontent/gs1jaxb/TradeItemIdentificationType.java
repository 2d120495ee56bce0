/*
 * Binds a trade item identified by a required gtin element followed by any number of additional
 * trade item identifications. XmlSeeAlso registers LowerLevelTradeItemType with the same context,
 * so its instances bind as that subclass.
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
@XmlType(name = "TradeItemIdentificationType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
        "gtin",
        "additionalTradeItemIdentification"
})
@XmlSeeAlso({
        LowerLevelTradeItemType.class
})
public class TradeItemIdentificationType {

    @XmlElement(required = true)
    protected String gtin;
    protected List<AdditionalTradeItemIdentificationType> additionalTradeItemIdentification;

    public String getGtin() {
        return gtin;
    }

    public void setGtin(String value) {
        this.gtin = value;
    }

    // The list has no setter, so callers add to this live list. It is created on first read, so
    // until then the field stays null and no additionalTradeItemIdentification elements are
    // written.
    public List<AdditionalTradeItemIdentificationType> getAdditionalTradeItemIdentification() {
        if (additionalTradeItemIdentification == null) {
            additionalTradeItemIdentification = new ArrayList<AdditionalTradeItemIdentificationType>();
        }
        return this.additionalTradeItemIdentification;
    }

}

/*
 * Holds the attribute/value pair lists that ArtworkContentType carries in its optional avpList
 * element. JAXB reads and writes the single list field directly because access is by field.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "avpList", namespace = "urn:gs1:ecom:ecom_common:xsd:3")
@XmlAccessorType(XmlAccessType.FIELD)
public class AvpList {

    @XmlElement(name = "eComStringAttributeValuePairList", namespace = "urn:gs1:ecom:ecom_common:xsd:3")
    private List<EComStringAttributeValuePairList> attributeValuePairs;

    /**
     * JAXB needs this no-argument constructor to create the object while unmarshalling. The list
     * stays null until something assigns it.
     */
    public AvpList() {
    }


    public AvpList(List<EComStringAttributeValuePairList> attributeValuePairs) {
        this.attributeValuePairs = attributeValuePairs;
    }

    public List<EComStringAttributeValuePairList> getAttributeValuePairs() {
        return attributeValuePairs;
    }

    public void setAttributeValuePairs(List<EComStringAttributeValuePairList> attributeValuePairs) {
        this.attributeValuePairs = attributeValuePairs;
    }
}

package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * One attribute-value pair of an {@link AvpList}: the value is the element text and the name an
 * attribute, e.g. &lt;eComStringAttributeValuePairList attributeName="brand"&gt;Acme&lt;/...&gt;.
 *
 * <pre>
 * &lt;complexType name="EComStringAttributeValuePairList">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="attributeName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="qualifierCodeName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EComStringAttributeValuePairList", namespace = "urn:gs1:ecom:ecom_common:xsd:3", propOrder = {
    "value"
})
public class EComStringAttributeValuePairList {

    @XmlValue
    protected String value;
    // The schema requires this attribute. The no-argument constructor and the setter both leave or
    // accept null, so nothing here guarantees it is present.
    @XmlAttribute(name = "attributeName", required = true)
    protected String attributeName;
    @XmlAttribute(name = "qualifierCodeName")
    protected String qualifierCodeName;

    /**
     * JAXB needs this no-argument constructor to create the object while unmarshalling.
     */
    public EComStringAttributeValuePairList() {
    }

    // Both arguments are Strings, so swapping them still compiles. The name goes to the attribute
    // and the value to the element text. qualifierCodeName stays null and is left out.
    public EComStringAttributeValuePairList(String attributeName, String value) {
        this.attributeName = attributeName;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    public String getQualifierCodeName() {
        return qualifierCodeName;
    }

    public void setQualifierCodeName(String value) {
        this.qualifierCodeName = value;
    }
}

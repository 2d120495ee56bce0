package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DocumentActionEnumerationType: what the receiver is to do with the document.
 * 
 * <pre>
 * &lt;simpleType name="DocumentActionEnumerationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ADD"/>
 *     &lt;enumeration value="CHANGE_BY_REFRESH"/>
 *     &lt;enumeration value="DELETE"/>
 *     &lt;enumeration value="REPLACE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "DocumentActionEnumerationType", namespace = "urn:gs1:ecom:ecom_common:xsd:3")
@XmlEnum
public enum DocumentActionEnumerationType {

    ADD,
    CHANGE_BY_REFRESH,
    DELETE,
    REPLACE;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException on an unknown string and NullPointerException on
     * null.
     */
    public static DocumentActionEnumerationType fromValue(String v) {
        return valueOf(v);
    }
}

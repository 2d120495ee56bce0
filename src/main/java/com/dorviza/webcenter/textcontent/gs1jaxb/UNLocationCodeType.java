/*
 * Binds UNLocationCodeType, with no namespace named, as a subclass that adds nothing to
 * GS1CodeType.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UNLocationCodeType")
public class UNLocationCodeType
        extends GS1CodeType {
}

package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BarCodeTypeCodeType complex type.
 * <p/>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BarCodeTypeCodeType", namespace = "urn:gs1:shared:shared_common:xsd:3")
public class BarCodeTypeCodeType
        extends GS1CodeType {

}

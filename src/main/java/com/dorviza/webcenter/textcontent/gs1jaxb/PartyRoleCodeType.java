/*
 * Binds PartyRoleCodeType in the shared-common namespace with no members of its own, so all its
 * content comes from GS1CodeType.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartyRoleCodeType", namespace = "urn:gs1:shared:shared_common:xsd:3")
public class PartyRoleCodeType
        extends GS1CodeType {
}

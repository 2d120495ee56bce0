/*
 * Wraps the settings' JSON text in an XML field named by ROOT, using the shared Xml helper.
 */
package com.dorviza.webcenter.security;

import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

public class ElectronicSignatureSettingsXML extends BaseObjectXml {

    static final public String ROOT = "electronic_signature";

    public static String getInXML(ElectronicSignatureSettings settings) {
        return Xml.getFieldXml(ROOT, settings.toJSON().toString());
    }

}

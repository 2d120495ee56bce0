/**
 * Assigns fixed prefixes to seven namespace URIs, so marshalled documents write those prefixes
 * instead of ones the runtime would make up. It sets no default namespace, so types without an
 * explicit namespace stay unqualified.
 */
@XmlSchema(xmlns = {@XmlNs(namespaceURI = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", prefix = "sh"),
        @XmlNs(namespaceURI = "urn:gs1:ecom:artwork_content:xsd:3", prefix = "artwork_content"),
        @XmlNs(namespaceURI = "urn:gs1:shared:shared_common:xsd:3", prefix = "shared_common"),
        @XmlNs(namespaceURI = "urn:gs1:ecom:artwork_content_common:xsd:3", prefix = "artwork_content_common"),
        @XmlNs(namespaceURI = "http://ns.esko-graphics.com/egt/1.0/", prefix = "egt"),
        @XmlNs(namespaceURI = "urn:gs1:ecom:ecom_common:xsd:3", prefix = "ecom"),
        @XmlNs(namespaceURI = "http://ns.esko-graphics.com/barcodeparams/1.0/", prefix = "egb")})
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlNs;
import jakarta.xml.bind.annotation.XmlSchema;

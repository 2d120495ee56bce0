package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The receiver's answer on one artwork content element: its status and, when it is not
 * accepted, the reason.
 *
 * <p>
 * Java class for ArtworkContentResponseStatusType complex type.
 *
 * <pre>
 * &lt;complexType name="ArtworkContentResponseStatusType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="responseStatusCode" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="responseStatusReasonDescription" type="{urn:gs1:shared:shared_common:xsd:3}Description500Type" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtworkContentResponseStatusType", namespace = "urn:gs1:ecom:artwork_content_common:xsd:3", propOrder = {
    "responseStatusCode",
    "responseStatusReasonDescription"
})
public class ArtworkContentResponseStatusType {

    // Required by the schema. Any string is accepted, because the schema puts no restriction on
    // the code values.
    @XmlElement(required = true)
    protected String responseStatusCode;
    // Optional: null leaves the reason out, e.g. when the element was accepted.
    protected Description500Type responseStatusReasonDescription;

    public String getResponseStatusCode() {
        return responseStatusCode;
    }

    // Nothing is validated here; a null code yields a document that fails validation.
    public void setResponseStatusCode(String value) {
        this.responseStatusCode = value;
    }

    public Description500Type getResponseStatusReasonDescription() {
        return responseStatusReasonDescription;
    }

    public void setResponseStatusReasonDescription(Description500Type value) {
        this.responseStatusReasonDescription = value;
    }
}

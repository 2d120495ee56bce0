package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for StandardBusinessDocumentHeader complex type (UN/CEFACT SBDH): who sends the
 * document to whom, and which document it is.
 * 
 * <pre>
 * &lt;complexType name="StandardBusinessDocumentHeader">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="HeaderVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Sender" type="{http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader}Partner" maxOccurs="unbounded"/>
 *         &lt;element name="Receiver" type="{http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader}Partner" maxOccurs="unbounded"/>
 *         &lt;element name="DocumentIdentification" type="{http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader}DocumentIdentification"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * The header schema qualifies its local elements, so each element names the namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardBusinessDocumentHeader", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", propOrder = {
    "headerVersion",
    "sender",
    "receiver",
    "documentIdentification"
})
public class StandardBusinessDocumentHeader {

    // Fields are written in propOrder, which must follow the schema sequence: HeaderVersion,
    // Sender, Receiver, DocumentIdentification. A reordered propOrder writes XML the schema
    // rejects.
    @XmlElement(name = "HeaderVersion", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected String headerVersion;
    // Each list entry is written as its own Sender element, in list order. The schema asks for at
    // least one.
    @XmlElement(name = "Sender", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected List<Partner> sender;
    @XmlElement(name = "Receiver", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected List<Partner> receiver;
    @XmlElement(name = "DocumentIdentification", namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", required = true)
    protected DocumentIdentification documentIdentification;

    public String getHeaderVersion() {
        return headerVersion;
    }

    public void setHeaderVersion(String value) {
        this.headerVersion = value;
    }

    /**
     * Live list of the senders, created on first use.
     */
    public List<Partner> getSender() {
        // Created on first use, so this getter never returns null. Callers change senders through
        // the returned list, since there is no setter.
        if (sender == null) {
            sender = new ArrayList<Partner>();
        }
        return this.sender;
    }

    /**
     * Live list of the receivers, created on first use.
     */
    public List<Partner> getReceiver() {
        // Same rule as getSender: the getter never returns null, and changes go through the
        // returned list.
        if (receiver == null) {
            receiver = new ArrayList<Partner>();
        }
        return this.receiver;
    }

    // Null until it is set or unmarshalled.
    public DocumentIdentification getDocumentIdentification() {
        return documentIdentification;
    }

    public void setDocumentIdentification(DocumentIdentification value) {
        this.documentIdentification = value;
    }
}

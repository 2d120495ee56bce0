/*
 * Describes one barcode inside a Barcodes container as an optional id, a source reference and a
 * parameter block. All three are written in the barcode-parameters namespace in the order that
 * propOrder sets.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Barcode", namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/", propOrder = {
        "id",
        "barcodeSourceReference",
        "parameters"
})
@XmlRootElement(name = "barcode")
public class Barcode {
    // This element is optional, and when the field is null JAXB leaves the element out of the
    // output.
    @XmlElement(name = "id", required = false, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private String id;

    // The Java field name differs from the XML element name. propOrder lists
    // barcodeSourceReference, but the element is written as sourceReference, so renaming the field
    // means updating propOrder too.
    @XmlElement(name = "sourceReference", required = true, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private BarcodeSourceReference barcodeSourceReference;

    @XmlElement(name = "parameters", required = true, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private Parameters parameters;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the parameters
     */
    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public BarcodeSourceReference getBarcodeSourceReference() {
        return barcodeSourceReference;
    }

    public void setBarcodeSourceReference(BarcodeSourceReference barcodeSourceReference) {
        this.barcodeSourceReference = barcodeSourceReference;
    }
}

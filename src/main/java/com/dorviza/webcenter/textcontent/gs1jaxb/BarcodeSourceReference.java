/*
 * Points a barcode back at its source data-carrier element by a type code and an instance
 * sequence. Both are marked required and are written in that order in the barcode-parameters
 * namespace.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * The root name barcodeSourceReference applies only when this object is marshalled on its own.
 * Nested in Barcode, it is written as sourceReference.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BarcodeSourceReference", namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/", propOrder = {
        "dataCarrierElementTypeCode",
        "instanceSequence"
})
@XmlRootElement(name = "barcodeSourceReference")
public class BarcodeSourceReference {

    @XmlElement(name = "dataCarrierElementTypeCode", required = true, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private DataCarrierElementTypeCodeType dataCarrierElementTypeCode;

    // With no XmlSchemaType annotation, the BigInteger maps to a plain integer, so JAXB does not
    // hold it to positive values.
    @XmlElement(name = "instanceSequence", required = true, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private BigInteger instanceSequence;

    public DataCarrierElementTypeCodeType getDataCarrierElementTypeCode() {
        return dataCarrierElementTypeCode;
    }

    public void setDataCarrierElementTypeCode(DataCarrierElementTypeCodeType dataCarrierElementTypeCode) {
        this.dataCarrierElementTypeCode = dataCarrierElementTypeCode;
    }

    public BigInteger getInstanceSequence() {
        return instanceSequence;
    }

    public void setInstanceSequence(BigInteger instanceSequence) {
        this.instanceSequence = instanceSequence;
    }
}

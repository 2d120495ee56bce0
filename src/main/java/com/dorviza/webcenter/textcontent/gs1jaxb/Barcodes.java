/*
 * Groups the barcodes for a piece of art with optional generator, name and version strings.
 * ArtworkContentPieceOfArtType holds one instance in its barcodes field, and JAXB writes the
 * strings before the repeated barcode elements.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Barcodes", namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/", propOrder = {
        "generator",
        "name",
        "version",
        "barcode"
})

@XmlRootElement(name = "barcodes")
public class Barcodes {
    @XmlElement(name = "generator", required = false, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private String generator;

    @XmlElement(name = "name", required = false, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private String name;

    @XmlElement(name = "version", required = false, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private String version;

    // Each list entry becomes one barcode element. Because the field starts as an empty list,
    // callers can add to getBarcodeList directly unless setBarcodeList has stored null.
    @XmlElement(name = "barcode", required = true, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
    private List<Barcode> barcode = new ArrayList<>();

    public String getGenerator() {
        return generator;
    }

    public void setGenerator(String value) {
        generator = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    public List<Barcode> getBarcodeList() {
        return barcode;
    }

    // Replaces the list reference itself, so a list fetched earlier is no longer the one
    // marshalled.
    public void setBarcodeList(List<Barcode> barcode) {
        this.barcode = barcode;
    }
}

package com.dorviza.webcenter.doctypes.xmp.dynamicart;

import java.io.Serializable;

/**
 * A dynamic barcode read from the XMP: the code it encodes and, for composite barcodes, the
 * second code.
 */
public class DynamicBarcodeElement extends DynamicArtElement implements Serializable {

    private static final long serialVersionUID = -2209583145736102871L;

    private String code;
    private String code2;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode2() {
        return code2;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    @Override
    public String toString() {
        // Adds to the base class's text. A missing code or code2 prints as the word null rather
        // than being left out.
        return super.toString() + "; code:" + code + "; code2:" + code2;
    }
}

/*
 * Binds an optional maximum and minimum, each with a type string, written in the order maximum,
 * maximumType, minimum, minimumType.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RangeType", namespace = "urn:gs1:shared:shared_common:xsd:3", propOrder = {
        "maximum",
        "maximumType",
        "minimum",
        "minimumType"
})
public class RangeType {

    // Boxed Float, so null means absent. A range with only minimum 5.0 set marshals one minimum
    // element and nothing else. The setters store any values as given and never compare the two
    // bounds.
    protected Float maximum;
    protected String maximumType;
    protected Float minimum;
    protected String minimumType;

    public Float getMaximum() {
        return maximum;
    }

    public void setMaximum(Float value) {
        this.maximum = value;
    }

    public String getMaximumType() {
        return maximumType;
    }

    public void setMaximumType(String value) {
        this.maximumType = value;
    }

    public Float getMinimum() {
        return minimum;
    }

    public void setMinimum(Float value) {
        this.minimum = value;
    }

    public String getMinimumType() {
        return minimumType;
    }

    public void setMinimumType(String value) {
        this.minimumType = value;
    }

}

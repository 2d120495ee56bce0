/*
 * Holds a name and a delimiter, both strings that JAXB maps to and from two required child
 * elements in the declared namespace, written name first. Instances serve as the concatenation
 * strategy of a whole free-form table or of a single table cell.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "concatStratType", propOrder = {
    "name",
    "delimiter"
})
public class ConcatStratType {

    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/", required = true)
    protected String name;
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/", required = true)
    protected String delimiter;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String value) {
        this.delimiter = value;
    }
}

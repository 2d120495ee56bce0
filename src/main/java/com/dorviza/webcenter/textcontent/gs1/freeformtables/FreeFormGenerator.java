package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Names the application and version that wrote the free-form tables; written as the generator
 * element with name before version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generatorType", propOrder = {
    "name",
    "version"
})
public class FreeFormGenerator {

    // Both elements are qualified with this namespace whatever the package default is. The schema
    // requires them, so set both before marshalling.
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/", required = true)
    protected String name;
    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/", required = true)
    protected String version;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}

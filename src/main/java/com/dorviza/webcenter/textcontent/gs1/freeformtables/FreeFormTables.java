/*
 * Root of the bound document. JAXB reads and writes it as the FreeFormTables element, holding one
 * optional generator and any number of freeFormTable entries, in that order.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "generator",
    "freeFormTable"
})
@XmlRootElement(name = "FreeFormTables")
public class FreeFormTables {
    @XmlElement(name = "generator", namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected FreeFormGenerator generator;
    @XmlElement(name = "freeFormTable", namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected List<FreeFormTableType> freeFormTable;

    // The accessor names differ from the field name. With field access JAXB binds the field
    // itself, so renaming these methods leaves the XML unchanged.
    public FreeFormGenerator getFreeFormGenerator() {
        return generator;
    }

    public void setFreeFormGenerator(FreeFormGenerator generator) {
        this.generator = generator;
    }

    // Created lazily and returned live, with no setter. Callers add tables to this list, and an
    // empty list writes no elements.
    public List<FreeFormTableType> getFreeFormTable() {
        if (freeFormTable == null) {
            freeFormTable = new ArrayList<FreeFormTableType>();
        }
        return this.freeFormTable;
    }

}

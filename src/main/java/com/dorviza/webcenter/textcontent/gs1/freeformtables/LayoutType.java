/*
 * Wraps the list of tables inside a free-form table's layout, each bound as a table child element
 * in the declared namespace.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "layoutType", propOrder = {
    "table"
})
public class LayoutType {

    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected List<TableType> table;

    // Lazily creates the list and returns it live, so callers add tables directly; there is no
    // setter.
    public List<TableType> getTable() {
        if (table == null) {
            table = new ArrayList<TableType>();
        }
        return this.table;
    }

}

/*
 * One table row: an ordered list of cells, each bound as a td element in the declared namespace.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tableRowType", propOrder = {
    "td"
})
public class TableRowType {

    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected List<TableDataType> td;

    // Created on first call and returned live, so callers append cells directly; no setter exists.
    public List<TableDataType> getTd() {
        if (td == null) {
            td = new ArrayList<TableDataType>();
        }
        return this.td;
    }

}

/*
 * One table: an ordered list of rows, each bound as a tr element in the declared namespace.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tableType", propOrder = {
    "tr"
})
public class TableType {

    @XmlElement(namespace = "http://ns.esko-graphics.com/egt/1.0/")
    protected List<TableRowType> tr;

    // Lazily creates and returns the live list; rows are added through it, since there is no
    // setter.
    public List<TableRowType> getTr() {
        if (tr == null) {
            tr = new ArrayList<TableRowType>();
        }
        return this.tr;
    }

}

/*
 * Registry that JAXB reads when a context is built from this package or this class, letting it
 * find the bound classes. Each create method returns a new, empty instance of one class, so a
 * caller can build a document tree top-down from FreeFormTables through tables, rows and cells to
 * copy element references.
 */
package com.dorviza.webcenter.textcontent.gs1.freeformtables;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public FreeFormTables createFreeFormTables() {
        return new FreeFormTables();
    }

    public FreeFormTableType createFreeFormTableType() {
        return new FreeFormTableType();
    }

    public TableType createTableType() {
        return new TableType();
    }

    public TableRowType createTableRowType() {
        return new TableRowType();
    }

    public TableDataType createTableDataType() {
        return new TableDataType();
    }

    public CopyElementRefType createCopyElementRefType() {
        return new CopyElementRefType();
    }

    public SourceReferenceType createSourceReferenceType() {
        return new SourceReferenceType();
    }

    public ConcatStratType createConcatStratType() {
        return new ConcatStratType();
    }

    public LayoutType createLayoutType() {
        return new LayoutType();
    }

    public FreeFormGenerator createFreeFormGenerator() {
        return new FreeFormGenerator();
    }
}

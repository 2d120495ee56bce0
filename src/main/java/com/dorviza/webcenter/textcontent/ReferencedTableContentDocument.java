/*
 * Holds a document reference whose content kind is fixed as table, carrying a TableContent
 * alongside what the superclass stores. Required attribute IDs live in a class-wide static list
 * that setRequiredAttrIDs fills and getRequiredAttrIDs reads back, so every instance and caller
 * sees the same list.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReferencedTableContentDocument extends ReferencedContentDocument {

    private static final long serialVersionUID = 2546892616524316590L;

    private TableContent tableContent;
    /**
     * Shared by all instances and never cleared here. Each setRequiredAttrIDs call appends to it,
     * so calling it twice with the same attributes leaves duplicates.
     */
    private static List<String> requiredAttrIDs = new ArrayList<String>();

    public ReferencedTableContentDocument(String docRefId, DocVersion docVersion, Document document, String instanceId,
                                          TableContent tableContent, Map<String, String> requiredAttributeValues,
                                          Map<String, BaseAttrValue> referenceProperties, String chiliVariableName) {
        super(docRefId, docVersion, document, "table", instanceId, requiredAttributeValues, referenceProperties,
                chiliVariableName);
        this.tableContent = tableContent;
    }

    public TableContent getTableContent() {
        return tableContent;
    }

    public void setTableContent(TableContent tableContent) {
        this.tableContent = tableContent;
    }

    public static void setRequiredAttrIDs(List<Attribute> attributes) {
        for (Attribute attribute : attributes) {
            // An attribute with object ID 42 becomes the entry db_attr_42.
            requiredAttrIDs.add("db_attr_" + attribute.getObjectID());
        }
    }

    public static List<String> getRequiredAttrIDs() {
        return requiredAttrIDs;
    }

    public static List<String> getRequiredAttrNames() {
        return new ArrayList<String>();
    }

}

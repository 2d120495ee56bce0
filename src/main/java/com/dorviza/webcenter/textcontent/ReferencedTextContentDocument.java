/*
 * Holds a document reference whose content kind is fixed as text, keeping the text in a
 * ContentStorage built at construction. Like the table variant, it has its own static
 * required-attribute ID list, separate from that class's list. setRequiredAttrIDs extends this
 * list and getRequiredAttrIDs returns it directly.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReferencedTextContentDocument extends ReferencedContentDocument {

    private static final long serialVersionUID = 7576547018355105044L;
    private static List<String> requiredAttrIDs = new ArrayList<String>();

    private ContentStorage contentStorage;

    public ReferencedTextContentDocument(String docRefId, DocVersion docVersion, Document document, String instanceId,
                                         TextContent textContent, Map<String, String> requiredAttributeValues,
                                         Map<String, BaseAttrValue> referenceProperties, String chiliVariableName) {
        super(docRefId, docVersion, document, "text", instanceId, requiredAttributeValues, referenceProperties,
                chiliVariableName);
        // Only a SingleTextContent gets wrapped. Any other TextContent subtype, or null, leaves
        // contentStorage null until setContentStorage is called.
        if (textContent instanceof SingleTextContent) {
            ContentStorage contentStorage = new ContentStorage((SingleTextContent) textContent);
            this.contentStorage = contentStorage;
        }
    }

    public ContentStorage getContentStorage() {
        return contentStorage;
    }

    public void setContentStorage(ContentStorage contentStorage) {
        this.contentStorage = contentStorage;
    }

    public static void setRequiredAttrIDs(List<Attribute> attributes) {
        for (Attribute attribute : attributes) {
            requiredAttrIDs.add("db_attr_" + attribute.getObjectID());
        }
    }

    public static List<String> getRequiredAttrIDs() {
        // Returns the live static list, not a copy, so changes a caller makes to it are seen by
        // every later caller.
        return requiredAttrIDs;
    }

    public static List<String> getRequiredAttrNames() {
        return new ArrayList<String>();
    }

}

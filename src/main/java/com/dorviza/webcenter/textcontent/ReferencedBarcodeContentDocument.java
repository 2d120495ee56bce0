/*
 * Describes a referenced barcode document: the constructor passes the fixed document type
 * "barcode" to the base class, and static methods hold the attribute IDs and names a barcode
 * reference needs. The ID list is static, so all callers and instances of this class share it,
 * though not with the other Referenced subclasses, which each declare their own.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReferencedBarcodeContentDocument extends ReferencedContentDocument {
    private static final long serialVersionUID = -6780043873149919975L;

    private static List<String> requiredAttrIDs = new ArrayList<>();

    public ReferencedBarcodeContentDocument(String docRefId, DocVersion docVersion, Document document, String instanceId, Map<String, String> requiredAttributeValues,
                                            Map<String, BaseAttrValue> referenceProperties, String chiliVariableName) {
        super(docRefId, docVersion, document, "barcode", instanceId, requiredAttributeValues, referenceProperties, chiliVariableName);
    }

    /**
     * Appends rather than replaces, so calling it twice lists each attribute twice; an attribute
     * with object ID 42 becomes db_attr_42.
     */
    public static void setRequiredAttrIDs(List<Attribute> attributes) {
        for (Attribute attribute: attributes) {
            requiredAttrIDs.add("db_attr_"+ attribute.getObjectID());
        }
    }

    public static List<String> getRequiredAttrIDs() {
        return requiredAttrIDs;
    }

    public static List<String> getRequiredAttrNames() {
        List<String> requiredAttrNames = new ArrayList<>();

        requiredAttrNames.add("BARCODE_TYPE");
        requiredAttrNames.add("BARCODE_BASECODE");
        requiredAttrNames.add("BARCODE_COMPOSITE_COMPONENT");

        return requiredAttrNames;
    }

}

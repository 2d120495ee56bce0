/*
 * Describes a referenced symbol document: the constructor, which takes its required attribute
 * values as a Hashtable, fixes the document type "symbols". Static methods keep the attribute IDs
 * a symbol reference needs and name its one required attribute, SYMBOL_NAME.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ReferencedSymbolContentDocument extends ReferencedContentDocument {
    private static final long serialVersionUID = 1023790584043049277L;

    private static List<String> requiredAttrIDs = new ArrayList<>();

    public ReferencedSymbolContentDocument(String docRefId, DocVersion docVersion, Document document, String instanceId, Hashtable<String, String> requiredAttributeValues,
                                           Map<String, BaseAttrValue> referenceProperties, String chiliVariableName) {
        super(docRefId, docVersion, document, "symbols", instanceId, requiredAttributeValues, referenceProperties, chiliVariableName);
    }

    /**
     * Appends db_attr_ plus each attribute's object ID to a list shared by all users of this
     * class, so repeated calls add duplicates; the getter returns that same list.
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

        requiredAttrNames.add("SYMBOL_NAME");

        return requiredAttrNames;
    }

}

/*
 * Describes a referenced image document: the constructor fixes the document type "images", and
 * static methods keep the attribute IDs an image reference needs and name its one required
 * attribute, EXTERNAL_IMAGE_PATH. The static ID list is shared by every caller of this class and
 * grows with each setRequiredAttrIDs call.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReferencedImageContentDocument extends ReferencedContentDocument {
    private static final long serialVersionUID = 5172771585313485870L;

    private static List<String> requiredAttrIDs = new ArrayList<>();

    public ReferencedImageContentDocument(String docRefId, DocVersion docVersion, Document document, String instanceId, Map<String, String> requiredAttributeValues,
                                          Map<String, BaseAttrValue> referenceProperties, String chiliVariableName) {
        super(docRefId, docVersion, document, "images", instanceId, requiredAttributeValues, referenceProperties, chiliVariableName);
    }

    /**
     * Each attribute is appended as db_attr_ plus its object ID, so repeated calls add duplicates.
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

        requiredAttrNames.add("EXTERNAL_IMAGE_PATH");

        return requiredAttrNames;
    }

}

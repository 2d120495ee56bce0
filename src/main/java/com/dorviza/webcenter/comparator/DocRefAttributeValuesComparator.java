/*
 * Compares two document-reference attribute values. Document name, version and revision are each
 * checked with null-tolerant equality and reported through their own handlers. The reference
 * properties are then passed to CollectionUtils.compareCollections keyed by attribute ID.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.comparator.data.DocRefAttributeValueData;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;

import java.util.Objects;
import java.util.Optional;

public interface DocRefAttributeValuesComparator extends ConfigurationComparator<DocRefAttributeValueData> {
    @Override
    default void compare(DocRefAttributeValueData obj1, DocRefAttributeValueData obj2) {
        if (!Objects.equals(obj1.getDocumentName(), obj2.getDocumentName())) {
            handleDocumentReferenceValueDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getVersion(), obj2.getVersion())) {
            handleDocumentVersionDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getRevision(), obj2.getRevision())) {
            handleDocumentRevisionDifference(obj1, obj2);
        }

        // Properties are keyed by BaseAttrValue::getAttributeID; compareReferenceProperty receives
        // Optionals and must handle either side being empty.
        CollectionUtils.compareCollections(obj1.getDocRefProperties(), obj2.getDocRefProperties(), BaseAttrValue::getAttributeID, this::compareReferenceProperty);
    }

    /**
     * The handlers are declared in a different order from the one compare calls them in, which is
     * name, version, revision.
     */
    void handleDocumentRevisionDifference(DocRefAttributeValueData obj1, DocRefAttributeValueData obj2);

    void handleDocumentVersionDifference(DocRefAttributeValueData obj1, DocRefAttributeValueData obj2);

    void handleDocumentReferenceValueDifference(DocRefAttributeValueData obj1, DocRefAttributeValueData obj2);

    void compareReferenceProperty(Optional<DocumentRefAttrProperty> property1, Optional<DocumentRefAttrProperty> property2);
}

/*
 * Reports when two document-characteristic links point at a different document or a different
 * characteristic, checking the document ID first.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.DocumentCharacteristic;

import java.util.Objects;

public interface DocumentCharacteristicComparator extends ConfigurationComparator<DocumentCharacteristic> {
    @Override
    default void compare(DocumentCharacteristic obj1, DocumentCharacteristic obj2) {
        // Both IDs use Objects.equals, so null on both sides counts as no difference.
        if (!Objects.equals(obj1.getDocumentID(), obj2.getDocumentID())) {
            handleDocumentDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getCharacteristicID(), obj2.getCharacteristicID())) {
            handleCharacteristicDifference(obj1, obj2);
        }
    }

    void handleCharacteristicDifference(DocumentCharacteristic obj1, DocumentCharacteristic obj2);
    void handleDocumentDifference(DocumentCharacteristic obj1, DocumentCharacteristic obj2);
}

/*
 * Records differences between two document-characteristic links: the referenced document ID under
 * DOCUMENT and the characteristic ID under CHARACTERISTIC.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.DocumentCharacteristicComparator;
import com.dorviza.webcenter.src.root.CharacteristicObject;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class DocumentCharacteristicComparison extends ConfigComparison<DocumentCharacteristic> implements DocumentCharacteristicComparator {

    /**
     * Also used by DocumentComparison as the fields of its DOCUMENT_CHARACTERISTICS
     * sub-collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "DOCUMENT",
            "CHARACTERISTIC"
    });

    public DocumentCharacteristicComparison(DocumentCharacteristic source, DocumentCharacteristic target) {
        super(source, target);
    }

    @Override
    public void handleDocumentDifference(DocumentCharacteristic obj1, DocumentCharacteristic obj2) {
        addDifference("DOCUMENT", DocumentCharacteristic::getDocumentID);
    }

    @Override
    public void handleCharacteristicDifference(DocumentCharacteristic obj1, DocumentCharacteristic obj2) {
        // The accessor is declared on CharacteristicObject, the type DocumentCharacteristic values
        // are read through here.
        addDifference("CHARACTERISTIC", CharacteristicObject::getCharacteristicID);
    }
}

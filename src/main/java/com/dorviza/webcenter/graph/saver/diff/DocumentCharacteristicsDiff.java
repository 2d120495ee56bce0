/*
 * Diffs document characteristics keyed by characteristic ID, treating a matched pair as equal when
 * the DocumentCharacteristicComparison predicate built by ComparePredicates.isEqual accepts it.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.DocumentCharacteristicComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.CharacteristicObject;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;

public class DocumentCharacteristicsDiff extends DiffCollection<DocumentCharacteristic> {
    public DocumentCharacteristicsDiff() {
        super(CharacteristicObject::getCharacteristicID,
                ComparePredicates.isEqual(DocumentCharacteristicComparison::new));
    }


}

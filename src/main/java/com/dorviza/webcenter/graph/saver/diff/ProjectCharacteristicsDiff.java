/*
 * Diffs project characteristics keyed by characteristic ID, treating a matched pair as equal when
 * the ProjectCharacteristicComparison predicate from ComparePredicates.isEqual accepts it.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.ProjectCharacteristicComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.CharacteristicObject;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;

public class ProjectCharacteristicsDiff extends DiffCollection<ProjectCharacteristic> {

    public ProjectCharacteristicsDiff() {
        super(CharacteristicObject::getCharacteristicID,
                ComparePredicates.isEqual(ProjectCharacteristicComparison::new));
    }


}

/*
 * Compares two restricted sets on name, values, attribute type and right-to-left direction,
 * calling one handler for each difference found.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.RestrictedSet;

import java.util.Objects;

public interface RestrictedSetComparator extends ConfigurationComparator<RestrictedSet>{

    void handleNameDifference(RestrictedSet source, RestrictedSet target);

    void handleUnitTypeDifference(RestrictedSet source, RestrictedSet target);

    void handleValueDifference(RestrictedSet source, RestrictedSet target);

    void handleRightToLeftDifference(RestrictedSet source, RestrictedSet target);

    @Override
    default void compare(RestrictedSet source, RestrictedSet target) {
        if (!Objects.equals(source.getName(), target.getName())) {
            handleNameDifference(source, target);
        }
        // Value equality is delegated to the source set's areValuesEqual, and this check runs
        // before the attribute type check even though its handler is declared after it.
        if (!source.areValuesEqual(target)) {
            handleValueDifference(source, target);
        }
        // A change in attribute type ID is reported as a unit type difference.
        if(!Objects.equals(source.getAttributeTypeID(), target.getAttributeTypeID())){
            handleUnitTypeDifference(source, target);
        }
        if( source.isRightToLeft() != target.isRightToLeft() ){
            handleRightToLeftDifference(source, target);
        }
    }


}

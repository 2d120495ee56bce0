/*
 * Compares two project characteristics by name, description, customer and salesperson, calling one
 * handler for each field that differs.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;

public interface ProjectCharacteristicComparator extends ConfigurationComparator<ProjectCharacteristic> {

    void handleNameDifference(ProjectCharacteristic obj1, ProjectCharacteristic obj2);

    void handleDescriptionDifference(ProjectCharacteristic obj1, ProjectCharacteristic obj2);

    void handleCustomerDifference(ProjectCharacteristic obj1, ProjectCharacteristic obj2);

    void handleSalesPersonDifference(ProjectCharacteristic obj1, ProjectCharacteristic obj2);

    @Override
    default void compare(final ProjectCharacteristic obj1, final ProjectCharacteristic obj2) {
        // The name is compared ignoring case, so "Alpha" against "ALPHA" fires nothing. obj1 must
        // have a non-null name, while a null name on obj2 counts as a difference.
        if (!obj1.getName().equalsIgnoreCase(obj2.getName())) {
            handleNameDifference(obj1, obj2);
        }

        // The remaining three fields go through StringUtils.valueEquals instead of the
        // case-insensitive test used for the name.
        if (!StringUtils.valueEquals(obj1.getDescription(), obj2.getDescription())) {
            handleDescriptionDifference(obj1, obj2);
        }

        if (!StringUtils.valueEquals(obj1.getCustomerID(), obj2.getCustomerID())) {
            handleCustomerDifference(obj1, obj2);
        }

        if (!StringUtils.valueEquals(obj1.getSalespersonID(), obj2.getSalespersonID())) {
            handleSalesPersonDifference(obj1, obj2);
        }

    }
}

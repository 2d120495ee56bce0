/*
 * Detects field-level differences between two companies and reports each through a handler that
 * implementations supply. Name, legal name and menu ID are checked in that order with
 * null-tolerant equality, then both location collections go to CollectionUtils.compareCollections
 * keyed by location name.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;

public interface CompanyComparator extends ConfigurationComparator<Company> {
    @Override
    default void compare(Company obj1, Company obj2) {
        if (!Objects.equals(obj1.getName(), obj2.getName())) {
            handleNameDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getLegalName(), obj2.getLegalName())) {
            handleLegalNameDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getMenuId(), obj2.getMenuId())) {
            handleMenuIdDifference(obj1, obj2);
        }

        // Locations are keyed by getName; compareLocation receives Optionals, so it must cope with
        // either side being empty.
        CollectionUtils.compareCollections(getLocations(obj1), getLocations(obj2), Location::getName, this::compareLocation);
    }

    void handleNameDifference(Company obj1, Company obj2);

    void handleLegalNameDifference(Company obj1, Company obj2);

    void handleMenuIdDifference(Company obj1, Company obj2);

    void compareLocation(Optional<Location> location1, Optional<Location> location2);

    /**
     * The default returns an empty list for every company; implementations override it to supply
     * real locations.
     */
    default Collection<Location> getLocations(Company source) {
        return Collections.emptyList();
    }
}

/*
 * Compares two companies on name, legal name and menu ID, and compares their locations as a
 * sub-list. getLocations gathers a company's locations by following outgoing location links.
 * compareLocation puts each location pair, matched by name, into a nested collection that the
 * constructor creates with the LOCATION entity type.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.CompanyComparator;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

public class CompanyComparison extends ConfigWithSubListsComparison<Company> implements CompanyComparator
{
    /**
     * LOCATIONS is a company column and also the name of the nested location collection created
     * below.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"NAME",
                                                                                      "LEGAL_NAME",
                                                                                      "MENU_ID",
                                                                                      "LOCATIONS"});

    private final DifferenceCollection locationDifferences;

    public CompanyComparison(Company source, Company target)
    {
        super(source, target);

        // The nested location collection uses LocationComparison.fields as its columns.
        locationDifferences = createListCollection(EntityType.LOCATION, "LOCATIONS", LocationComparison.fields);
    }

    @Override
    public void handleNameDifference(Company source, Company target)
    {
        addDifference("NAME", source.getName(), target.getName());
    }

    @Override
    public void handleLegalNameDifference(Company source, Company target)
    {
        addDifference("LEGAL_NAME", source.getLegalName(), target.getLegalName());
    }

    @Override
    public void handleMenuIdDifference(Company source, Company target)
    {
        addDifference("MENU_ID", source.getMenuId(), target.getMenuId());
    }

    @Override
    public Collection<Location> getLocations(Company company)
    {
        // outgoing yields a stream of locations, with the company passed as both of its first two
        // arguments; the stream is collected into a list.
        return outgoing(company, company, EntityTypes.location).collect(Collectors.toList());
    }

    @Override
    public void compareLocation(Optional<Location> obj1, Optional<Location> obj2)
    {
        // Locations are paired by name, and either side may be empty.
        addDifference(locationDifferences, obj1, obj2, LocationComparison::new, Location::getName);
    }

}

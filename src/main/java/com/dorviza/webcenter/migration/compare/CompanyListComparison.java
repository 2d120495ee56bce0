/*
 * Compares two company lists, pairing entries by name under the COMPANY entity type. It creates a
 * CompanyComparison for each pair and adds the company columns to the result collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Company;

import java.util.List;

public class CompanyListComparison extends ConfigListComparison<Company>
{

    public CompanyListComparison(List<Company> objects1, List<Company> objects2)
    {
        super(objects1, objects2, Company::getName, EntityType.COMPANY);
    }

    @Override
    protected DifferenceCollection createDifferences()
    {
        DifferenceCollection coll = super.createDifferences();
        // Only the company-level columns are added; location rows go to the nested collection
        // inside each CompanyComparison.
        coll.addFields(CompanyComparison.fields);
        return coll;
    }

    @Override
    protected ConfigComparison<Company> getComparison(Company source, Company target)
    {
        return new CompanyComparison(source, target);
    }
}

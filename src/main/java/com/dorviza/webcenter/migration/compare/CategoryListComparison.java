/*
 * Compares two category lists, pairing entries by name under the CATEGORY entity type. It creates
 * a CategoryComparison for each pair, which also walks the attributes and dashboards of that
 * category. The result collection gets the category-level columns.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Category;

import java.util.List;

public class CategoryListComparison extends ConfigListComparison<Category>
{

    public CategoryListComparison(List<Category> objects1, List<Category> objects2)
    {
        super(objects1, objects2, Category::getName, EntityType.CATEGORY);
    }

    @Override
    protected ConfigComparison<Category> getComparison(Category source, Category target)
    {
        return new CategoryComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences()
    {
        DifferenceCollection coll = super.createDifferences();
        // Only the category columns are added here; the nested attribute and dashboard collections
        // carry their own columns.
        coll.addFields(CategoryComparison.fields);
        return coll;
    }
}

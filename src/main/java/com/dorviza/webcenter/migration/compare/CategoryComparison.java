/*
 * Compares two categories on their own fields and also compares their attributes and dashboards as
 * sub-lists. The constructor creates one nested collection per sub-list. compareAttribute and
 * compareDashboard send each pair, where either side may be empty, into the matching collection
 * with its own comparison class and key. Plain fields use the getter-based addDifference, and the
 * layout is reported with a fixed placeholder.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.CategoryComparator;
import com.dorviza.webcenter.configuration.xml.category.CategoryXmlComparator;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDashboard;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class CategoryComparison extends ConfigWithSubListsComparison<Category> implements CategoryComparator
{
    /**
     * Category-level row keys, which CategoryListComparison registers as the columns of its
     * collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"NAME",
                                                                                      "DESCRIPTION",
                                                                                      "LAYOUT"});

    private final DifferenceCollection attributeDifferences;

    private final DifferenceCollection dashboardDifferences;

    public CategoryComparison(Category source, Category target)
    {
        super(source, target);

        // Each nested collection borrows the field list of its per-item comparison class as its
        // columns.
        attributeDifferences = createListCollection("ATTRIBUTES", AttributeComparison.fields);
        dashboardDifferences = createListCollection("DASHBOARDS", CategoryDashboardComparison.fields);
    }

    @Override
    public CategoryXmlComparator getXmlComparator()
    {
        return new CategoryXmlComparator();
    }

    @Override
    public void handleNameDifference(Category object1, Category object2)
    {
        addDifference("NAME", Category::getName);
    }

    @Override
    public void handleDescriptionDifference(Category object1, Category object2)
    {
        addDifference("DESCRIPTION", Category::getDescription);
    }

    @Override
    public void handleLayoutDifference(Category object1, Category object2)
    {
        // Both sides are shown as the literal BINARY_DATA. The row records that the layouts differ
        // without showing their content.
        addDifference("LAYOUT", "BINARY_DATA", "BINARY_DATA");
    }

    @Override
    public void compareAttribute(Optional<Attribute> obj1, Optional<Attribute> obj2)
    {
        // Inside a category, attributes are paired by object ID, not by name as in
        // AttributeListComparison. Either Optional may be empty.
        addDifference(attributeDifferences, obj1, obj2, AttributeComparison::new, BaseObject::getObjectID);
    }

    @Override
    public void compareDashboard(Optional<CategoryDashboard> obj1, Optional<CategoryDashboard> obj2)
    {
        // Dashboards are paired by the key from generateMemberKeyForCategory and compared with
        // CategoryDashboardComparison.
        addDifference(dashboardDifferences, obj1, obj2, CategoryDashboardComparison::new,
                      CategoryDashboard::generateMemberKeyForCategory);
    }
}

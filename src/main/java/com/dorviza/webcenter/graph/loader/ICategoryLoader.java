/*
 * Loads Category entities by key or id, plus the attributes and dashboards tied to a given
 * category.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDashboard;

import java.util.Collection;
import java.util.List;

public interface ICategoryLoader extends IEntityLoader<Category> {

    List<Attribute> loadAttributes(Category category);

    Collection<CategoryDashboard> loadDashboards(Category category);

    /**
     * Returns nothing, unlike loadAttributes, which hands the attribute list back to the caller.
     */
    void loadAttributesIntoCategory(Category category);

}

/*
 * Loads and saves categories in the in-memory model and keeps their attribute lists and dashboard
 * links in step. Reading resolves each attribute entry in a category's list through the injected
 * attribute loader. Insert and update run the base save first, then mapRestrictedAttributes on the
 * stored category, and last hand the incoming data to the category dashboard saver, which receives
 * no previous category on insert.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.IAttributeLoader;
import com.dorviza.webcenter.graph.loader.ICategoryLoader;
import com.dorviza.webcenter.graph.saver.ICategorySaver;
import com.dorviza.webcenter.graph.saver.impl.CategoryDashboardSaver;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDashboard;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryCategoryLoader extends InMemorySaver<Category> implements ICategoryLoader, ICategorySaver
{

  @Inject
  IAttributeLoader attributeLoader;
  
  @Inject
  CategoryDashboardSaver categoryDashboardSaver;
  
  @Override
  public List<Attribute> loadAttributes(Category category)
  {
    // Each entry is resolved by its object id, in list order; an unknown id throws the
    // no-such-entity exception for ATTRIBUTE, so the caller gets either every attribute or none.
    return category.getAttributeList().stream()
      .map(a -> attributeLoader.loadId(a.getObjectID()).orElseThrow(() -> IndexUtils.noSuchEntityIdException(a.getObjectID(), EntityType.ATTRIBUTE)))
      .collect(Collectors.toList());
  }

  @Override
  public void loadAttributesIntoCategory(Category category)
  {
    // All attributes are resolved before the list is touched, so a failed lookup leaves the
    // category's original entries in place; the list is then refilled in place rather than
    // replaced.
    List<Attribute> attributes = loadAttributes(category);
    
    category.getAttributeList().clear();
    category.getAttributeList().addAll(attributes);
  }

  @Override
  protected EntityType getType()
  {
    return EntityType.CATEGORY;
  }

  @Override
  protected void copy(Category source, Category target)
  {
    
  }
  
  @Override
  public Category insert(Category data) throws Exception
  {
    Category category = super.insert(data);
    
    mapRestrictedAttributes(category);
    // No previous category exists on insert, so null is passed as the second argument.
    categoryDashboardSaver.saveCategoryDashboards(data, null);
    
    return category;
  }
  
  
  @Override
  public Category update(Category data, ImportData<Category> existing) throws Exception
  {
    Category category = super.update(data, existing);
    
    mapRestrictedAttributes(category);    
    // Unlike insert, the second argument here is the category returned by the base update.
    categoryDashboardSaver.saveCategoryDashboards(data, category);
    
    return category;
  }
  
  
  @Override
  public Collection<CategoryDashboard> loadDashboards(Category category)
  {
    // Dashboards are read from the resolved category object itself, not looked up in the graph.
    return EntityTypes.category.safeCastResolved(category).getDashboards();
  }
}

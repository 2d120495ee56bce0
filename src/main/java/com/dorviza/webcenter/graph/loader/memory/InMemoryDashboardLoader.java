/*
 * Loads and saves dashboards through the in-memory saver base, copying state with Dashboard.copy.
 * After each base insert or update it passes the dashboard to the injected category dashboard
 * saver, so that saver runs only once the dashboard itself has been stored.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.IDashboardLoader;
import com.dorviza.webcenter.graph.saver.IDashboardSaver;
import com.dorviza.webcenter.graph.saver.impl.CategoryDashboardSaver;
import com.google.inject.Inject;

public class InMemoryDashboardLoader extends InMemorySaver<Dashboard> implements IDashboardLoader, IDashboardSaver
{
  
  @Inject
  CategoryDashboardSaver categoryDashboardSaver;
  
  
  @Override
  protected EntityType getType()
  {
    return EntityType.DASHBOARD;
  }

  @Override
  protected void copy(Dashboard source, Dashboard target)
  {
    target.copy(source);
  }

  
  @Override
  public Dashboard insert(Dashboard data) throws Exception
  {
    Dashboard dashboard = super.insert(data);
    // A new dashboard has no previous version, so null is passed as the old value.
    categoryDashboardSaver.saveCategoryDashboards(data, null);
    
    return dashboard;
  }
  
  
  @Override
  public Dashboard update(Dashboard data, ImportData<Dashboard> existing) throws Exception
  {
    Dashboard dashboard = super.update(data, existing);
    // The previously imported dashboard is passed as the old value so the saver can compare it
    // with the incoming data.
    categoryDashboardSaver.saveCategoryDashboards(data, existing.getData());
    
    return dashboard;
  }
}

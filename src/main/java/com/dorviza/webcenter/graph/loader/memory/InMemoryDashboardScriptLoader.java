/*
 * Loads and saves dashboard script entities through the in-memory saver base, reporting
 * EntityType.DASHBOARD_SCRIPT as the type and copying saved state through DashboardScript.copy on
 * the target.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IDashboardScriptLoader;
import com.dorviza.webcenter.graph.saver.IDashboardScriptSaver;

public class InMemoryDashboardScriptLoader extends InMemorySaver<DashboardScript> implements IDashboardScriptLoader, IDashboardScriptSaver
{

  @Override
  protected EntityType getType()
  {
    return EntityType.DASHBOARD_SCRIPT;
  }

  @Override
  protected void copy(DashboardScript source, DashboardScript target)
  {
    target.copy(source);
  }
}

/*
 * Registers dashboard scripts in the graph under their own entity reference. Both the indexing and
 * import hooks are empty, so a dashboard script records no outgoing edges and has no identifiers
 * converted on import.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;

public class DashboardScriptIndexer implements IIndex<DashboardScript>,
    IImport<DashboardScript>
{
  @Override
  public EntityReference getReference(DashboardScript data)
  {
    return EntityTypes.dashboardScript.reference(data);
  }

  /**
   * Nothing is linked, so a dashboard script is always a leaf in the dependency graph.
   */
  @Override
  public void indexDependencies(DashboardScript data, EntityReference ref,
      DependencyIndexer indexer)
  {

  }

  @Override
  public void afterImportDependents(EntityReference sourceReference, DashboardScript data,
      final DependencyImporter importer)
  {
  }
}

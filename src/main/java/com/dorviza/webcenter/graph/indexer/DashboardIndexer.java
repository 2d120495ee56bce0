/*
 * Records a dashboard's outgoing references in the dependency graph and, on import, rewrites its
 * identifiers and configuration for the target system. Indexing links the category and task type,
 * then migrates the stored configuration JSON and links every entity a DashboardVisitor collects.
 * Document versions go through the injected DocumentVersionIndexer together with their project or
 * template context. A second pass links the dependencies that the render framework reports for the
 * same JSON. Import converts the category and task type, remaps the three itemDisplayContext
 * pools, and lets DashboardRemapper remap the rest before the configuration is serialised back
 * into the dashboard.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;
import com.dorviza.webcenter.dashboard.DashboardRemapper;
import com.dorviza.webcenter.dashboard.migration.DashboardMigration;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.resolver.DashboardVisitor;
import com.dorviza.webcenter.graph.searchconfig.ImporterDependenciesRemapData;
import com.dorviza.webcenter.graph.searchconfig.ImporterSearchConfigAPI;
import com.dorviza.webcenter.graph.searchconfig.IndexingSearchFactory;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.io.SearchModelJsonReader;
import com.dorviza.webcenter.search.model.io.SearchModelReadWriteUtilShared;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.search.model.utils.SearchExternalReferenceUtils;
import com.dorviza.webcenter.search.model.visitors.EntityCollector;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.ErrorTag;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class DashboardIndexer implements IIndex<Dashboard>,
    IImport<Dashboard>
{
  /**
   * Used only by the render-framework pass to collect dependencies from the migrated
   * configuration.
   */
  @Inject
  private IndexingSearchFactory factory;

  /**
   * Receives every document version target found by the visitor, so that its project or template
   * context and boundary handling are recorded too.
   */
  @Inject
  private DocumentVersionIndexer documentVersionIndexer;

  @Override
  public EntityReference getReference(final Dashboard data)
  {
    return EntityTypes.dashboard.reference(data);
  }

  @Override
  public void indexDependencies(final Dashboard data, final EntityReference source,
      final DependencyIndexer indexer)
  {
    // IDs that are not in ID format, such as empty or malformed values, are skipped and add no
    // edge.
    if (IdGenerator.isIDFormat(data.getCategoryID()))
    {
      EntityTypes.category.linkTargetByID(source, data.getCategoryID(), indexer);
    }
    if (IdGenerator.isIDFormat(data.getTaskTypeID()))
    {
      EntityTypes.taskType.linkTargetByID(source, data.getTaskTypeID(), indexer);
    }
    // A dashboard without configuration records only its category and task type edges.
    if (data.getConfiguration() == null)
    {
      return;
    }
    // Migration runs once here, so the visitor pass and the render-framework pass both read the
    // same migrated JSON.
    JSONObject dashboardConfig = DashboardMigration
        .migrateDashboardJSON(new JSONObject(data.getConfiguration()));

    DashboardVisitor visitor = new DashboardVisitor();
    DashboardConfiguration.searchDashboardConfig(dashboardConfig, visitor);

    // The collector holds each entity reference found in the configuration, and can also give the
    // reference it was found under.
    EntityCollector collector = visitor.getCollector();
    for (EntityReference target : collector.getValues())
    {
      if (target.getType() == EntityType.DOCUMENT_VERSION)
      {
        // Only a project or template context is kept. Any other context becomes empty, which makes
        // indexExternalDocumentVersion report a warning-level failed lookup instead of linking.
        Optional<EntityReference> context = collector.getContext(target)
            .filter(r -> r.getType() == EntityType.PROJECT
                || r.getType() == EntityType.TEMPLATE);
        documentVersionIndexer.indexExternalDocumentVersion(indexer, source, target,
            context);
      }
      else if (target.getType() == EntityType.TEMPLATE)
      {
        // Templates are linked with the project type passed along, and projects with the template
        // type, the same pairing the render-framework pass uses.
        IndexUtils.linkTarget(source, target, indexer, EntityTypes.project);
      }
      else if (target.getType() == EntityType.PROJECT)
      {
        IndexUtils.linkTarget(source, target, indexer, EntityTypes.template);
      }
      else
      {
        // Every other entity type is linked without an extra type.
        IndexUtils.linkTarget(source, target, indexer);
      }
    }

    // Runs after the visitor pass and uses tryLinkTarget rather than linkTarget for each
    // render-framework dependency.
    visitRenderFrameworkDependencies(source, indexer, dashboardConfig);
  }

  private void visitRenderFrameworkDependencies(EntityReference source,
      DependencyIndexer indexer, JSONObject dashboardConfig)
  {
    // A set, so a document version reported more than once is linked only once in the delayed
    // loop.
    Set<EntityReference> delayedVisits = new HashSet<>();

    factory.collectDashboardDependencies(dashboardConfig).forEach(dependency -> {
      if (dependency.getType() == EntityType.TEMPLATE)
      {
        IndexUtils.tryLinkTarget(source, dependency, indexer, EntityTypes.project);
      }
      else if (dependency.getType() == EntityType.PROJECT)
      {
        IndexUtils.tryLinkTarget(source, dependency, indexer, EntityTypes.template);
      }
      // visit these dependencies AFTER all the project / template definitions are known
      else if (dependency.getType() == EntityType.DOCUMENT_VERSION)
      {
        delayedVisits.add(dependency);
      }
      else
      {
        // Any type other than template, project or document version is linked immediately.
        IndexUtils.tryLinkTarget(source, dependency, indexer);
      }
    });

    // document versions must be visited after all projects
    for (EntityReference target : delayedVisits)
    {
      IndexUtils.tryLinkTarget(source, target, indexer);
    }
  }
  
  /**
   * Parse the {@code itemDisplayContext} object inside a dashboard configuration.
   * 
   * @param dashboardConfig
   *          The dashboard configuration file.
   * @return A map of {@code itemDisplayContext} sub-objects grouped by their name. Returns an
   *         empty map if no {@code itemDisplayContext} object found inside the dashboard
   *         configuration.
   */
  public static Map<String, JSONObject> getDisplayContextMap(JSONObject dashboardConfig)
  {
    // optJSONObject returns null when the key is absent or not an object, and that case yields an
    // empty mutable map.
    JSONObject displayContextJSON = dashboardConfig.optJSONObject("itemDisplayContext");
    // Each key becomes a map entry, so {"itemDisplayContext":{"task":{...}}} gives a one-entry map
    // under "task". A key whose value is not an object makes getJSONObject throw a JSONException.
    return displayContextJSON == null ? new HashMap<>() : displayContextJSON.keySet().stream()
        .collect(Collectors.toMap(key -> key, displayContextJSON::getJSONObject));
  }

  @Override
  public void afterImportDependents(EntityReference sourceReference, Dashboard data,
      final DependencyImporter importer)
  {
    // Category and task type are converted before the configuration check, so they are converted
    // even when there is no configuration.
    ImportUtils.tryConvertTargetIdentifier(EntityTypes.category, data::getCategoryID,
        data::setCategoryID, importer, sourceReference);
    ImportUtils.tryConvertTargetIdentifier(EntityTypes.taskType, data::getTaskTypeID,
        data::setTaskTypeID, importer, sourceReference);

    // As in indexing, a dashboard with no configuration only has its category and task type
    // converted.
    if (data.getConfiguration() == null)
    {
      return;
    }
    // Unlike indexing, the raw configuration is parsed here without going through
    // DashboardMigration.
    final DashboardConfiguration dashboard = DashboardConfigurationFactory
        .parseDashboard(new JSONObject(data.getConfiguration()));

    JSONObject displayContext = dashboard.getDisplayContext();
    // A missing or empty itemDisplayContext skips the pool remapping and goes straight to
    // DashboardRemapper.
    if (displayContext != null && displayContext.length() > 0)
    {
      // Remap external references in the 'itemDisplayContext' field.
      // This is done before remapping external references elsewhere in the dashboard configuration (by
      // DashboardRemapper).
      SearchInformationProviderFactory searchInfofactory =
          new SearchInformationProviderFactory() {
              @Override
              public SearchConfigAPI getSearchConfigAPI() {
                  return new ImporterSearchConfigAPI(importer);
              }
          };
      // Broken references become ERROR or WARNING import events against this dashboard when a
      // listener is present; without a listener they are dropped.
      RemapErrorHandler errorHandler = new RemapErrorHandler() {
        @Override
        public void publishError(ErrorTag error) {
          importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.ERROR,
              sourceReference, error.render(null)));
        }

        @Override
        public void publishWarning(ErrorTag warning) {
          importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING,
              sourceReference, warning.render(null)));
        }
      };
      // One remap data object is shared by the three pools, all tied to this dashboard's source
      // reference.
      ImporterDependenciesRemapData remapData =
          new ImporterDependenciesRemapData(importer, sourceReference);
      // Pools are paired with search types: "document" with "alldoc", "task" with "wctask" and
      // "project" with "proj". Each of the three keys must hold an object, since getJSONObject
      // throws otherwise.
      displayContext.put("document", remapItemDisplaySubContext(searchInfofactory, "alldoc",
          displayContext.getJSONObject("document"), remapData, errorHandler));
      displayContext.put("task", remapItemDisplaySubContext(searchInfofactory, "wctask",
          displayContext.getJSONObject("task"), remapData, errorHandler));
      displayContext.put("project", remapItemDisplaySubContext(searchInfofactory, "proj",
          displayContext.getJSONObject("project"), remapData, errorHandler));

      // The remapped context is written into the extra properties under "itemDisplayContext", so
      // the dashboard carries it before DashboardRemapper runs.
      JSONObject extraProperties = dashboard.parseExtraProperties();
      extraProperties.put("itemDisplayContext", displayContext);
      dashboard.setExtraProperties(extraProperties);
    }

    // Remaps the external references elsewhere in the configuration, after the display context
    // pools.
    final DashboardRemapper remapper = new DashboardRemapper(importer);
    remapper.remapDashboard(sourceReference, dashboard);

    // The remapped configuration replaces the stored string, so the imported dashboard keeps the
    // target identifiers.
    data.setConfiguration(dashboard.getJSONConfiguration().toString());
  }

  /**
   * Remap references to external entities inside the {@code itemDisplayContext} object of a
   * dashboard configuration.
   * 
   * @param searchInfofactory
   *          The search information provider factory used for remapping.
   * @param searchType
   *          The type of the set of search attributes being remapped.
   * @param displayContext
   *          A subobject of itemDisplayContext corresponding to a pool of property data entries
   *          ("alldoc" / "wctask" / "proj").
   * @param remapData
   *          The object remapping the references.
   * @param errorHandler
   *          An object to handle the errors and warnings associated to broken references.
   * @return The remapped subobject of the itemDisplayContext.
   */
  private JSONObject remapItemDisplaySubContext(
      SearchInformationProviderFactory searchInfofactory, String searchType,
      JSONObject displayContext, SearchDependenciesRemapData remapData,
      RemapErrorHandler errorHandler)
  {
    // Reads the pool with remapping applied during the read, using the STORAGE origin.
    SetupInfoCluster cluster =
        SearchModelJsonReader.readClusterWithRemapping(searchInfofactory, displayContext,
            remapData, errorHandler, SearchDataEntryOriginEnum.STORAGE);
    // A second remapping pass over the dependencies of the cluster that was read, using the same
    // remap data and error handler.
    SearchExternalReferenceUtils.remapDependencies(searchInfofactory, cluster, remapData,
        errorHandler);
    // Writes the cluster back with the same STORAGE origin, so the result has the form it was read
    // in.
    return SearchModelReadWriteUtilShared.writeSearchSetupInfoClusterToJson(searchInfofactory,
        cluster, SearchDataEntryOriginEnum.STORAGE);
  }
}

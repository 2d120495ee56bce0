/*
 * Gathers the external entities that a saved search or a dashboard's display contexts refer to, as
 * EntityReference values in an EntityCollector. Each setup is read through a provider factory
 * backed by IndexingOnlySearchConfigAPI, cleaned up, and walked by
 * SearchModelExternalReferencesVisitor. collectDependenciesInSetup then turns the visitor's
 * references into keyed or id-only entity references and links context-bearing ones to their
 * project or template. Saved searches arrive as XML with a task type. Dashboards arrive as JSON
 * whose itemDisplayContext entries each hold a setup cluster with child setups.
 */
package com.dorviza.webcenter.graph.searchconfig;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.io.SearchModelJsonReader;
import com.dorviza.webcenter.search.model.io.SearchModelXmlReader;
import com.dorviza.webcenter.search.model.io.migration.SearchSetupInformationCleanup;
import com.dorviza.webcenter.search.model.visitors.EntityCollector;
import com.dorviza.webcenter.search.model.visitors.SearchModelExternalReferencesVisitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;

/**
 * Collect dependencies for a given search setup.
 */
public class IndexingSearchFactory
{
  public static final String TASKSEARCH_TYPE = "wctask_search";
  public static final String DOCUMENTSEARCH_TYPE = "every_doc_type_search";
  public static final String PROJECT_SEARCH_TYPE = "project_search";

  /**
   * One config API instance serves every provider this factory hands out, for the life of this
   * object.
   */
  private final IndexingOnlySearchConfigAPI configAPI = new IndexingOnlySearchConfigAPI();
  /**
   * The only override routes config lookups to the outer configAPI field through
   * IndexingSearchFactory.this.
   */
  private final SearchInformationProviderFactory factory = new SearchInformationProviderFactory() {
    @Override
    public SearchConfigAPI getSearchConfigAPI()
    {
      return IndexingSearchFactory.this.configAPI;
    }
  };


  public SearchInformationProviderFactory getFactory()
  {
    return factory;
  }

  private EntityCollector collectDependenciesInSetup(SearchInformationProvider info, SearchSetupInformation setup)
  {
    // Cleanup changes the setup in place before the visit, so references are collected from the
    // cleaned-up model.
    SearchSetupInformationCleanup.process(setup);
    // Warnings raised by the visitor are discarded.
    SearchModelExternalReferencesVisitor visitor = new SearchModelExternalReferencesVisitor(info, setup, warning -> {});
    Set<SearchModelExternalReferencesVisitor.CollectedReference> dependencies = visitor.collectDependencies();

    EntityCollector collector = new EntityCollector();

    for (SearchModelExternalReferencesVisitor.CollectedReference collectedReference : dependencies) {
      // References whose type maps to no EntityType are skipped. A key passing
      // StringUtils.checkForValue wins over the id: key "k1" with id "42" gives a reference
      // carrying only "k1". An unusable key with id "42" gives one carrying only "42". If neither
      // passes, nothing is added.
      collectedReference.getType()
              .getEntityType()
              .ifPresent(type -> {
                String key = collectedReference.getKey();
                String id = collectedReference.getId();
                if (StringUtils.checkForValue(key))
                  collector.addReference(new EntityReference(key, type, null));
                else if (StringUtils.checkForValue(id))
                  collector.addReference(new EntityReference(null, type, id));
              });
    }
    // link references that carry a project context to the matching project or template reference
    for (SearchModelExternalReferencesVisitor.CollectedReference collectedReference : dependencies) {
      // This runs as a second pass because the project or template reference may come later in the
      // set than the reference that names it. Matching compares ids, so references added by key
      // alone have a null id and never match as either side.
      if (collectedReference.getProjectContext() != null)
        collector.getValues().stream().filter(ref -> collectedReference.getId().equals(ref.getId())).findFirst()
                .ifPresent(documentVersionRef -> {
                  collector.getValues().stream().filter(ref -> {
                    return (ref.getType() == EntityType.PROJECT || ref.getType() == EntityType.TEMPLATE) &&
                      collectedReference.getProjectContext().equals(ref.getId());
                  })
                    .findFirst()
                    .ifPresent(projectReference -> {
                      collector.setContext(documentVersionRef, projectReference);
                    });
                });

    }
    return collector;
  }

  public EntityCollector collectSavedSearchDependencies(String taskType, String xmlConfiguration)
  {

    // The task type picks the provider that interprets the XML.
    SearchInformationProvider provider = factory.getSearchInformationProvider(taskType);
    SearchSetupInformation setup = SearchModelXmlReader.read(provider, xmlConfiguration);
    return collectDependenciesInSetup(provider, setup);
  }

  private Map<String, JSONObject> getDisplayContextMap(JSONObject dashboardConfig)
  {
    // A missing or non-object itemDisplayContext gives an empty map, so the dashboard contributes
    // no dependencies. Each value inside it must be a JSON object, or getJSONObject throws.
    JSONObject displayContextJSON = dashboardConfig.optJSONObject("itemDisplayContext");
    return displayContextJSON == null ?
      new HashMap<>() :
      displayContextJSON.keySet()
              .stream()
              .collect(Collectors.toMap(key -> key, displayContextJSON::getJSONObject));
  }

  /**
   * Each display context is collected into its own collector before flattening. An entity
   * referenced by two contexts is streamed from each.
   */
  public Stream<EntityReference> collectDashboardDependencies(JSONObject dashboardConfig)
  {
    return getDisplayContextMap(dashboardConfig)
            .values()
            .stream()
            .map(this::collectJsonReferences)
            .map(EntityCollector::getValues)
            .flatMap(Collection::stream);
  }

  private EntityCollector collectJsonReferences(JSONObject displayContextValue)
  {
    // The cluster is read with STORAGE origin. The main setup and each child setup get the
    // provider for their own search type. Context linking happens inside each
    // collectDependenciesInSetup call, so a child's reference is not linked to a project found
    // only in the main setup.
    SetupInfoCluster info = SearchModelJsonReader.readCluster(factory, displayContextValue,
            SearchDataEntryOriginEnum.STORAGE);
    SearchInformationProvider provider = factory.getSearchInformationProvider(info.getSetup().getSearchType());
    EntityCollector collector = collectDependenciesInSetup(provider, info.getSetup());
    for (Map.Entry<String, SearchSetupInformation> entry : info.getChildSetups().entrySet()) {
      SearchInformationProvider childProvider = factory.getSearchInformationProvider(entry.getValue().getSearchType());
      collector.addAll(collectDependenciesInSetup(childProvider, entry.getValue()));
    }
    return collector;
  }
}

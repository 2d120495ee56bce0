/*
 * Rewrites entity IDs found in dashboard JSON into the keys of the matching nodes in the indexer's
 * dependency graph, as the IDashboardSearchHandler callbacks are invoked for each reference the
 * dashboard walk finds. Each callback picks the JSON object and property that hold the reference
 * and the entity types to search. It then delegates to one of two resolve helpers built on
 * ResolverUtility, which also report failed lookups to the indexer.
 * handleDashboardItemDisplayContext separately rewrites the search setups in the item display
 * context so that their values carry names instead of IDs.
 */
package com.dorviza.webcenter.graph.resolver;

import com.dorviza.webcenter.dashboard.IDashboardSearchHandler;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.indexer.DashboardIndexer;
import com.dorviza.webcenter.graph.searchconfig.GraphDependenciesRemapData;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.io.SearchModelJsonReader;
import com.dorviza.webcenter.search.model.io.SearchModelJsonWriter;
import com.dorviza.webcenter.search.model.io.migration.SearchSetupInformationCleanup;
import com.dorviza.webcenter.search.model.visitors.SearchModelExternalReferencesVisitor;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardResolver implements IDashboardSearchHandler {

    private final DependencyIndexer indexer;

    public DashboardResolver(DependencyIndexer indexer) {
        this.indexer = indexer;
    }

    @Override
    public void handlePCMDocRefData(JSONObject data) {
        // Single-type calls like this one bind to the resolve overload that takes one EntityType,
        // not to the varargs one.
        resolve(data, "id", data.optString("id"), EntityType.ATTRIBUTE);
    }

    @Override
    public void handleSavedSearchFound(JSONObject currentBlock, String name, String blockID) {
        // Nothing to do
    }

    @Override
    public void handleApprovalDashboard(JSONObject currentBlock, String dashboardID, String blockID,
            String propertyKey) {
        resolve(currentBlock, propertyKey, dashboardID, EntityType.DASHBOARD);
    }

    @Override
    public void handleTaskDashboard(JSONObject currentBlock, String dashboardID, String blockID, String propertyKey) {
        resolve(currentBlock, propertyKey, dashboardID, EntityType.DASHBOARD);
    }

    @Override
    public void handleDashboardInBlock(JSONObject currentBlock, String dashboardID, String blockID,
            String propertyKey) {
        resolve(currentBlock, propertyKey, dashboardID, EntityType.DASHBOARD);
    }

    @Override
    public void handleTemplateInBlock(JSONObject currentBlock, String templateID, String blockID, String propertyKey) {
        // With two types the call binds to the varargs overload, which searches TEMPLATE and
        // PROJECT and writes the key only on a match.
        resolve(currentBlock, propertyKey, templateID, EntityType.TEMPLATE, EntityType.PROJECT);
    }

    @Override
    public void handleDocumentInBlock(JSONObject currentBlock, String projectID, String documentVersionID,
            String blockID, String propertyKey) {

        // The reference lives in a nested object under propertyKey. Both IDs must be in ID format,
        // or the object is left as it is.
        JSONObject documentInfo = currentBlock.optJSONObject(propertyKey);
        if (documentInfo != null) {
            String docVersionId = documentInfo.optString("docVersionId");
            if (IdGenerator.isIDFormat(projectID) && IdGenerator.isIDFormat(docVersionId)) {
                // A document version resolves to the key of its owning document, through
                // ResolverUtility.
                resolve(documentInfo, "docVersionId", docVersionId, EntityType.DOCUMENT_VERSION);
                resolve(documentInfo, "projectId", projectID, EntityType.PROJECT);
            }
        }
    }

    @Override
    public void handleIconInBlock(JSONObject currentBlock, String name, String blockID, String propertyKey) {
        // Nothing to do
    }
    
    @Override
    public void handleChildProjectCreationDashboard(JSONObject childProjectCreationConfig, String dashboardID, String blockID, String propertyKey) {
        resolve(childProjectCreationConfig, propertyKey, dashboardID, EntityType.DASHBOARD);
    }
    
    @Override
    public void handleSourceTemplateInSettings(JSONObject settings, String dashboardID, String propertyKey) {
        resolve(settings, propertyKey, dashboardID, EntityType.TEMPLATE, EntityType.PROJECT);
    }
    
    @Override
    public void handleCategoryInSettings(JSONObject settings, String categoryID, String propertyKey) {
        // getJSONObject throws a JSONException if categoryData is missing, unlike the opt lookups
        // used elsewhere.
        JSONObject categoryData = settings.getJSONObject("categoryData");
        resolve(categoryData, "id", categoryID, EntityType.CATEGORY);
    }

    @Override
    public void handleTaskTypeInSettings(JSONObject settings, String taskTypeID, String propertyKey) {
        JSONObject taskTypeData = settings.getJSONObject("taskTypeData");
        resolve(taskTypeData, "id", taskTypeID, EntityType.TASK_TYPE);
    }

    @Override
    public void handleTaskCreationTaskType(JSONObject currentBlock, String blockID) {
        JSONObject configJSONObject = currentBlock.getJSONObject("taskCreation");
        String taskTypeId = configJSONObject.optString("taskTypeId");
        resolve(configJSONObject, "taskTypeId", taskTypeId, EntityType.TASK_TYPE);
    }

    @Override
    public void handleGlobalScript(JSONObject block, String scriptId, String propertyKey) {
        // Values that are not IDs are left untouched, instead of having their scriptId removed by
        // resolve.
        if (IdGenerator.isIDFormat(scriptId)) {
            resolve(block, "scriptId", scriptId, EntityType.DASHBOARD_SCRIPT);
        }
    }

    @Override
    public void handleIdsInScriptingOutcome(JSONObject outcome, String blockID) {
        handleOutcomeIds(outcome, "roles", EntityType.ROLE);
        handleOutcomeIds(outcome, "groups", EntityType.GROUP);
    }

    /**
     * Each element is resolved on its own, and unresolved or non-ID elements are dropped. The
     * survivors are sorted: IDs whose keys are b and a give [a, b], so the output order does not
     * depend on the input order.
     */
    private void handleOutcomeIds(JSONObject outcome, String field, EntityType type) {
        if (outcome.has(field)) {
            JSONArray elements = outcome.getJSONArray(field);
            LinkedList<String> renamedElements = new LinkedList<>();
            for (Object element : elements) {
                ResolverUtility.resolveID(element.toString(), indexer, type)
                        .ifPresent(renamedElements::add);
            }

            renamedElements.sort(Comparator.naturalOrder());
            outcome.put(field, renamedElements);
        }
    }

    /**
     * Puts the resolved key, or null when the id is not in ID format or is not found. org.json
     * removes a key that is put with null, so the property disappears in that case.
     */
    private void resolve(JSONObject json, String jsonKey, String id, EntityType type) {
        String key = ResolverUtility.resolveID(id, indexer, type).orElse(null);
        json.put(jsonKey, key);
    }

    /**
     * The id parameter is not read here: the ID comes from json at jsonKey. The one-argument
     * lambda selects ResolverUtility's Consumer overload, which writes back only on success.
     */
    private void resolve(JSONObject json, String jsonKey, String id, EntityType... types) {
        ResolverUtility.resolveID(() -> json.optString(jsonKey), indexer,(resolvedId) -> json.put(jsonKey,resolvedId),types);
    }

    /**
     * Does nothing when the config has no itemDisplayContext. Otherwise each entry returned by
     * DashboardIndexer.getDisplayContextMap is replaced by its converted cluster JSON.
     */
    public void handleDashboardItemDisplayContext(JSONObject dashboardConfig,
                                                  SearchInformationProviderFactory f) {
        JSONObject displayContextJSON = dashboardConfig.optJSONObject("itemDisplayContext");
        if(displayContextJSON != null)
        {
            getModelDataJsonMap(dashboardConfig, f)
                    .forEach(displayContextJSON::put);
            dashboardConfig.put("itemDisplayContext",displayContextJSON);
        }
    }

    /**
     * The keys come from a map's entry set, so toMap never sees duplicates.
     */
    private Map<String, JSONObject> getModelDataJsonMap(JSONObject dashboardConfig,
                                                        SearchInformationProviderFactory f) {

        return DashboardIndexer.getDisplayContextMap(dashboardConfig)
                .entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey,
                        e -> getModelJsonDataFromCluster(e.getValue(), f)));

    }

    private void replaceIdsWithNamesInSetupValues(SearchInformationProviderFactory f, SearchSetupInformation setup) {
        // The result consumer is a no-op; only the in-place remapping done by
        // remapDependenciesInValuesToNames is used.
        SearchModelExternalReferencesVisitor visitor = new SearchModelExternalReferencesVisitor(f.getSearchInformationProvider(setup.getSearchType()),setup,r->{});
        visitor.remapDependenciesInValuesToNames(new GraphDependenciesRemapData(indexer));
    }

    /**
     * Reads the cluster as stored data and applies the setup cleanup. It then remaps IDs to names
     * in the main setup and in every child setup, and writes the result with the COMPARISON origin
     * into a fresh object.
     */
    private JSONObject getModelJsonDataFromCluster(JSONObject displayContextValue,
                                                   SearchInformationProviderFactory f) {
        SetupInfoCluster cluster = SearchModelJsonReader.readCluster(f, displayContextValue, SearchDataEntryOriginEnum.STORAGE);
        SearchSetupInformationCleanup.process(cluster.getSetup());

        replaceIdsWithNamesInSetupValues(f, cluster.getSetup());

        if (cluster.getChildSetups().size() > 0) {
            for (Map.Entry<String, SearchSetupInformation> entry : cluster.getChildSetups().entrySet()) {
                replaceIdsWithNamesInSetupValues(f, entry.getValue());
            }
        }

        JSONObject modelJsonData = new JSONObject();
        SearchModelJsonWriter.writeCluster(f, cluster, modelJsonData, SearchDataEntryOriginEnum.COMPARISON);
        return modelJsonData;
    }
}

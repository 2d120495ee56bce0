/*
 * Collects the ids that a dashboard configuration refers to outside itself, through the
 * IDashboardSearchHandler callbacks fired while the configuration is searched. Single-valued
 * references go into externalDependencies, grouped by kind and keyed by block id; roles, groups
 * and the full script lists of a block go into multiExternalDependencies, and document versions
 * are also kept in a list with their project and block. The getters read these maps per kind and
 * return an empty map for a kind never recorded. An instance accumulates everything reported to it
 * across calls.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DashboardExternalDependencies implements IDashboardSearchHandler {

    /**
     * Kind name, for example "template", to a map from block id to the referenced id; each block
     * keeps one value per kind.
     */
    private final Map<String, Map<String,String>> externalDependencies = new HashMap<>();
    /**
     * Same shape as externalDependencies but with a list of ids per block, for places where one
     * block can hold several references.
     */
    private final Map<String, Map<String,List<String>>> multiExternalDependencies = new HashMap<>();

    /**
     * Keeps a referenced document version together with the project and block it was found in,
     * since the per-kind maps keep only one value per block.
     */
    public static class DocumentVersionWithContext {
        public final String documentVersionID;
        public final String projectID;
        public final String blockID;

        public DocumentVersionWithContext(String documentVersionID, String projectID, String blockID) {
            this.documentVersionID = documentVersionID;
            this.projectID = projectID;
            this.blockID = blockID;
        }
    }

    private final List<DocumentVersionWithContext> referencedDocumentVersions = new ArrayList<>();

    public Map<String, String> getSavedSearches() {
        return getSafe("savedSearch");
    }

    public Map<String, String> getApprovalDashboards() {
        return getSafe("approvalDashboard");
    }

    public Map<String, String> getTaskDashboards() {
        return getSafe("taskDashboard");
    }

    public Map<String, String> getDashboards() {
        return getSafe("dashboard");
    }

    public Map<String, String> getTemplates() {
        return getSafe("template");
    }

    public Map<String, String> getProjects() {
        return getSafe("project");
    }

    public Map<String, String> getChildProjectCreationDashboards() {
        return getSafe("childProjectCreation");
    }

    public Map<String, String> getIcons() {
        return getSafe("icon");
    }

    public Map<String, String> getTaskTypes() {
        return getSafe("taskTypeId");
    }

    public Map<String, String> getDashboardScripts() {
        return getSafe("scriptId");
    }

    public Map<String, List<String>> getAllDashboardScripts() {
        return getSafeMultiple("scriptId");
    }

    public Map<String, List<String>> getRoles() {
        return getSafeMultiple("roles");
    }

    public Map<String, List<String>> getGroups() {
        return getSafeMultiple("groups");
    }

    /**
     * Returns the internal list itself, so callers see later additions and can change it.
     */
    public List<DocumentVersionWithContext> getReferencedDocumentVersions() {
        return referencedDocumentVersions;
    }

    /**
     * Wraps the stored map in an unmodifiable view that still reflects later additions; a kind
     * with no entries yields an empty map instead of null.
     */
    private Map<String, String> getSafe(String key) {
        var map = externalDependencies.get(key);
        return map == null ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }

    private Map<String, List<String>> getSafeMultiple(String key) {
        var map = multiExternalDependencies.get(key);
        return map == null ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }

    @Override
    public void handleSavedSearchFound(JSONObject currentBlock, String name, String blockID) {
        addDependencyToMap("savedSearch", name, blockID);
    }

    @Override
    public void handleApprovalDashboard(JSONObject currentBlock, String dashboardID, String blockID, String propertyKey) {
        addDependencyToMap("approvalDashboard", dashboardID, blockID);
    }

    @Override
    public void handleTaskDashboard(JSONObject currentBlock, String dashboardID, String blockID, String propertyKey) {
        addDependencyToMap("taskDashboard", dashboardID, blockID);
    }

    @Override
    public void handleDashboardInBlock(JSONObject currentBlock, String dashboardID, String blockID, String propertyKey) {
        addDependencyToMap("dashboard", dashboardID, blockID);
    }

    @Override
    public void handleTemplateInBlock(JSONObject currentBlock, String templateID, String blockID, String propertyKey) {
        addDependencyToMap("template", templateID, blockID);
    }

    @Override
    public void handleDocumentInBlock(JSONObject currentBlock, String projectID, String documentVersionID, String blockID, String propertyKey) {
        addDependencyToMap("project", projectID, blockID);
        if (documentVersionID != null) {
            addDependencyToMap("docVersionId", documentVersionID, blockID);
            referencedDocumentVersions.add(new DocumentVersionWithContext(documentVersionID, projectID, blockID));
        }
    }

    @Override
    public void handleIconInBlock(JSONObject currentBlock, String name, String blockID, String propertyKey) {
        addDependencyToMap("icon", name, blockID);
    }

    @Override
    public void handleChildProjectCreationDashboard(JSONObject childProjectCreationConfig, String dashboardID, String blockID, String propertyKey) {
        addDependencyToMap("childProjectCreation", dashboardID, blockID);
    }

    @Override
    public void handleSourceTemplateInSettings(JSONObject settings, String dashboardID, String propertyKey) {
        // Settings references have no block id, so the fixed key "sourceId" is used in its place,
        // and a later call replaces the earlier template id.
        addDependencyToMap("template", dashboardID, "sourceId");
    }

    @Override
    public void handleCategoryInSettings(JSONObject settings, String categoryID, String propertyKey) {
        addDependencyToMap("category", categoryID, "categoryData");
    }

    @Override
    public void handleGlobalScript(JSONObject block, String scriptId, String blockID) {
        // A block can name several global scripts: the single-valued map keeps only the last one
        // per block, while the multi-valued map appends each to the block's list, which
        // getAllDashboardScripts exposes.
        addDependencyToMap("scriptId", scriptId, blockID);
        multiExternalDependencies.computeIfAbsent("scriptId", k -> new HashMap<>()).computeIfAbsent(blockID, b -> new ArrayList<>()).add(scriptId);
    }

    @Override
    public void handleTaskTypeInSettings(JSONObject settings, String taskTypeID, String propertyKey) {
        addDependencyToMap("taskType", taskTypeID, "taskTypeData");
    }

    @Override
    public void handleTaskCreationTaskType(JSONObject currentBlock, String blockID) {
        // getJSONObject throws JSONException if the block has no "taskCreation" object; optString
        // gives an empty string when "taskTypeId" is missing.
        String taskTypeId = currentBlock.getJSONObject("taskCreation").optString("taskTypeId");
        addDependencyToMap("taskTypeId", taskTypeId, blockID);
    }

    @Override
    public void handleIdsInScriptingOutcome(JSONObject outcome, String blockID) {
        handleOutcomeIds(outcome, "roles", blockID);
        handleOutcomeIds(outcome, "groups", blockID);
    }

    private void handleOutcomeIds(JSONObject outcome, String field, String blockID) {
        if (outcome.has(field)) {
            // Each array element is turned into its string form and empty strings are dropped, so
            // ["r1", "", "r2"] stores [r1, r2] and an array of only empty strings stores nothing;
            // the list from Stream.toList is unmodifiable.
            List<String> elements = outcome.getJSONArray(field).toList().stream().map(Object::toString).filter(s -> !s.isEmpty()).toList();
            addMultiValueDependencyToMap(field, elements, blockID);
        }
    }

    private void addDependencyToMap(String key, String value, String blockId) {
        // Values that StringUtils.checkForValue rejects are skipped, and a repeat for the same
        // kind and block overwrites the earlier value.
        if (StringUtils.checkForValue(value)) {
            externalDependencies.computeIfAbsent(key, k -> new HashMap<>()).put(blockId, value);
        }
    }

    private void addMultiValueDependencyToMap(String key, List<String> values, String blockId) {
        // Replaces any list already stored for this kind and block rather than merging with it.
        if (values != null && !values.isEmpty()) {
            multiExternalDependencies.computeIfAbsent(key, k -> new HashMap<>()).put(blockId, values);
        }
    }
}

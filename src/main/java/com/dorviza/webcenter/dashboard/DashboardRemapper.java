/*
 * Rewrites entity IDs inside a dashboard configuration, mapping each reference through the
 * DependencyImporter. remapDashboard stores the dashboard's entity reference in source and walks
 * every block with BlockHandlers and a DashboardSearcher. The searcher calls back into this
 * handler, and the blocks and settings are then written back into the configuration. Each callback
 * edits the JSON object it receives in place via ImportUtils.tryConvertTargetIdentifier, supplying
 * a getter and a setter for the property. Because every callback reads the source field, one
 * instance can run only one remap at a time.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.webcenter.dashboard.traversal.BlockHandlers;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypeResolvedHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

public class DashboardRemapper implements IDashboardSearchHandler {

    DependencyImporter importer;
    /**
     * Reference to the dashboard being remapped. It is set at the start of remapDashboard and
     * passed to every conversion.
     */
    EntityReference source;

    public DashboardRemapper(DependencyImporter importer) {
        this.importer = importer;
    }

    public void remapDashboard(EntityReference dashboardEntity, DashboardConfiguration dashboard){
        source = dashboardEntity;
        Map<String, JSONObject> blocks = dashboard.getBlocksMap();

        DashboardSearcher searcher = new DashboardSearcher(this);
        for (Map.Entry<String, JSONObject> entry : blocks.entrySet()) {
            String blockID = entry.getKey();
            JSONObject currentBlock = entry.getValue();
            BlockHandlers.get().handle(currentBlock, blockID, searcher);
        }

        // The map holds the same JSONObjects the handlers edited, so wrapping it stores the
        // remapped blocks.
        dashboard.setBlocksJSON(new JSONObject(blocks));

        JSONObject settings = dashboard.getSettings();
        // Settings are searched only when present, then set back after the handlers have edited
        // the object in place.
        if (settings != null) {
            searcher.searchInSettings(settings);
            dashboard.setSettings(settings);
        }
    }

    @Override
    public void handleSavedSearchFound(JSONObject currentBlock, String name, String blockID) {
    }

    @Override
    public void handleApprovalDashboard(JSONObject currentBlock, String dashboardID, String blockID, String propertyKey) {
        remap(EntityTypes.dashboard, currentBlock, propertyKey);
    }

    @Override
    public void handleTaskDashboard(JSONObject currentBlock, String dashboardID, String blockID, String propertyKey) {
        remap(EntityTypes.dashboard, currentBlock, propertyKey);
    }

    @Override
    public void handleDashboardInBlock(JSONObject currentBlock, String dashboardID, String blockID, String propertyKey) {
        remap(EntityTypes.dashboard, currentBlock, propertyKey);
    }

    @Override
    public void handleTemplateInBlock(JSONObject currentBlock, String templateID, String blockID, String propertyKey) {
        // Only values in ID format are converted, and this overload is given both the template and
        // the project entity types.
        if(IdGenerator.isIDFormat(templateID)) {
            ImportUtils.tryConvertTargetIdentifier(
                    () -> currentBlock.optString(propertyKey, null),
                    newId -> currentBlock.put(propertyKey, newId),
                    importer,
                    source,
                    EntityTypes.template,
                    EntityTypes.project
            );
        }
    }

    @Override
    public void handleDocumentInBlock(JSONObject currentBlock, String projectID, String documentVersionId, String blockID,
                                      String propertyKey) {
        // The IDs sit in the nested "document" object. The version ID is read from that object
        // while the project ID comes from the parameter, and both must have ID format before
        // either is remapped.
        JSONObject documentInfo = currentBlock.optJSONObject("document");
        if (documentInfo != null) {
            String docVersionId = documentInfo.optString("docVersionId");
            if (IdGenerator.isIDFormat(projectID) && IdGenerator.isIDFormat(docVersionId)) {
                remap(EntityTypes.documentVersion, documentInfo, "docVersionId");
                remap(EntityTypes.project, documentInfo, "projectId");
            }
        }
    }

    @Override
    public void handleIconInBlock(JSONObject currentBlock, String name, String blockID, String propertyKey) {
    }

    @Override
    public void handleChildProjectCreationDashboard(JSONObject childProjectCreationConfig, String dashboardID,
                                                    String blockID, String propertyKey) {
        remap(EntityTypes.dashboard, childProjectCreationConfig, propertyKey);
    }

    @Override
    public void handleSourceTemplateInSettings(JSONObject settings, String templateID, String propertyKey) {
        // Unlike the block variant, no ID-format check is made, and a missing key is read as ""
        // rather than null.
        ImportUtils.tryConvertTargetIdentifier(
                () -> settings.optString(propertyKey),
                newId -> settings.put(propertyKey, newId),
                importer,
                source,
                EntityTypes.template,
                EntityTypes.project
        );
    }

    @Override
    public void handleCategoryInSettings(JSONObject settings, String categoryID, String propertyKey) {
        // The ID lives in the "id" field of a nested object, and getJSONObject throws
        // JSONException when propertyKey is missing or not an object.
        ImportUtils.tryConvertTargetIdentifier(
                () -> settings.getJSONObject(propertyKey).optString("id"),
                newId -> settings.getJSONObject(propertyKey).put("id", newId),
                importer,
                "",
                source,
                EntityTypes.category
        );
    }

    @Override
    public void handleTaskTypeInSettings(JSONObject settings, String taskTypeID, String propertyKey) {
        ImportUtils.tryConvertTargetIdentifier(
                () -> settings.getJSONObject(propertyKey).optString("id"),
                newId -> settings.getJSONObject(propertyKey).put("id", newId),
                importer,
                "",
                source,
                EntityTypes.taskType
        );
    }

    @Override
    public void handlePCMDocRefData(JSONObject data) {
        remap(EntityTypes.attribute, data, "id");
    }

    @Override
    public void handleTaskCreationTaskType(JSONObject currentBlock, String blockID) {
        // getJSONObject fails when the block has no "taskCreation" object, while a missing
        // taskTypeId is read as null.
        ImportUtils.tryConvertTargetIdentifier(
                EntityTypes.taskType,
                () -> currentBlock.getJSONObject("taskCreation").optString("taskTypeId", null),
                newId -> currentBlock.getJSONObject("taskCreation").put("taskTypeId", newId),
                importer,
                source
        );
    }

    @Override
    public void handleGlobalScript(JSONObject block, String scriptId, String propertyKey) {
        // Converts the block's "scriptId" key, and only when scriptId has ID format.
        if(IdGenerator.isIDFormat(scriptId)) {
            remap(EntityTypes.dashboardScript, block, "scriptId");
        }
    }

    @Override
    public void handleIdsInScriptingOutcome(JSONObject outcome, String blockID) {
        // Roles and groups are converted independently, and a missing field is skipped.
        handleOutcomeIds(outcome, "roles", EntityTypes.role);
        handleOutcomeIds(outcome, "groups", EntityTypes.group);
    }

    /**
     * Converts each element of the outcome's array field by index, then writes back only entries
     * that are neither null nor "". For roles ["", "r1"], the written array no longer holds the
     * empty entry.
     */
    private void handleOutcomeIds (JSONObject outcome, String field, EntityTypeResolvedHandler <?, ?> entityTypeHandler) {
        if (outcome.has(field)) {
            // toList gives a separate list, so conversions reach the JSON only through the put at
            // the end.
            List<Object> elements = outcome.getJSONArray(field).toList();
            for (int i = 0; i < elements.size(); i++ ) {
                // This copy of i lets the lambdas capture the index, since they may only capture
                // effectively final locals.
                int ix = i;
                ImportUtils.tryConvertTargetIdentifier(
                        entityTypeHandler,
                        () -> {
                            Object elementObject = elements.get(ix);
                            if (elementObject == null) { return null; }
                            return elementObject.toString();
                        },
                        newId -> elements.set(ix, newId),
                        importer,
                        source);
            }
            List<Object> nonEmpty = elements.stream().filter(o -> o != null && !o.equals("")).toList();
            outcome.put(field, nonEmpty);
        }
    }

    /**
     * Shared converter for a top-level string property. A missing key is read as null, a converted
     * ID is put back under the same key, and every caller ignores the returned Optional.
     */
    private <T extends BaseObject> Optional<T> remap(EntityTypeHandler<T> handler, JSONObject currentBlock, String propertyKey){
        return ImportUtils.tryConvertTargetIdentifier(
                handler,
                () -> currentBlock.optString(propertyKey, null),
                newId -> currentBlock.put(propertyKey, newId),
                importer,
                source);
    }
}

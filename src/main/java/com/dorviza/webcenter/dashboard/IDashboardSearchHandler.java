/*
 * Callback interface for handling the references found in dashboard data. Each method receives the
 * JSON data object together with the ids that locate it, mostly the dashboard, block and field
 * ids. Only handlePCMDocRefData has a default body, which does nothing, so implementers must
 * provide every other method.
 */
package com.dorviza.webcenter.dashboard;

import org.json.JSONObject;

public interface IDashboardSearchHandler {
    void handleSavedSearchFound(JSONObject data, String dashboardId, String blockId);
    void handleApprovalDashboard(JSONObject data, String dashboardId, String blockId, String fieldId);
    void handleTaskDashboard(JSONObject data, String dashboardId, String blockId, String fieldId);
    void handleDashboardInBlock(JSONObject data, String dashboardId, String blockId, String fieldId);
    void handleTemplateInBlock(JSONObject data, String dashboardId, String blockId, String fieldId);
    /**
     * The argument order differs here: documentId comes before dashboardId.
     */
    void handleDocumentInBlock(JSONObject data, String documentId, String dashboardId, String blockId, String fieldId);
    void handleIconInBlock(JSONObject data, String dashboardId, String blockId, String fieldId);
    void handleSourceTemplateInSettings(JSONObject data, String dashboardId, String blockId);
    void handleCategoryInSettings(JSONObject data, String dashboardId, String blockId);
    default void handlePCMDocRefData(JSONObject data){};
    void handleChildProjectCreationDashboard(JSONObject data, String dashboardId, String blockId, String fieldId);
    void handleTaskCreationTaskType(JSONObject data, String blockId);
    void handleGlobalScript(JSONObject data, String dashboardId, String blockId);
    void handleIdsInScriptingOutcome(JSONObject data, String blockId);
    void handleTaskTypeInSettings(JSONObject data, String dashboardId, String blockId);
}

/*
 * Collects every entity that a dashboard configuration refers to, as the IDashboardSearchHandler
 * callbacks fire during the dashboard walk. Each callback maps its argument to an EntityType and
 * adds it to one shared EntityCollector, which callers read through getCollector after the walk.
 * Unlike DashboardResolver it changes no JSON. It also records saved searches and icons, which the
 * resolver ignores.
 */
package com.dorviza.webcenter.graph.resolver;

import com.dorviza.webcenter.dashboard.IDashboardSearchHandler;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.search.model.visitors.EntityCollector;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardVisitor implements IDashboardSearchHandler {

    /**
     * Accumulates across all callbacks; getCollector returns this same instance.
     */
    EntityCollector collector = new EntityCollector();

    public EntityCollector getCollector() {
        return collector;
    }

    @Override
    public void handleSavedSearchFound(JSONObject currentBlock, String name, String blockID) {
        // Saved searches are recorded by name, because this callback receives no ID for them.
        collector.addReference(EntityType.SAVED_SEARCH, name);
   }

    @Override
    public void handleApprovalDashboard(JSONObject currentBlock, String dashboardID, String blockID,
            String propertyKey) {
        collector.addReference(EntityType.DASHBOARD, dashboardID);
    }

    @Override
    public void handleTaskDashboard(JSONObject currentBlock, String dashboardID, String blockID, String propertyKey) {
        collector.addReference(EntityType.DASHBOARD, dashboardID);
    }

    @Override
    public void handleDashboardInBlock(JSONObject currentBlock, String dashboardID, String blockID,
            String propertyKey) {
        collector.addReference(EntityType.DASHBOARD, dashboardID);
    }

    @Override
    public void handleTemplateInBlock(JSONObject currentBlock, String templateID, String blockID, String propertyKey) {
        collector.addReference(EntityType.TEMPLATE, templateID);
    }

    @Override
    public void handleDocumentInBlock(JSONObject currentBlock, String projectID, String documentVersionID,
            String blockID, String propertyKey) {
        // Both references are added before setContext is called. setContext receives null for
        // either one the collector did not return.
        Optional<EntityReference> projectRef = collector.addReference(EntityType.PROJECT, projectID);
        Optional<EntityReference> versionRef = collector.addReference(EntityType.DOCUMENT_VERSION, documentVersionID);
        collector.setContext(versionRef.orElse(null), projectRef.orElse(null));
    }

    @Override
    public void handleIconInBlock(JSONObject currentBlock, String name, String blockID, String propertyKey) {
        collector.addReference(EntityType.ICON, name);
    }
    
    @Override
    public void handleChildProjectCreationDashboard(JSONObject childProjectCreationConfig, String dashboardID, String blockID, String propertyKey) {
        collector.addReference(EntityType.DASHBOARD, dashboardID);
    }
    
    @Override
    public void handleSourceTemplateInSettings(JSONObject settings, String templateID, String propertyKey) {
        // Only TEMPLATE is recorded here, although DashboardResolver also searches PROJECT for
        // this value.
        collector.addReference(EntityType.TEMPLATE, templateID);
    }

    @Override
    public void handleCategoryInSettings(JSONObject settings, String categoryID, String propertyKey) {
        collector.addReference(EntityType.CATEGORY, categoryID);
    }

    @Override
    public void handleTaskTypeInSettings(JSONObject settings, String taskTypeID, String propertyKey) {
        collector.addReference(EntityType.TASK_TYPE, taskTypeID);
    }

    @Override
    public void handlePCMDocRefData(JSONObject data) {
        String id = data.optString("id");
        if (id != null) {
            collector.addReference(EntityType.ATTRIBUTE, id);
        }
    }

    @Override
    public void handleTaskCreationTaskType(JSONObject currentBlock, String blockID) {
        // getJSONObject throws a JSONException when taskCreation is absent, while optString yields
        // an empty string for a missing taskTypeId.
        String taskTypeId = currentBlock.getJSONObject("taskCreation").optString("taskTypeId");
        collector.addReference(EntityType.TASK_TYPE, taskTypeId);
    }

    @Override
    public void handleGlobalScript(JSONObject block, String scriptId, String propertyKey) {
        // Skips missing script IDs so that no empty reference is added.
        if(scriptId == null || scriptId.isEmpty()) {
            return;
        }
        collector.addReference(EntityType.DASHBOARD_SCRIPT, scriptId);
    }

	@Override
	public void handleIdsInScriptingOutcome(JSONObject outcome, String blockID) {
        handleOutcomeIds(outcome, "roles", EntityType.ROLE);
        handleOutcomeIds(outcome, "groups", EntityType.GROUP);
	}

    /**
     * Every array element is recorded through toString, so numbers are added as their text form. A
     * missing field adds nothing.
     */
    private void handleOutcomeIds(JSONObject outcome, String field, EntityType entityType){
		if (outcome.has(field)) {
			JSONArray elements = outcome.getJSONArray(field);
			for (Object o : elements) {
				String element = o.toString();
				collector.addReference(entityType, element);
			}
		}
	}

}

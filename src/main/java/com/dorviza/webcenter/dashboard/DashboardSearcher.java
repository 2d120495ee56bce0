/*
 * Scans dashboard JSON (individual blocks and the dashboard settings object) for references to
 * other objects such as saved searches, dashboards, task types, templates, documents, icons,
 * categories and scripts, and reports each one to the injected IDashboardSearchHandler together
 * with the object holding it, the extracted id, the block id and the JSON key. Each search method
 * checks one kind of reference on its own, so a caller runs the ones it needs against each block.
 * For button blocks, several searches report a reference only when the button's linkType names
 * that kind of link. Static helpers pick scripts out of a script array by subType, counting a
 * missing subType as userwritten.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardSearcher {

	private final IDashboardSearchHandler searchHandler;

	public DashboardSearcher(IDashboardSearchHandler searchHandler) {
		this.searchHandler = searchHandler;
	}

	public IDashboardSearchHandler getSearchHandler() {
		return searchHandler;
	}

	/**
	 * optJSONObject yields null when savedSearch is absent or not an object, so such blocks report
	 * nothing; the handler gets the saved search's name rather than the whole object.
	 */
	public void searchSavedSearchInBlock(String blockID, JSONObject currentBlock) {
		JSONObject savedSearch = currentBlock.optJSONObject("savedSearch");
		if (savedSearch != null &&
			(!isButtonBlock(currentBlock) || currentBlock.optString("linkType", "").equals("savedSearch"))) {
			searchHandler.handleSavedSearchFound(currentBlock, savedSearch.optString("name"), blockID);
		}
	}

	public void searchApprovalDashboardInBlock(String blockID, JSONObject currentBlock) {
		if (currentBlock.has("approvalDashboard")) {
			searchHandler.handleApprovalDashboard(currentBlock,
				currentBlock.optString("approvalDashboard"), blockID, "approvalDashboard");
		}
	}

	public void searchTaskDashboardInBlock(String blockID, JSONObject currentBlock) {
		if (currentBlock.has("taskDashboard")) {
			searchHandler.handleTaskDashboard(currentBlock,
				currentBlock.optString("taskDashboard"), blockID, "taskDashboard");
		}
	}

	public void searchDashboardInBlock(String blockID, JSONObject currentBlock) {
		if (currentBlock.has("dashboard") &&
			(!isButtonBlock(currentBlock) || currentBlock.optString("linkType", "").equals("dashboard"))) {
			searchHandler.handleDashboardInBlock(currentBlock,
				currentBlock.optString("dashboard"), blockID, "dashboard");
		}
	}

	public void searchTaskTypeInBlock(String blockID, JSONObject currentBlock) {
		// getJSONObject throws a JSONException if taskCreation exists but is not a JSON object.
		if (currentBlock.has("taskCreation") &&
			currentBlock.getJSONObject("taskCreation").has("taskTypeId") &&
			(!isButtonBlock(currentBlock) || currentBlock.optString("linkType", "").equals("taskCreation"))) {
			searchHandler.handleTaskCreationTaskType(currentBlock, blockID);
		}
	}

	public void searchTemplateInBlock(String blockID, JSONObject currentBlock) {
		// Templates count only on button blocks linking to projectCreation; optString returns an
		// empty string when linkType is missing, so equals is called on a literal and cannot fail
		// on null.
		if (currentBlock.has("template") && isButtonBlock(currentBlock) && "projectCreation".equals(currentBlock.optString("linkType"))) {
			searchHandler.handleTemplateInBlock(currentBlock,
				currentBlock.optString("template"), blockID, "template");
		}
	}

	/**
	 * The handler here receives the nested childProjectCreation object instead of the block, with
	 * dashboardId as the key, and only when StringUtils.checkForValue accepts the id.
	 */
	public void searchChildProjectCreationDashboardInBlock(String blockID, JSONObject currentBlock) {
		if (!currentBlock.has("childProjectCreation")) {
			return;
		}
		if (isButtonBlock(currentBlock) &&
				"childProjectCreation".equals(currentBlock.optString("linkType"))) {
			JSONObject childProjectCreation = currentBlock.optJSONObject("childProjectCreation");
			if (childProjectCreation == null) {
				return;
			}
			String dashboardId = childProjectCreation.optString("dashboardId");
			if (StringUtils.checkForValue(dashboardId)) {
				searchHandler.handleChildProjectCreationDashboard(childProjectCreation,
					dashboardId, blockID, "dashboardId");
			}
		}
	}

	public void searchDocumentInBlock(String blockID, JSONObject currentBlock) {
		if (currentBlock.has("document")) {
			JSONObject documentInfo = currentBlock.getJSONObject("document");
			// Either id is enough; the missing one is passed to the handler as the empty string
			// that optString returns.
			if (documentInfo.has("projectId") || documentInfo.has("docVersionId")) {
				searchHandler.handleDocumentInBlock(currentBlock,
					documentInfo.optString("projectId"), documentInfo.optString("docVersionId"), blockID, "document");
			}
		}
	}

	public void searchIconInBlock(String blockID, JSONObject currentBlock) {
		if (currentBlock.has("buttonIcon")) {
			JSONObject iconInfo = currentBlock.getJSONObject("buttonIcon");
			// getString throws if buttonIcon has no iconType; only image icons carry a referenced
			// icon value.
			if ("image".equals(iconInfo.getString("iconType"))) {
				searchHandler.handleIconInBlock(currentBlock, iconInfo.optString("icon"), blockID, "buttonIcon");
			}
		}
	}

	/**
	 * Package-private; reports the source template, the id inside categoryData and the id inside
	 * taskTypeData, then every userwritten script with a scriptId under dashboardScripts, passing
	 * "settings" where block searches pass a block id.
	 */
	void searchInSettings(JSONObject settings) {
		if (settings.has("sourceId")) {
			String sourceId = settings.optString("sourceId");
			if (StringUtils.checkForValue(sourceId)) {
				searchHandler.handleSourceTemplateInSettings(settings, sourceId, "sourceId");
			}
		}
		if (settings.has("categoryData")) {
			// A categoryData that is not an object gives a null id, which is left to
			// StringUtils.checkForValue to reject.
			String categoryId = settings.optJSONObject("categoryData") != null ?
						settings.optJSONObject("categoryData").optString("id") :
						null;
			if (StringUtils.checkForValue(categoryId)) {
				searchHandler.handleCategoryInSettings(settings, categoryId, "categoryData");
			}
		}
		if (settings.has("taskTypeData")) {
			String taskTypeId = settings.optJSONObject("taskTypeData") != null ?
						settings.optJSONObject("taskTypeData").optString("id") :
						null;
			if (StringUtils.checkForValue(taskTypeId)) {
				searchHandler.handleTaskTypeInSettings(settings, taskTypeId, "taskTypeData");
			}
		}
		// check dashboard scripts in the settings
		for (JSONObject scriptBlock : findAllScriptIdBlocks(settings, "dashboardScripts")) {
			// Unlike searchInScripts, settings report all matching scripts, not just the first.
			String scriptId = scriptBlock.optString("scriptId", "");
			if (StringUtils.checkForValue(scriptId)) {
				searchHandler.handleGlobalScript(scriptBlock, scriptId, "settings");
			}
		}
	}

	/**
	 * Only the first userwritten dashboardScripting entry with a scriptId is reported, then every
	 * supported outcome of the systemassisted scripts.
	 */
	public void searchInScripts(String blockID, JSONObject currentBlock){
		// check custom scripts
		findScriptIdBlock(currentBlock)
			.ifPresent(scriptBlock -> {
				String scriptId = scriptBlock.optString("scriptId", "");
				if (StringUtils.checkForValue(scriptId)) {
					searchHandler.handleGlobalScript(scriptBlock, scriptId, blockID);
				}
			});

		// check scripting outcomes
		for (JSONObject outcome : findScriptingOutcomeBlocks(currentBlock)) {
			searchHandler.handleIdsInScriptingOutcome(outcome, blockID);
		}
	}

	/**
	 * @param block
	 *            The block to parse
	 * @return The supported outcome blocks of the system assisted scripts.
	 */
	public static Collection<JSONObject> findScriptingOutcomeBlocks(JSONObject block) {
		// The key check keeps findScriptsBySubtype from calling getJSONArray on a missing key,
		// which would throw.
		if (!block.has("dashboardScripting")) {
			return List.of();
		}

		ArrayList<JSONObject> result = new ArrayList<>();
		// this list only contains what we currently support, avoid parsing everything.
		List<String> supportedOutcomes = List.of("visible");

		// Example: a systemassisted script with outcomes {visible:{...}, hidden:{...}} adds only
		// the visible object; a script without outcomes adds nothing.
		findScriptsBySubtype(block, "dashboardScripting", "systemassisted")
			// only scripts with outcomes.
			.filter(script -> script.has("outcomes"))
			.forEach(script -> {
				JSONObject outcomes = script.getJSONObject("outcomes");
				for (String outcomeKey : supportedOutcomes) {
					if (outcomes.has(outcomeKey)) {
						result.add(outcomes.getJSONObject(outcomeKey));
					}
				}

			});

		return result;
	}

	/**
	 * @param block
	 *            The block to parse
	 * @return The first block with a 'scriptId' field.
	 */
	public static Optional<JSONObject> findScriptIdBlock(JSONObject block, String scriptsKey) {
		if (!block.has(scriptsKey)) {
			return Optional.empty();
		}

		// findFirst follows array order, so an earlier userwritten script with a scriptId hides
		// later ones.
		return findScriptsBySubtype(block, scriptsKey, "userwritten")
			.filter(script -> script.has("scriptId"))
			.findFirst();
	}

	/**
	 * @param block
	 *            The block to parse
	 * @return The list of blocks with a 'scriptId' field.
	 */
	public static List<JSONObject> findAllScriptIdBlocks(JSONObject block, String scriptsKey) {
		if (!block.has(scriptsKey)) {
			return List.of();
		}

		return findScriptsBySubtype(block, scriptsKey, "userwritten")
			.filter(script -> script.has("scriptId"))
			.toList();
	}

	/**
	 * Looks in the 'dashboardScripting' section on top level
	 */
	public static Optional<JSONObject> findScriptIdBlock(JSONObject block) {
		return findScriptIdBlock(block, "dashboardScripting");
	}

	private static Stream<JSONObject> findScriptsBySubtype(JSONObject block, String scriptsKey, String subtype) {
		// Throws a JSONException if the value is not an array or an element is not an object;
		// public callers check the key exists first.
		JSONArray scripts = block.getJSONArray(scriptsKey);
		ArrayList<JSONObject> result = new ArrayList<>(scripts.length());
		for (int i = 0; i < scripts.length(); i++) {
			JSONObject script = scripts.getJSONObject(i);
			String scriptSubtype = script.optString("subType", "");
			// All objects not having 'subType' are userwritten
			boolean isMatch = subtype.equals(scriptSubtype) || ((subtype.equals("userwritten") && scriptSubtype.isEmpty()));
			if (isMatch) {
				result.add(script);
			}
		}
		return result.stream();
	}

	private boolean isButtonBlock(JSONObject currentBlock) {
		String type = currentBlock.optString("type");
		// optString returns an empty string for a block without type, so such blocks are treated
		// as non-button blocks.
		return type.equals("dashboard/blocks/wcr/ButtonBlock");
	}
}

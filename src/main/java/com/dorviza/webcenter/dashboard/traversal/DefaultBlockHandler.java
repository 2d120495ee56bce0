/*
 * Fallback handler that runs every one of the searcher's reference searches against a single block
 * in a fixed order. Saved searches, dashboards, templates, documents, icons, task types and others
 * are checked, and the script search runs last.
 */
package com.dorviza.webcenter.dashboard.traversal;

import com.dorviza.webcenter.dashboard.DashboardSearcher;

import org.json.JSONObject;

public class DefaultBlockHandler implements BlockHandler {

	@Override
	public void process(JSONObject currentBlock, String blockID, DashboardSearcher searcher) {

		searcher.searchSavedSearchInBlock(blockID, currentBlock);
		searcher.searchApprovalDashboardInBlock(blockID, currentBlock);
		searcher.searchTaskDashboardInBlock(blockID, currentBlock);
		searcher.searchDashboardInBlock(blockID, currentBlock);
		searcher.searchTemplateInBlock(blockID, currentBlock);
		searcher.searchChildProjectCreationDashboardInBlock(blockID, currentBlock);
		searcher.searchDocumentInBlock(blockID, currentBlock);
		searcher.searchIconInBlock(blockID, currentBlock);
		searcher.searchTaskTypeInBlock(blockID, currentBlock);
		// The PCM content sheet handler also ends with this script search, so scripts are scanned
		// whichever handler a block receives.
		searcher.searchInScripts(blockID, currentBlock);

	}

}

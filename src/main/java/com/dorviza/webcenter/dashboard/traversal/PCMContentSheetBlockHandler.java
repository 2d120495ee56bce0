/*
 * Handles PCM content sheet blocks in place of the generic searches. It passes the "data" object
 * of each entry in the block's "docRefsOrder" array to the searcher's search handler, then scans
 * the block's scripts.
 */
package com.dorviza.webcenter.dashboard.traversal;

import com.dorviza.webcenter.dashboard.DashboardSearcher;
import com.dorviza.webcenter.dashboard.IDashboardSearchHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class PCMContentSheetBlockHandler implements BlockHandler {

	public static final String BLOCK_TYPE = "dashboard/blocks/wcr/PCMContentSheetBlock";

	@Override
	public void process(JSONObject currentBlock, String blockID, DashboardSearcher searcher) {
		IDashboardSearchHandler searchHandler = searcher.getSearchHandler();
		JSONArray arr = currentBlock.optJSONArray("docRefsOrder");
		// A missing array, an entry that is not an object, or an entry without a "data" object is
		// skipped silently rather than failing.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject docRef = arr.optJSONObject(i);
				if (docRef != null) {
					JSONObject docRefData = docRef.optJSONObject("data");
					if (docRefData != null)
						searchHandler.handlePCMDocRefData(docRefData);
				}
			}
		}

		// This runs even when docRefsOrder is absent, so scripts are always searched.
		searcher.searchInScripts(blockID, currentBlock);
	}
	
}

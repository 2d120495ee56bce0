/*
 * Contract for processing one dashboard block, given its JSON, its ID and the searcher that
 * collects references.
 */
package com.dorviza.webcenter.dashboard.traversal;

import com.dorviza.webcenter.dashboard.DashboardSearcher;

import org.json.JSONObject;

public interface BlockHandler {
	void process(JSONObject currentBlock, String blockID, DashboardSearcher searcher);
}

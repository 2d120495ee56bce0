/*
 * Chooses how each dashboard block is scanned, based on its "type" string. One shared instance,
 * created on first use, maps type strings to specific handlers and falls back to a default handler
 * for all other types. handle reads the type, findHandler picks the handler, and that handler's
 * process runs with the same block, ID and searcher.
 */
package com.dorviza.webcenter.dashboard.traversal;

import com.dorviza.webcenter.dashboard.DashboardSearcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BlockHandlers {
// --------------------------------------------------------------------------------------------------------------------------------------------------
// Static
// --------------------------------------------------------------------------------------------------------------------------------------------------

    private static BlockHandlers SINGLETON;

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static BlockHandlers get() {
        if (SINGLETON == null)
            SINGLETON = new BlockHandlers();
        return SINGLETON;
    }

// --------------------------------------------------------------------------------------------------------------------------------------------------
// Fields
// --------------------------------------------------------------------------------------------------------------------------------------------------
	
	private final Map<String, BlockHandler> specificHandlers = new HashMap<>();
	/**
	 * Used for any block whose type has no entry in specificHandlers.
	 */
	private final BlockHandler defaultBlockHandler = new DefaultBlockHandler();

// --------------------------------------------------------------------------------------------------------------------------------------------------
// Constructor
// --------------------------------------------------------------------------------------------------------------------------------------------------

    private BlockHandlers() {
		// PCM content sheet blocks are the only type with a dedicated handler, so new
		// type-specific handlers must be registered here.
		specificHandlers.put(PCMContentSheetBlockHandler.BLOCK_TYPE, new PCMContentSheetBlockHandler());
	}

// --------------------------------------------------------------------------------------------------------------------------------------------------
// Instance
// --------------------------------------------------------------------------------------------------------------------------------------------------

    public void handle(JSONObject currentBlock, String blockID, DashboardSearcher searcher) {
		// optString returns "" rather than null when "type" is missing, so such blocks reach the
		// map lookup, find nothing there, and get the default handler.
		String blockType = currentBlock.optString("type");
		BlockHandler blockHandler = findHandler(blockType);
		blockHandler.process(currentBlock, blockID, searcher);
	}

	private BlockHandler findHandler(String blockType) {
		if (blockType == null)
			return defaultBlockHandler;
		
		// The match is exact and case-sensitive; any unregistered type, such as
		// "dashboard/blocks/DropdownBlock", falls through to the default handler.
		BlockHandler foundSpecificHandler = specificHandlers.get(blockType);
		if (foundSpecificHandler != null)
			return foundSpecificHandler;
		
		return defaultBlockHandler;
	}
	
}

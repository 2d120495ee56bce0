/*
 * Base for calculators that produce Duration lists, either for one object or for a batch of IDs
 * resolved through a map with results keyed by ID; subclasses share splitVector to break large ID
 * lists into chunks.
 */
package com.dorviza.webcenter.duration;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;

public abstract class DurationCalculator<T> {

	public DurationCalculator() {
		super();
	}

	public abstract Optional<ArrayList<Duration>> getDuration(AppContext ctx, T docVersion);

	public abstract HashMap<String, ArrayList<Duration>> getDuration(AppContext ctx, Vector<String> objectIDs,
			Map<String, T> objectMap);

	/**
	 * A null list, or one with 1000 or fewer IDs, is returned unsplit as the sole element, so a
	 * null input yields one null chunk.
	 */
	protected Vector<Vector<String>> splitVector(Vector<String> itemsToLoad) {
		
		boolean projectListExceedsLimit = false;
		// Lists of more than 1000 ids are split into chunks of at most 1000 ids each

		if (itemsToLoad != null &&  itemsToLoad.size() > 1000) {
			projectListExceedsLimit = true;
		}

		if (projectListExceedsLimit) {
			return VectorUtils.splitVectorIntoSmallerChunks(itemsToLoad, 1000);
		} else {
			Vector<Vector<String>> ids = new Vector<Vector<String>>();
			ids.add(itemsToLoad);
			return ids;
		}
	}

}

package com.dorviza.webcenter.src.util.bulkloading.interfaces;

import java.util.List;
import java.util.Map;

/**
 * Interface for what fetches the items. It is invoked with
 * a batch of items to load.
 *
 */
public interface Fetcher<C, T, R> {
	/**
	 * Whatever identifies the thing to fetch/bulk load. It might be
	 * the type of item, or even the specific command to be sent.
	 */
	String getBulkIdentifier();

	/**
	 * Called by the bulk loading system.
	 *
	 * @return The loaded items, processed in bulk.
	 */
	Map<T, R> load(C loadContext, List<T> batch) throws Exception;
}

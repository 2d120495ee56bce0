package com.dorviza.webcenter.src.util.bulkloading.interfaces;

/**
 * Consumer interface for a fetch request
 *
 * @param <T> Datatype of thing to resolve
 */
public interface FetchConsumer<T> {
	/**
	 * Handler to be run when the fetch result is done.
	 *
	 * @param val Item
	 * @throws Exception If that happens, the fetch result is resolved with it
	 */
	void withResult(T val) throws Exception;
}

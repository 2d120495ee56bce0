/*
 * Reports remapping problems; by default errors go through publishWarning, the only method
 * implementers must supply.
 */
package com.dorviza.webcenter.search.model.io.referenceremapping;

import com.valvonex.wc.ejb.ErrorTag;

@FunctionalInterface
public interface RemapErrorHandler {

	default void publishError(ErrorTag eTag) {
		publishWarning(eTag);
	}

	void publishWarning(ErrorTag eTag);	

}

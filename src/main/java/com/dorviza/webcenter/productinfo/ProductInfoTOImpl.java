/*
 * Serializable holder that stores whatever project count and map it is given and returns them
 * unchanged; the map is shared with the caller, not copied.
 */
package com.dorviza.webcenter.productinfo;

import java.io.Serializable;
import java.util.Map;

public class ProductInfoTOImpl implements IProductInfoTO, Serializable {

	private long iNumberOfProjects;

	private Map<String, Long> numberOfDocumentsMap;

	@Override
	public long getNumberOfProjects() {
		return iNumberOfProjects;
	}

	public void setNumberOfProjects(long nrProjects) {
		this.iNumberOfProjects = nrProjects;
	}

	@Override
	public long getNumberOfDocumentsByType(String sDocType) {
		// An absent key yields 0 instead of unboxing null; setNumberOfDocumentsMap has to be
		// called first because the map is dereferenced directly.
		return numberOfDocumentsMap.get(sDocType) != null ? numberOfDocumentsMap.get(sDocType) : 0;
	}

	@Override
	public Map<String, Long> getNumberOfDocumentsMap() {
		return numberOfDocumentsMap;
	}

	@Override
	public void setNumberOfDocumentsMap(Map<String, Long> map) {
		numberOfDocumentsMap = map;
	}

}

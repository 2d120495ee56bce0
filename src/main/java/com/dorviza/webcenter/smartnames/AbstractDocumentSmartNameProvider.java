/*
 * Adds a document version ID to the cached provider and clears the cache when that ID is switched,
 * so values loaded for one version are not returned for another.
 */
package com.dorviza.webcenter.smartnames;

public abstract class AbstractDocumentSmartNameProvider extends AbstractCachedSmartNameProvider {
	private static final long serialVersionUID = -7143670515156771573L;
	protected String documentVerId;

	protected AbstractDocumentSmartNameProvider(String documentVerId) {
		super(0);
		this.documentVerId = documentVerId;
	}

	protected AbstractDocumentSmartNameProvider(String documentVerId, int timeZoneOffsetMillies) {
		super(timeZoneOffsetMillies);
		this.documentVerId = documentVerId;
	}

	public String getDocumentVerId() {
		return this.documentVerId;
	}

	public void changeDocumentVerId(String documentVerId) {
		// Calls equals on the current ID, so that ID must be non-null here.
		if (!this.documentVerId.equals(documentVerId)) {
			clearCache();
		}
		this.documentVerId = documentVerId;
	}
}

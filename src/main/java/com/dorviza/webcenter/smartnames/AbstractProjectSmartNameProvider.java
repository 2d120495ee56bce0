/*
 * Project counterpart of the document base: it keeps a project ID and clears the cache whenever
 * changeProjectId sets a different one.
 */
package com.dorviza.webcenter.smartnames;

public abstract class AbstractProjectSmartNameProvider extends AbstractCachedSmartNameProvider {
	private static final long serialVersionUID = -7143670515156771573L;
	protected String projectId;

	protected AbstractProjectSmartNameProvider(String projectId) {
		super(0);
		this.projectId = projectId;
	}

	protected AbstractProjectSmartNameProvider(String projectId, int timeZoneOffsetMillies) {
		super(timeZoneOffsetMillies);
		this.projectId = projectId;
	}

	public String getDocumentVerId() {
		return this.projectId;
	}

	public void changeProjectId(String projectId) {
		// When the current ID is null nothing is cleared, and passing an equal ID keeps the cached
		// values.
		if (this.projectId != null && !this.projectId.equals(projectId)) {
			clearCache();
		}
		this.projectId = projectId;
	}
}

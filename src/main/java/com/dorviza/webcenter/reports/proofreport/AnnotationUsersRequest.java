/*
 * Mutable bean carrying a version string and a document version id; both stay null until their
 * setters are called.
 */
package com.dorviza.webcenter.reports.proofreport;

public class AnnotationUsersRequest {
	private String version;
	private String docVersionId;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getDocVersionId() {
		return docVersionId;
	}

	public void setDocVersionId(String docVersionId) {
		this.docVersionId = docVersionId;
	}
}

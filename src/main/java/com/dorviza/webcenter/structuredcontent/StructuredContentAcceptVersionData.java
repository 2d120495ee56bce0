/*
 * Holds, as plain strings, the parent document id and the user, latest available version and time
 * recorded when a structured content was accepted. Each field has a getter and setter without
 * checks, and the class is Serializable.
 */
package com.dorviza.webcenter.structuredcontent;

import java.io.Serializable;

/**
 * Holds information when a structured content was accepted and in what latest version of the package we are.
 */
public class StructuredContentAcceptVersionData implements Serializable {
	
	/**
	 * Fixed serialVersionUID; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String parentDocumentId;
	private String acceptedVersionUser;
	private String acceptedVersionLatestAvailable;
	private String acceptedVersionTime;
	
	public String getAcceptedVersionUser() {
		return this.acceptedVersionUser;
	}

	public void setAcceptedVersionUser(String acceptedVersionUser) {
		this.acceptedVersionUser = acceptedVersionUser;
	}

	public String getAcceptedVersionLatestAvailable() {
		return this.acceptedVersionLatestAvailable;
	}

	public void setAcceptedVersionLatestAvailable(
			String acceptedVersionLatestAvailable) {
		this.acceptedVersionLatestAvailable = acceptedVersionLatestAvailable;
	}
	
	public String getAcceptedVersionTime() {
		return this.acceptedVersionTime;
	}

	public void setAcceptedVersionTime(String acceptedVersionTime) {
		this.acceptedVersionTime = acceptedVersionTime;
	}

	public String getParentDocumentId() {
		return this.parentDocumentId;
	}

	public void setParentDocumentId(String parentDocumentId) {
		this.parentDocumentId = parentDocumentId;
	}
	
}

/*
 * Extends ArtworkElement with a source name, a reference identifier and a reference URI for a
 * graphic; all three are plain strings that are stored without checks.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

public class ArtworkGraphicsElement extends ArtworkElement implements Serializable {
		
	private static final long serialVersionUID = -5601250532571541865L;

	private String sourceName;
	private String referenceIdentifier;
	private String referenceURI;
	
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getReferenceIdentifier() {
		return referenceIdentifier;
	}
	public void setReferenceIdentifier(String referenceIdentifier) {
		this.referenceIdentifier = referenceIdentifier;
	}
	public String getReferenceURI() {
		return referenceURI;
	}
	public void setReferenceURI(String referenceURI) {
		this.referenceURI = referenceURI;
	}
}

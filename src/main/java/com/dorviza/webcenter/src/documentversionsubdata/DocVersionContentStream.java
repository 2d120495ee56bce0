/*
 * Holds the fields of one content-stream record for a document version (its ids, node name,
 * content version, a deleted flag and a last-modified time) through plain setters and accessors
 * named after the fields.
 */
package com.dorviza.webcenter.src.documentversionsubdata;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Optional;

public class DocVersionContentStream implements java.io.Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to the moment the object is created, so an instance not yet filled from stored data
	 * still reports a time until setLastModified replaces it.
	 */
	private Timestamp lastModified = new Timestamp(System.currentTimeMillis());
	private boolean deleted = false;
	private String documentVersionID;
	private String filePointerID; 
	private String nodeName;
	private String contentID;
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int contentVersion; 

	public Timestamp lastModified() {
		return lastModified;
	}

	public void setLastModified(Timestamp lastModified) {
		this.lastModified = lastModified;
	}

	public boolean deleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String documentVersionID() {
		return documentVersionID;
	}

	public void setDocumentVersionID(String documentVersionID) {
		this.documentVersionID = documentVersionID;
	}

	public String filePointerID() {
		return filePointerID;
	}

	public void setFilePointerID(String filePointerID) {
		this.filePointerID = filePointerID;
	}

	/**
	 * Only nodeName is wrapped in Optional, so an unset name reaches callers as Optional.empty();
	 * the other String accessors return the raw field, which may be null.
	 */
	public Optional<String> nodeName() {
		return Optional.ofNullable(nodeName);
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String contentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public int contentVersion() {
		return contentVersion;
	}

	public void setContentVersion(int contentVersion) {
		this.contentVersion = contentVersion;
	}
	
}

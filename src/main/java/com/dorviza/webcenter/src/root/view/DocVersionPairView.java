/*
 * Adds a document name to a document version pair. It exposes the inherited version ID through
 * DocVersionID accessors and can produce a field-by-field copy.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.DocVersionPair;

import java.io.Serializable;

public class DocVersionPairView extends DocVersionPair implements Serializable, Cloneable{
	
	private static final long serialVersionUID = 1L;
	private String _DocName = "";
	
	public DocVersionPairView() {}
	
	public void clear() {
		super.clear();
		this._DocName = "";
	}
	
	/**
	 * Copies the document ID, name and version ID into a new instance by calling the setters
	 * rather than Object.clone. Any other state of the pair is not carried over.
	 */
	public DocVersionPairView clone() {
		DocVersionPairView newPair = new DocVersionPairView();
		newPair.setDocID(this.getDocID());
		newPair.setDocName(this.getDocName());
		newPair.setDocVersionID(this.getDocVersionID());
		return newPair;
	}
	

	public String getDocName() {
		return _DocName;
	}


	public void setDocName(String docName) {
		_DocName = docName;
	}

	/**
	 * Reads and writes the inherited _VersionID field directly.
	 */
	public String getDocVersionID() {
		return _VersionID;
	}
	public void setDocVersionID(String id) {
		_VersionID = id;
	}
 
}

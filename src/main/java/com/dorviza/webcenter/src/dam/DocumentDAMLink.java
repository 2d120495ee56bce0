/*
 * Records which external document in which DAM a document version is linked to, keeping the DAM
 * ID, document version ID and external document ID. Each setter sets _Modified only when the new
 * value differs from the stored one.
 */
package com.dorviza.webcenter.src.dam;

import com.dorviza.webcenter.src.root.BaseObject;

public class DocumentDAMLink extends BaseObject {
	private static final long serialVersionUID = 1L;

	private String _damId = "";
	private String _docVerId = "";
	private String _externalDocId = "";

	public void setDAMId(String damId){
		if( !_damId.equals(damId) ){
			_damId = damId;
			_Modified = true;
		}
	}

	public void setDocVerId(String docVerId){
		if( !_docVerId.equals(docVerId) ){
			_docVerId = docVerId;
			_Modified = true;
		}
	}

	public void setExternalDocID(String externalDocId){
		if( !_externalDocId.equals(externalDocId) ){
			_externalDocId = externalDocId;
			_Modified = true;
		}
	}

	public String getDocVersionId(){
		return _docVerId;
	}

	public String getDAMId(){
		return _damId;
	}

	public String getExternalDocId(){
		return _externalDocId;
	}
}

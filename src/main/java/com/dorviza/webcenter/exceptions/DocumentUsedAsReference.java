package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * Exception thrown to indicate a document can't be deleted as it's being used as reference attribute
 */
public class DocumentUsedAsReference extends WebCenterRemoteException {
	/**
	 * Changing this value breaks deserialization of earlier serialized instances.
	 */
	private static final long serialVersionUID = 4830415999672785561L;

	public DocumentUsedAsReference(String documentName) {
		// The document name fills the {0} placeholder of the reference-delete tag.
		super(DocumentErrorTags.DOCREF_DELERROR_DOCUMENT.parameterize(documentName));
	}
}

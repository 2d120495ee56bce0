/*
 * A remote exception that always carries DocumentErrorTags.DOCREF_DELERROR_HAS_DEPENDENCY and no
 * extra message, since its only constructor takes no arguments.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class DocumentDependencyBlockedDeletionException extends WebCenterRemoteException {

	private static final long serialVersionUID = -5227641542828343389L;

	public DocumentDependencyBlockedDeletionException() {
		super(DocumentErrorTags.DOCREF_DELERROR_HAS_DEPENDENCY);

	}

}

/*
 * Holds one document DAM link together with the DAM connection it refers to, so one joined row
 * yields both. It is a serializable holder that does no checks.
 */
package com.dorviza.webcenter.src.dam;

import java.io.Serializable;

public class DocumentDAMLinkView implements Serializable {
	private static final long serialVersionUID = 1L;

	private DocumentDAMLink documentDAMLink;
	private DAMConnection damConnection;

	public void setDocumentDAMLink(DocumentDAMLink documentDAMLink) {
		this.documentDAMLink = documentDAMLink;
	}

	public DocumentDAMLink getDocumentDAMLink() {
		return documentDAMLink;
	}

	public void setDAMConnection(DAMConnection damConnection) {
		this.damConnection = damConnection;
	}

	public DAMConnection getDAMConnection() {
		return damConnection;
	}
}

/*
 * Pairs a connection id with the InDesignDocument that was opened on it, as an object that can be
 * serialized and is set only at construction.
 */
package com.dorviza.webcenter.indesign;

import java.io.Serializable;

/**
 * Configuration for a connection to the inddserver.
 *
 */
public class InDesignServerOpenConnectionDetails implements Serializable {

	private static final long serialVersionUID = -5467464426676141925L;

	private String connectionId;
	private InDesignDocument inDesignDocument;

	/**
	 * Both values are stored as given, without checks, and no setters exist.
	 */
	public InDesignServerOpenConnectionDetails(final String connectionId, final InDesignDocument inDesignDocument) {
        this.connectionId = connectionId;
        this.inDesignDocument = inDesignDocument;
    }

	public String getConnectionId() {
		return this.connectionId;
	}

	public InDesignDocument getInDesignDocument() {
		return this.inDesignDocument;
	}

}

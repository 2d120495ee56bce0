/*
 * Single-method predicate deciding whether a document name matches.
 */
package com.dorviza.webcenter.projectworkflow;

public interface DocumentNameFilter {
	public boolean isDocumentNameMatching(String docName);
}

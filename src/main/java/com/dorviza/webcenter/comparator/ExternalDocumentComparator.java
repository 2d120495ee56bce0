/*
 * Compares two DocumentDAMLink records by document version ID, external document ID and DAM ID,
 * calling one handler for each differing value. Objects.equals counts two nulls as equal. The
 * handlers run in that order, not in declaration order.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.dam.DocumentDAMLink;

import java.util.Objects;

public interface ExternalDocumentComparator extends ConfigurationComparator<DocumentDAMLink> {
	@Override
	default void compare(DocumentDAMLink obj1, DocumentDAMLink obj2) {
		if (!Objects.equals(obj1.getDocVersionId(), obj2.getDocVersionId())) {
			handleDocumentVersionDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getExternalDocId(), obj2.getExternalDocId())) {
			handleExternalDocumentIdDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getDAMId(), obj2.getDAMId())) {
			handleDAMConnectionDifference(obj1, obj2);
		}
	}

	void handleDocumentVersionDifference(DocumentDAMLink obj1, DocumentDAMLink obj2);
	void handleDAMConnectionDifference(DocumentDAMLink obj1, DocumentDAMLink obj2);
	void handleExternalDocumentIdDifference(DocumentDAMLink obj1, DocumentDAMLink obj2);
}

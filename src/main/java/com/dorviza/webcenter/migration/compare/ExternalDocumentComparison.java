/*
 * Compares two DAM document links for migration and records a difference under DAM_CONNECTION or
 * EXTERNAL_DOCUMENT_ID when the comparator interface calls the matching handler. Document version
 * differences produce no entry.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ExternalDocumentComparator;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;

public class ExternalDocumentComparison extends ConfigComparison<DocumentDAMLink> implements ExternalDocumentComparator {

    public static final String[] fields = { "DAM_CONNECTION", "EXTERNAL_DOCUMENT_ID" };

    public ExternalDocumentComparison(final DocumentDAMLink source, final DocumentDAMLink target) {
        super(source, target);
    }

    @Override
    public void handleDocumentVersionDifference(final DocumentDAMLink obj1, final DocumentDAMLink obj2) {
        // N/A
    }

    @Override
    public void handleDAMConnectionDifference(final DocumentDAMLink obj1, final DocumentDAMLink obj2) {
        // addDifference gets only the key and an accessor, not obj1 and obj2, so both sides are
        // read through getDAMId.
        addDifference("DAM_CONNECTION", DocumentDAMLink::getDAMId);
    }

    @Override
    public void handleExternalDocumentIdDifference(final DocumentDAMLink obj1, final DocumentDAMLink obj2) {
        addDifference("EXTERNAL_DOCUMENT_ID", DocumentDAMLink::getExternalDocId);
    }
}

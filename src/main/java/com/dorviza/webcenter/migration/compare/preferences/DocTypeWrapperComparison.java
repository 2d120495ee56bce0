/*
 * Compares two document type wrappers. The enabled flag is read through the wrapped document type,
 * and the autonaming settings are delegated to an inner comparator whose handlers each record one
 * attribute under its own language key. Only ENABLED is listed in fields; the autonaming keys are
 * used by the inner handlers without appearing there.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.DocTypeAutonamingComparator;
import com.dorviza.webcenter.comparator.DocumentTypeComparator;
import com.dorviza.webcenter.doctypes.DocTypeWrapper;
import com.dorviza.webcenter.history.util.DocTypeAutonamingHumanReadableUtil;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;

public class DocTypeWrapperComparison extends ConfigComparison<DocTypeWrapper> implements DocumentTypeComparator {

    public static final String[] fields = {"ENABLED"};

    public DocTypeWrapperComparison(final DocTypeWrapper source, final DocTypeWrapper target) {
        super(source, target);
    }

    /**
     * A new AutoNameComparison is built on every call; it declares no fields, so nothing carries
     * over from one document type to the next.
     */
    @Override
    public void compareAutonaming(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
        new AutoNameComparison().compare(obj1, obj2);
    }

    @Override
    public void handleEnabledDifference(final DocTypeWrapper obj1, final DocTypeWrapper obj2) {
        // Passes a key and an extractor instead of two values; the obj1 and obj2 arguments are not
        // used here, and the extractor needs getDocType() to be non-null.
        addDifference("ENABLED", docTypeWrapper -> docTypeWrapper.getDocType().isEnabled());
    }

    /**
     * Each handler reads the same getter on both DocTypeAutonaming objects and records the pair
     * under a DOC_TYPE or START_TASK key.
     */
    private class AutoNameComparison implements DocTypeAutonamingComparator {

        @Override
        public void handlePrefixDifference(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
            addDifference("DOC_TYPE_AUTO_NAME_PREFIX", obj1.getPrefix(), obj2.getPrefix());
        }

        @Override
        public void handleCounterLengthDifference(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
            addDifference("DOC_TYPE_AUTO_NAME_COUNTER_LENGTH", obj1.getCounterLength(), obj2.getCounterLength());
        }

        @Override
        public void handleSuffixDifference(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
            addDifference("DOC_TYPE_AUTO_NAME_SUFFIX", obj1.getSuffix(), obj2.getSuffix());
        }

        @Override
        public void handleScopeDifference(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
            // Scope values go through DocTypeAutonamingHumanReadableUtil before recording, so both
            // sides are recorded in that converted form rather than as the raw scope value.
            addDifference("DOC_TYPE_AUTO_NAME_SCOPE", DocTypeAutonamingHumanReadableUtil.getDocumentAutonameScope(obj1.getAutoNameScope()),
                    DocTypeAutonamingHumanReadableUtil.getDocumentAutonameScope(obj2.getAutoNameScope()));
        }

        @Override
        public void handleCategoryIDDifference(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
            addDifference("DOC_TYPE_CATEGORY", obj1.getCategoryID(), obj2.getCategoryID());
        }

        @Override
        public void handleStartTaskNewTaskTypeIDDifference(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
            addDifference("START_TASK_NEW_TASK_TYPE_ID", obj1.getStartTaskNewTaskTypeID(), obj2.getStartTaskNewTaskTypeID());
        }

        @Override
        public void handleStartTaskVersionTaskTypeIDDifference(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
            addDifference("START_TASK_VERSION_TASK_TYPE_ID", obj1.getStartTaskVersionTaskTypeID(), obj2.getStartTaskVersionTaskTypeID());
        }
    }
}

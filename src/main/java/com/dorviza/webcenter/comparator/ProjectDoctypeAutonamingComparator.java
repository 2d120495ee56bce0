/*
 * Compares the document-type auto-naming settings of two objects and reports each difference
 * through its own handler. Three settings, the category ID and the two start-task type IDs, are
 * compared only when the option that goes with them equals 1 on at least one side. Each option is
 * reported before its dependent ID is checked, and the remaining fields are compared on every
 * call.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.DocTypeAutonaming;

import java.util.Objects;

public interface ProjectDoctypeAutonamingComparator extends ConfigurationComparator<DocTypeAutonaming> {

    void handleAutomaticDocumentNamingOption(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handlePrefixDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleCounterLengthDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleSuffixDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleScopeDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleCategoryIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleDocTypeCategoryOption(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleStartTaskNewTaskTypeIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleDocTypeStartTaskNewOption(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleStartTaskVersionTaskTypeIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleDoctypeStartTaskVersionOption(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    @Override
    default void compare(final DocTypeAutonaming obj1, final DocTypeAutonaming obj2) {
        // Prefix, counter length, suffix and scope are compared whatever value the auto-name
        // option holds.
        if (obj1.getAutoNameOption() != obj2.getAutoNameOption()) {
            handleAutomaticDocumentNamingOption(obj1, obj2);
        }

        // Prefix and suffix use Objects.equals, so null matches null, while the numeric options
        // use !=.
        if (!Objects.equals(obj1.getPrefix(), obj2.getPrefix())) {
            handlePrefixDifference(obj1, obj2);
        }

        if (obj1.getCounterLength() != obj2.getCounterLength()) {
            handleCounterLengthDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getSuffix(), obj2.getSuffix())) {
            handleSuffixDifference(obj1, obj2);
        }

        if (obj1.getAutoNameScope() != obj2.getAutoNameScope()) {
            handleScopeDifference(obj1, obj2);
        }

        if (obj1.getCategoryOption() != obj2.getCategoryOption()) {
            handleDocTypeCategoryOption(obj1, obj2);
        }

        // For example, options 0 and 0 with IDs "A" and "B" fire nothing. Options 1 and 0 with the
        // same IDs fire the option handler above and then the category ID handler.
        if (obj1.getCategoryOption() == 1 || obj2.getCategoryOption() == 1) {

            if (!Objects.equals(obj1.getCategoryID(), obj2.getCategoryID())) {
                handleCategoryIDDifference(obj1, obj2);
            }

        }

        if (obj1.getStartTaskNewOption() != obj2.getStartTaskNewOption()) {
            handleDocTypeStartTaskNewOption(obj1, obj2);
        }

        // This applies the same gating as the category ID to the start-task-new option and its
        // task type ID.
        if (obj1.getStartTaskNewOption() == 1 || obj2.getStartTaskNewOption() == 1) {

            if (!Objects.equals(obj1.getStartTaskNewTaskTypeID(), obj2.getStartTaskNewTaskTypeID())) {
                handleStartTaskNewTaskTypeIDDifference(obj1, obj2);
            }

        }

        if (obj1.getStartTaskVersionOption() != obj2.getStartTaskVersionOption()) {
            handleDoctypeStartTaskVersionOption(obj1, obj2);
        }

        // The same gating applies again to the start-task-version option and its task type ID.
        if (obj1.getStartTaskVersionOption() == 1 || obj2.getStartTaskVersionOption() == 1) {

            if (!Objects.equals(obj1.getStartTaskVersionTaskTypeID(), obj2.getStartTaskVersionTaskTypeID())) {
                handleStartTaskVersionTaskTypeIDDifference(obj1, obj2);
            }

        }

    }

}

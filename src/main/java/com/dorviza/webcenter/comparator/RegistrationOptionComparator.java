/*
 * Compares two document registration options on name, document type, extensions, metadata and
 * priority, and reports each mismatch to its handler in that order. Name and document type ID go
 * through StringUtils.valueEquals, the extension and metadata strings through
 * StringUtils.unorderedCommaSeparatedEquals, and priority through !=.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.document.RegistrationOption;

public interface RegistrationOptionComparator extends ConfigurationComparator<RegistrationOption> {

    void handleNameDifference(RegistrationOption source, RegistrationOption target);

    void handleDocTypeDifference(RegistrationOption source, RegistrationOption target);

    void handleExtensionDifference(RegistrationOption source, RegistrationOption target);

    void handleMetadataDifference(RegistrationOption source, RegistrationOption target);

    void handlePriorityDifference(RegistrationOption source, RegistrationOption target);

    @Override
    default void compare(RegistrationOption source, RegistrationOption target) {
        if (!StringUtils.valueEquals(source.getName(), target.getName())) {
            handleNameDifference(source, target);
        }

        if (!StringUtils.valueEquals(source.getDocTypeId(), target.getDocTypeId())) {
            handleDocTypeDifference(source, target);
        }

        // Extensions and metadata are each held as a single string and use the comma-separated
        // helper instead of the valueEquals check applied to name and document type.
        if (!StringUtils.unorderedCommaSeparatedEquals(source.getExtensions(), target.getExtensions())) {
            handleExtensionDifference(source, target);
        }

        if (!StringUtils.unorderedCommaSeparatedEquals(source.getMetadata(), target.getMetadata())) {
            handleMetadataDifference(source, target);
        }

        if (source.getPriority() != target.getPriority()) {
            handlePriorityDifference(source, target);
        }

    }


}

/*
 * Compares two push-through configurations on name, destination UNC path, rename pattern, workflow
 * type and active flag, calling one handler for each differing field in that order. Handlers get
 * both whole objects rather than the changed values.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.PushThroughconfig;

import java.util.Objects;

public interface PushThroughConfigComparator extends ConfigurationComparator<PushThroughconfig> {
    void handleNameDifference(PushThroughconfig source, PushThroughconfig target);

    void handleDestinationUNCDifference(PushThroughconfig source, PushThroughconfig target);

    void handleFileNamingDifference(PushThroughconfig source, PushThroughconfig target);

    void handleWFTypeDifference(PushThroughconfig source, PushThroughconfig target);

    void handleActiveDifference(PushThroughconfig source, PushThroughconfig target);

    @Override
    default void compare(PushThroughconfig source, PushThroughconfig target) {
        if (!Objects.equals(source.getName(), target.getName())) {
            handleNameDifference(source, target);
        }

        if (!Objects.equals(source.getDestinationUNC(), target.getDestinationUNC())) {
            handleDestinationUNCDifference(source, target);
        }

        // A different renameTo value is reported as a file naming difference.
        if (!Objects.equals(source.getRenameTo(), target.getRenameTo())) {
            handleFileNamingDifference(source, target);
        }

        if (source.getType() != target.getType()) {
            handleWFTypeDifference(source, target);
        }

        // The active flag is checked last, so when several fields change, the active handler runs
        // after the others.
        if (source.isActive()!= target.isActive()) {
            handleActiveDifference(source, target);
        }


    }


}

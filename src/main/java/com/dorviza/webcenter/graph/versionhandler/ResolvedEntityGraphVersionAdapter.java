/*
 * Upgrades a deserialized ResolvedEntityGraph in place. It reads the version from the graph's
 * metadata and runs, in list order, each registered handler whose target version is above it.
 */
package com.dorviza.webcenter.graph.versionhandler;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.GraphMetadata;
import com.dorviza.webcenter.graph.ResolvedEntityGraph;

import java.util.List;
import java.util.Optional;

/**
 * Provides backward compatibility for versions up until 25.07.
 */
public class ResolvedEntityGraphVersionAdapter {
    private static final List<VersionHandler> versionHandlers = List.of(new V25_07Handler());

    private ResolvedEntityGraphVersionAdapter() {}

    public static void normalizeToCurrentVersion(ResolvedEntityGraph resolvedGraph) {
        if (resolvedGraph == null) {
            return;
        }
        String sourceVersion = Optional
                .ofNullable(resolvedGraph.getMetadata())
                .map(GraphMetadata::getWcrVersion)
                // keep only the part before the first space, for example "25.07"
                .map(v -> v.split(" ")[0])
                .orElse(null);
        for (VersionHandler handler : versionHandlers) {
            if (isLowerThan(sourceVersion, handler.getVersion())) {
                handler.process(resolvedGraph, sourceVersion);
            }
        }
    }

    public static boolean isLowerThan(String sourceVersion, String targetVersion) {
        // A source version that StringUtils.checkForValue rejects counts as older than every
        // target, so every handler applies to it.
        if (!StringUtils.checkForValue(sourceVersion)) {
            return true;
        }
        // This is a plain lexicographic String comparison. "25.03" against "25.07" differs at the
        // last character, and '3' < '7', so the result is true; "25.10" against "25.07" gives
        // false because '1' > '0'.
        return sourceVersion.compareTo(targetVersion) < 0;
    }

}

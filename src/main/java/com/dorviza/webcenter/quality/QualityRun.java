/*
 * Immutable, serializable record that names a module and a profile, with an optional node name and
 * an optional content ID.
 */
package com.dorviza.webcenter.quality;

import java.io.Serializable;

import javax.annotation.Nullable;

public record QualityRun(String module, String profileName, @Nullable String nodeName, @Nullable String contentID)
        implements Serializable {
}

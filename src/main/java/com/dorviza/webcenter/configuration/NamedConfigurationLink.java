/*
 * A serializable link from a configuration to a target ID, carrying an int bit set of
 * NamedConfigurationFeature flags. Features are tested, added, removed or replaced through bit
 * operations on each feature's flag, and the includeDocuments and isExclusion shortcuts read two
 * of those bits. Two links are equal only when both the target ID and the whole feature bit set
 * match.
 */
package com.dorviza.webcenter.configuration;

import java.io.Serializable;
import java.util.Objects;

public class NamedConfigurationLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String target;

    /**
     * Bit set of feature flags; a link built with only a target ID starts with no bits set.
     */
    private int    features = 0;

    public NamedConfigurationLink(String targetID) {
        target = targetID;
    }

    public NamedConfigurationLink(String targetID, int features) {
        target = targetID;
        this.features = features;
    }

    public boolean hasFeature(NamedConfigurationFeature feature) {
        // A feature counts only if all of its flag bits are set: with features 0b0110, a flag
        // 0b0010 gives 0b0010 (true), while a flag 0b0011 gives 0b0010 (false).
        return (features & feature.getFlag()) == feature.getFlag();
    }

    public void setFeatures(NamedConfigurationFeature feature) {
        // Overwrites every current bit with this one flag, unlike addFeature, which keeps the
        // others.
        features = feature.getFlag();
    }

    /**
     * Add a new feature, does not remove any of the current.
     */
    public void addFeature(NamedConfigurationFeature feature) {
        features |= feature.getFlag();
    }

    /**
     * Remove a specific feature
     */
    public void removeFeature(NamedConfigurationFeature feature) {
        features &= ~feature.getFlag();
    }

    public int getFeatures() {
        return features;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public String getTargetID() {
        return target;
    }

    public void setTargetID(String target) {
        this.target = target;
    }

    public boolean includeDocuments() {
        return hasFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS);
    }

    public boolean isExclusion() {
        return hasFeature(NamedConfigurationFeature.EXCLUSION);
    }

    @Override
    public int hashCode() {
        // Features take part in the hash, so changing them on a link stored in a hashed collection
        // changes its hash code.
        return Objects.hash(features, target);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NamedConfigurationLink other = (NamedConfigurationLink) obj;
        return features == other.features && Objects.equals(target, other.target);
    }

}

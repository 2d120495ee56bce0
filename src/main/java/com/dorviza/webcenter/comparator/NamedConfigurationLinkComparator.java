/*
 * Compares two named-configuration links on their target ID and on two feature flags,
 * INCLUDE_DOCUMENTS and EXCLUSION, reporting each mismatch through its own handler.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.configuration.NamedConfigurationFeature;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;

import java.util.Objects;

public interface NamedConfigurationLinkComparator extends ConfigurationComparator<NamedConfigurationLink> {

  default void compare(NamedConfigurationLink obj1, NamedConfigurationLink obj2) {
    // Objects.equals lets a null target ID on both sides count as equal.
    if (!Objects.equals(obj1.getTargetID(), obj2.getTargetID())) {
      handleTargetDifference(obj1, obj2);
    }
    // Only whether each side has the feature matters, and the two feature checks are independent,
    // so one pair can fire both handlers.
    if (obj1.hasFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS) != 
        obj2.hasFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS)) {
      handleIncludeDocDifference(obj1, obj2);
    }
    if (obj1.hasFeature(NamedConfigurationFeature.EXCLUSION) !=
        obj2.hasFeature(NamedConfigurationFeature.EXCLUSION)) {
      handleExclusionDifference(obj1, obj2);
    }
  }
  void handleTargetDifference(NamedConfigurationLink obj1, NamedConfigurationLink obj2);
  void handleIncludeDocDifference(NamedConfigurationLink obj1, NamedConfigurationLink obj2);
  void handleExclusionDifference(NamedConfigurationLink obj1, NamedConfigurationLink obj2);
}

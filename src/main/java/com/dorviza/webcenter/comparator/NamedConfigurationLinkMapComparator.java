/*
 * Compares two type-to-links entries by pairing their link collections on target ID and passing
 * each pair to compareValues.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.graph.EntityType;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public interface NamedConfigurationLinkMapComparator extends
    ConfigurationComparator<Map.Entry<EntityType, Collection<NamedConfigurationLink>>> {

  default void compare(Map.Entry<EntityType, Collection<NamedConfigurationLink>> obj1,
      Map.Entry<EntityType, Collection<NamedConfigurationLink>> obj2) {
    // Only the values are compared; the entry keys are not checked here, and pairing rests on
    // getTargetID, so two links with the same target on one side share a key.
    CollectionUtils.compareCollections(obj1.getValue(), obj2.getValue(),
        NamedConfigurationLink::getTargetID, this::compareValues);
  }
  
  void compareValues(Optional<NamedConfigurationLink> obj1, Optional<NamedConfigurationLink> obj2);
}

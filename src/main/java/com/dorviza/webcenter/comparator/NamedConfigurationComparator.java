/*
 * Compares two named configurations by name and description, then groups each side's links by
 * entity type and hands same-type groups to compareTypes. The type set takes types from both
 * sides, so a type present on only one side still yields an entry in both maps, filled from
 * whatever getValues returns for that side. Map entries are paired by the enum constant's name.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.graph.EntityType;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public interface NamedConfigurationComparator extends
    ConfigurationComparator<NamedConfiguration> {

  default void compare(NamedConfiguration obj1, NamedConfiguration obj2) {
    if (!Objects.equals(obj1.getName(), obj2.getName())) {
      handleNameDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
      handleDescriptionDifference(obj1, obj2);
    }
    // commonTypes collects the types of both sides as a union: with {A, B} and {B, C} it holds A,
    // B and C.
    Set<EntityType> commonTypes = new HashSet<>();
    commonTypes.addAll(obj1.getNamedConfigurationTypes());
    commonTypes.addAll(obj2.getNamedConfigurationTypes());
    Map<EntityType, Collection<NamedConfigurationLink>> obj1Map = new EnumMap<>(
        EntityType.class);
    Map<EntityType, Collection<NamedConfigurationLink>> obj2Map = new EnumMap<>(
        EntityType.class);
    for(EntityType type : commonTypes) {
      // Copying into a HashSet drops duplicate links and any order, so two sides with the same
      // links in a different order give equal groups.
      obj1Map.put(type,
          Sets.newHashSet(obj1.getNamedConfigurationLinks().getValues(type)));
      obj2Map.put(type,
          Sets.newHashSet(obj2.getNamedConfigurationLinks().getValues(type)));
    }
    // Entries are keyed by EntityType.name(), so the same type on both sides forms one pair passed
    // to compareTypes.
    CollectionUtils.compareCollections(obj1Map.entrySet(), obj2Map.entrySet(),
        entry -> entry.getKey().name(), this::compareTypes);
  }

  void handleNameDifference(NamedConfiguration obj1, NamedConfiguration obj2);
  void handleDescriptionDifference(NamedConfiguration obj1, NamedConfiguration obj2);
  void compareTypes(Optional<Map.Entry<EntityType, Collection<NamedConfigurationLink>>> obj1,
      Optional<Map.Entry<EntityType, Collection<NamedConfigurationLink>>> obj2);
}

/*
 * Holds NamedConfigurationLink objects grouped by EntityType, with JSON handled by
 * NamedConfigurationLinkMapAdapter. Callers look links up by type and target ID, or add by target
 * ID. Adding returns any existing link with that ID instead of creating another, and runs an
 * optional callback only for a new link. removal and equality both depend on
 * NamedConfigurationLink.equals, which compares the target ID and the feature bits together.
 */
package com.dorviza.webcenter.configuration;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.json.NamedConfigurationLinkMapAdapter;
import com.dorviza.webcenter.graph.EntityType;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

@JsonAdapter(NamedConfigurationLinkMapAdapter.class)
public class NamedConfigurationLinkMap implements Serializable {

    private static final long                                   serialVersionUID = 1L;

    /**
     * EnumMap iterates in enum declaration order; add creates a type's list on first use.
     */
    protected Map<EntityType, Collection<NamedConfigurationLink>> data             = new EnumMap<>(EntityType.class);

    public void copy(NamedConfigurationLinkMap other) {
        // Only the map is copied; the link collections stay shared with other, so editing a type's
        // links affects both maps.
        data = new EnumMap<>(other.data);
    }

    public Set<Map.Entry<EntityType, Collection<NamedConfigurationLink>>> entrySet() {
        return data.entrySet();
    }

    /**
     * TreeSet sorts the kept types by their enum order.
     */
    public Set<EntityType> getTypes() {
        return data.entrySet().stream()
                .filter(entry -> CollectionUtils.checkForValue(entry.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    public Optional<NamedConfigurationLink> get(EntityType type, String targetId) {
        Collection<NamedConfigurationLink> links = data.get(type);
        if (links == null) {
            return Optional.empty();
        }
        return links.stream().filter(n -> n.getTargetID().equals(targetId)).findFirst();
    }

    public NamedConfigurationLink add(EntityType type, String targetId, Consumer<NamedConfigurationLink> onCreate) {
        // The type gets an empty list here even when a matching link already exists.
        Collection<NamedConfigurationLink> configs = data.computeIfAbsent(type, k -> new ArrayList<>());
        
        return configs
                .stream()
                .filter(n -> n.getTargetID().equals(targetId))
                .findFirst()
                .orElseGet(() -> {
                    NamedConfigurationLink link = new NamedConfigurationLink(targetId);
                    configs.add(link);
                    if (onCreate != null) {
                        onCreate.accept(link);
                    }
                    return link;
                });
    }

    public NamedConfigurationLink add(EntityType type, String targetId) {
        return add(type, targetId, null);
    }

    public void remove(EntityType type, NamedConfigurationLink link) {
        // Throws NullPointerException if the type has no list; an emptied list stays in the map.
        data.get(type).remove(link);
    }

    public void remove(EntityType type, Set<NamedConfigurationLink> links) {
        links.forEach(l -> remove(type, l));
    }
    
    public Collection<NamedConfigurationLink> getValues(EntityType type) {
        Collection<NamedConfigurationLink> values = data.get(type);
        // Returns the live collection, or an immutable empty list when the type has none.
        return values == null ? Collections.emptyList() : values;
    }

}

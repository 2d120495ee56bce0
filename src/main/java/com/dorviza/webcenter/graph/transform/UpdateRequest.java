/*
 * Maps placeholder names from one set of entities to another. Sources are looked up by type and by
 * key, ignoring case; the matching target is the one of the same type with the same id.
 * updateValue returns that target's key and records the entity it used as a reference in the
 * result.
 */
package com.dorviza.webcenter.graph.transform;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.transform.handler.ITransformIdentifier;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class UpdateRequest {

    private Map<EntityType, Map<String, EntityReference>> sourceKeyMap = new EnumMap<>(EntityType.class);

    private Map<EntityType, Map<String, EntityReference>> targetIdMap = new EnumMap<>(EntityType.class);

    public UpdateRequest(Collection<EntityReference> sources, Collection<EntityReference> targets) {
        // A later source with the same type and key, in any letter case, replaces an earlier one.
        sources
            .forEach(source -> sourceKeyMap
                .computeIfAbsent(source.getType(), t -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER))
                .put(source.getKey(), source));
        // Target ids are matched exactly; a later target with the same type and id replaces an
        // earlier one.
        targets
            .forEach(target -> targetIdMap.computeIfAbsent(target.getType(), t -> new HashMap<>())
                .put(target.getId(), target));
    }

    private Optional<EntityReference> getSourceReference(EntityType type, String key) {
        Map<String, EntityReference> map = sourceKeyMap.get(type);
        return map == null
            ? Optional.empty()
            : Optional.ofNullable(map.get(key));
    }

    private Optional<EntityReference> getTargetReference(EntityReference source) {
        Map<String, EntityReference> map = targetIdMap.get(source.getType());
        return map == null
            ? Optional.empty()
            : Optional.ofNullable(map.get(source.getId()));
    }

    /**
     * For example, a source with key "Alpha" and id "7", plus a target of the same type with id
     * "7" and key "Beta", turn the name alpha into "Beta". An empty result makes the caller leave
     * the placeholder unchanged.
     */
    public Optional<String> updateValue(ITransformIdentifier transformer, String type, String value,
        TransformContext context) {
        EntityType entityType = transformer.getType(type);
        Optional<EntityReference> ref = getSourceReference(entityType, value);
        if (!ref.isPresent()) {
            // This warning has no length, only the placeholder's '$' position.
            TransformWarning warning = new TransformWarning(
                String.format("No matching source reference <%s> found for type %s", value, type),
                context.getPatternStart());
            context.getResult().addWarning(warning);
            return Optional.empty();
        }
        Optional<EntityReference> replacement = getTargetReference(ref.get());
        if (replacement.isPresent()) {
            // Include reference to updated entity.
            context.getResult().addReference(replacement.get());
            return replacement.map(EntityReference::getKey);
        } else {
            // Include reference to the source entity that has no target.
            context.getResult().addReference(ref.get());
            return Optional.empty();
        }
    }
}

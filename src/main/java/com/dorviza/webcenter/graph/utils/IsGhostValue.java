/*
 * Predicate that treats an attribute value as a ghost when it is null, belongs to an attribute
 * outside an allowed set, or carries no content. fromTaskType and fromCategory build the allowed
 * set from the ID and key of attribute nodes reached in the graph from the given reference. The
 * indexer's options decide whether that reference is a boundary, in which case set membership is
 * ignored.
 */
package com.dorviza.webcenter.graph.utils;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityEdge;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.root.BaseAttrValue;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The tester whether the given value is considered to be a ghost value.
 *
 * @param <A> the subclass of {@link BaseAttrValue}
 */
public class IsGhostValue<A extends BaseAttrValue> implements Predicate<A> {

    /**
     * Holds both IDs and keys, so a value's attribute ID can match either form.
     */
    private final Set<String> matchingAttributes;
    private final boolean isBoundary;

    public static <A extends BaseAttrValue> IsGhostValue<A> fromTaskType(Optional<EntityReference> taskTypeReference,
            DependencyIndexer indexer) {
        Set<String> matchingAttributes = new HashSet<>();
        boolean isBoundary = false;
        // With no reference the set stays empty and isBoundary stays false, so test reports every
        // value as a ghost.
        if (taskTypeReference.isPresent()) {
            // Only attribute targets reached over SPECIFICATION edges count here, unlike
            // fromCategory, which takes every outgoing attribute node.
            indexer.getGraph().outgoingEdges(taskTypeReference.get())
                    .filter((r) -> r.getTarget().getType() == EntityType.ATTRIBUTE
                            && r.hasType(EdgeType.SPECIFICATION))
                    .map(EntityEdge::getTarget)
                    .forEach((att) -> {
                        matchingAttributes.add(att.getId());
                        matchingAttributes.add(att.getKey());
                    });
            if (indexer.getOptions().isBoundary(taskTypeReference.get())) {
                isBoundary = true;
            }
        }
        return new IsGhostValue<A>(matchingAttributes, isBoundary);
    }

    public static <A extends BaseAttrValue> IsGhostValue<A> fromCategory(Optional<EntityReference> categoryReference,
            DependencyIndexer indexer) {
        Set<String> matchingAttributes = new HashSet<>();
        boolean isBoundary = false;
        if (categoryReference.isPresent()) {
            indexer.getGraph().outgoing(categoryReference.get())
                    .filter(EntityType.ATTRIBUTE)
                    .forEach((att) -> {
                        matchingAttributes.add(att.getId());
                        matchingAttributes.add(att.getKey());
                    });
            if (indexer.getOptions().isBoundary(categoryReference.get())) {
                isBoundary = true;
            }
        }
        return new IsGhostValue<A>(matchingAttributes, isBoundary);
    }

    private IsGhostValue(Set<String> matchingAttributes, boolean isBoundary) {
        this.matchingAttributes = matchingAttributes;
        this.isBoundary = isBoundary;
    }

    @Override
    public boolean test(A attribute) {
        if (attribute == null) {
            return true;
        }
        // Outside a boundary, a value whose attribute ID is not in the set is a ghost regardless
        // of content; for example, the set {A1, color} and attribute ID A2 give true.
        if (!isBoundary && matchingAttributes != null
                && !matchingAttributes.contains(attribute.getAttributeID())) {
            return true;
        }

        // Document-reference values are judged by whether they have references, and all other
        // values by their string form.
        if (attribute.isDocRefValueType()) {
            return !attribute.hasDocReferences();
        } else {
            return !StringUtils.checkForValue(attribute.getValueAsString());
        }
    }

}

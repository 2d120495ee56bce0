/*
 * Static factories for edge predicates that callers can combine with Predicate.and or
 * Predicate.or: match by edge type, by label (a null edge label gives false), or by a test on the
 * edge's target reference.
 */
package com.dorviza.webcenter.graph.predicates;

import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityEdge;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.function.Predicate;

public class EdgePredicates {

    private EdgePredicates() {
        // Do not instantiate
    }

    public static Predicate<EntityEdge> edgeType(EdgeType type) {
        return (edge) -> edge.hasType(type);
    }

    public static Predicate<EntityEdge> edgeLabel(String label) {
        return (edge) -> label.equals(edge.getLabel());
    }

    public static Predicate<EntityEdge> edgeTarget(Predicate<EntityReference> filter) {
        return (edge) -> filter.test(edge.getTarget());
    }
}

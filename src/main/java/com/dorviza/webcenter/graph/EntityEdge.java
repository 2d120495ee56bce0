/*
 * Directed link between two entity references, carrying a mutable set of EdgeType values and an
 * optional label. Equality, hash code and ordering use only source and target. Two edges between
 * the same nodes are therefore equal even when their types or labels differ, so sets of edges keep
 * only one of them.
 */
package com.dorviza.webcenter.graph;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

public class EntityEdge implements Comparable<EntityEdge>, Serializable {
	private static final long serialVersionUID = 1L;
	private final EntityReference source;
	private final EntityReference target;

	/**
	 * getTypes returns this live set, so types added later through addType show up to every holder
	 * of the edge.
	 */
	private EnumSet<EdgeType> types = EnumSet.noneOf(EdgeType.class);
	private String label;

	public EntityEdge(@Nonnull EntityReference source, @Nonnull EntityReference target) {
		this.source = source;
		this.target = target;
	}

	public boolean hasType(EdgeType edgeType) {
		return types.contains(edgeType);
	}

	/**
	 * Returns this edge so that calls can be chained with withLabel.
	 */
	public EntityEdge addType(EdgeType edgeType) {
		types.add(edgeType);
		return this;
	}

	public EntityEdge withLabel(String label) {
		this.label = label;
		return this;
	}
	
	public String getLabel() {
		return label;
	}

	public Set<EdgeType> getTypes() {
		return types;
	}

	public EntityReference getSource() {
		return source;
	}

	public EntityReference getTarget() {
		return target;
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, target);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EntityEdge other = (EntityEdge) obj;
		return Objects.equals(source, other.source) && Objects.equals(target, other.target);
	}

	@Override
	public int compareTo(EntityEdge o) {
		int diff = source.compareTo(o.source);
		if (diff != 0) {
			return diff;
		}
		return target.compareTo(o.target);
	}

	public static Predicate<EntityEdge> hasTarget(EntityType type) {
		// Tests the edge's target reference with the given type's test method.
		return edge -> type.test(edge.getTarget());
	}
}

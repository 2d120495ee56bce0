package com.dorviza.webcenter.graph;

/**
 * An edge can hold several of these types at once.
 */
public enum EdgeType {
	SPECIFICATION, ATTRIBUTE, DUEDATE, PREDECESSOR, PARENT, ASSIGNEE, SALESPERSON, MANAGER, CREATOR, CREATOR_DELEGATE, MEMBER,
	THUMBNAIL, FILE, METADATA, MASTER, PROJECT_DOC, DOC_REF;

	/**
	 * Tests if edge is a matching edge of this type.
	 *
	 * @param edge the edge to match as an EdgeType
	 * @return true if the edge is not null and contains this EdgeType
	 */
	public boolean matches(EntityEdge edge) {
		return edge != null && edge.hasType(this);
	}
}

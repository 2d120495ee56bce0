/*
 * Fills in missing attribute values and maps projects to their documents for comparing migrated
 * data. The ghost-attribute method finds each attribute definition that has no value yet and adds
 * a blank value for it. It reads the definition's ID through getAttributeID and builds the blank
 * value through makeObject. The two graph methods group documents, or auto-excluded document
 * versions, under the key of the project or template that links to them through a PROJECT_DOC
 * edge.
 */
package com.dorviza.webcenter.migration.compare.utils;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.ResolvedEntityGraph;
import com.dorviza.webcenter.graph.data.ResolvedDocumentVersionAttribute;
import com.dorviza.webcenter.graph.data.ResolvedProjectAttribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ComparisonUtils {
	private ComparisonUtils() {
		// This constructor will prevent the instantiation of this class directly
	}

	@SuppressWarnings("unchecked")
	public static <T extends BaseAttrValue, U extends BaseObject> void populateGhostAttributes(Collection<T> attributeValues, Collection<U> attributes, int type) {
		// With no attributes to check there is nothing to fill in, so attributeValues is left as
		// it is.
		if (!CollectionUtils.checkForValue(attributes)) {
			return;
		}
		// IDs that already have a value are collected first, so each definition check is a set
		// lookup.
		final Set<String> attributeIDs = attributeValues.stream().map(T::getAttributeID).collect(Collectors.toSet());
		for (U attr : attributes) {
			String attributeID = getAttributeID(attr);
			if (!attributeIDs.contains(attributeID)) {
				// The cast is unchecked, so type must produce an instance of T, such as 0 for
				// ResolvedProjectAttribute.
				T ghostAttr = (T) makeObject(type);
				ghostAttr.setAttributeIDUnchecked(attributeID);
				// attributeValues must be a mutable collection, since ghosts are added to it in
				// place.
				attributeValues.add(ghostAttr);
			}
		}
	}

	private static <U extends BaseObject> String getAttributeID(U attr) {
		// Task type specifications are matched by their specification ID, and every other object
		// by its object ID.
		if (attr instanceof WcTaskTypeSpecification spec) {
			return spec.getSpecificationID();
		}
		return attr.getObjectID();
	}
	
	// 0 = project attribute, 1 = document version attribute, 2 = task type specification
	private static BaseAttrValue makeObject(int type) {
		return switch (type) {
			case 0 -> new ResolvedProjectAttribute();
			case 1 -> new ResolvedDocumentVersionAttribute();
			case 2 -> new ProjectWcTaskSpecification();
			// An unknown type code falls back to a plain BaseAttrValue.
			default -> new BaseAttrValue();
		};
	}
	
	/**
	 * 	Generate a map of project/templates with their document which should be indexed in the target system	
	 */
	public static Multimap<String, String> collectProjectDocsToIndexInSystem(EntityGraph graph){
		Multimap<String, String> projectDocsToIndex = HashMultimap.create();
		// Only the first DOCUMENT child of each linked document version is used, and HashMultimap
		// keeps a project and document pair only once even if several versions lead to it.
		graph.nodes(EntityType.PROJECT, EntityType.TEMPLATE).forEach(
		node -> graph
		.outgoingWithEdge(node, EdgeType.PROJECT_DOC)
			.forEach(docVer -> graph.outgoing(docVer)
		.filter(child -> child.getType() == EntityType.DOCUMENT)
			.findFirst()
				.ifPresent(doc -> projectDocsToIndex.put(node.getKey(), doc.getKey())))
			);
		return projectDocsToIndex;
	}
	
	/**
	 * 	read the autoboundary from the metadata and collect their parent projectname along with the documentversion name
	 */
	public static Map<String, List<String>> createDocVersionBoundaryMap(ResolvedEntityGraph graph){
		Map<String, List<String>> projectDocumentMap = new HashMap<>();
		// Only auto-excluded references of type DOCUMENT_VERSION are grouped, and the other types
		// are dropped.
		List<EntityReference> docVersionBoundaries = graph.getAutoExcludedReferences().stream().filter(reference -> reference.getType() == EntityType.DOCUMENT_VERSION).toList();
		for (EntityReference autoBoundary : docVersionBoundaries) {
			EntityReference docversionRef = new EntityReference(autoBoundary.getId(), autoBoundary.getType(), autoBoundary.getId());
			// Only the first project with a PROJECT_DOC edge to the version is used, and a
			// boundary with no such project is left out of the map.
			graph.graph().incomingWithEdge(docversionRef, EdgeType.PROJECT_DOC).findFirst().ifPresent(projectContext ->
				projectDocumentMap.computeIfAbsent(projectContext.getKey(), docNames -> new ArrayList<>()).add(autoBoundary.getKey()));
		}
		return projectDocumentMap;
	}

}

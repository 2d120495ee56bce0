/*
 * Resolves which category properties of a project attribute are references, for the attribute
 * comparison base class. It walks from the attribute to its owning project or template and from
 * there to its category. It then reads the reference properties for this attribute from the
 * category XML.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.Template;

import java.util.Collections;
import java.util.Set;

public class ProjectAttributeComparison extends AbstractAttributeComparison<ProjectAttribute> {

	public ProjectAttributeComparison(ProjectAttribute obj1, ProjectAttribute obj2) {
		super(obj1, obj2);
	}

	@Override
	public Set<EntityReference> getReferenceCategoryAttributes(ProjectAttribute objectT) {
		// The owner is looked up as a PROJECT by the attribute's project id, falling back to a
		// TEMPLATE with the same id; the orElse argument is evaluated either way.
		Project projectParent = getGraph(objectT).flatMap(graph -> graph.getByKey(EntityType.PROJECT, objectT.getProjectID())).map(Project.class::cast).orElse((Project) getGraph(objectT).flatMap(graph -> graph.getByKey(EntityType.TEMPLATE, objectT.getProjectID())).map(Template.class::cast).orElse(null));
		// An attribute with no resolvable owner has no reference properties.
		if (projectParent == null)
			return Collections.emptySet();

		Category categoryParent = getGraph(objectT).flatMap(graph -> graph.getByKey(EntityType.CATEGORY, projectParent.getCategoryID())).map(Category.class::cast).orElse(null);
		// A missing category or a category without XML likewise yields an empty set rather than
		// failing.
		if (categoryParent == null || categoryParent.getCategoryXML() == null)
			return Collections.emptySet();

		// The XML is passed as a supplier together with this attribute's id to select its
		// reference properties.
		return getRefPropertyAttributesFromXML(categoryParent::getCategoryXML, objectT.getAttributeID());
	}

}

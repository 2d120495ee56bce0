package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.xml.category.CategoryXmlComparator;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedCategory;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDashboard;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;

/**
 * CategoryComparator 
 * void compare(Category obj1, Category obj2): 
 * - if not equal names -> handleNameDifference 
 * - if not equal description -> handleDescriptionDifference 
 * - if XMLedit not equal -> handleLayoutDifference 
 * - AttributeComparator 
 * - DashboardComparator
 */
public interface CategoryComparator extends ConfigurationComparator<Category> {

	/**
	 * Scalar fields are checked first, then attributes and dashboards are matched by key, and each
	 * matched or unmatched pair is passed on.
	 */
	@Override
	default void compare(Category object1, Category object2) {
		if (!Objects.equals(object1.getName(), object2.getName())) {
			handleNameDifference(object1, object2);
		}
		if (!Objects.equals(object1.getDescription(), object2.getDescription())) {
			handleDescriptionDifference(object1, object2);
		}
		// Layout equality is left to the injected XML comparator rather than compared here.
		if (!getXmlComparator().isEqual(object1, object2)) {
			handleLayoutDifference(object1, object2);
		}
		compareAttributes(object1, object2);
		// Dashboards are matched by their category member key; a dashboard on only one side
		// arrives as an empty Optional on the other side.
		CollectionUtils.compareCollections(getCategoryDashboards(object1), getCategoryDashboards(object2),
				CategoryDashboard::generateMemberKeyForCategory, this::compareDashboard);
	}

	
	/**
	 * Call is generated if dashboards of a category differ
	 * @param oldDb the old dashboard in comparison
	 * @param newDb the new dashboard in comparison
	 */
	void compareDashboard(Optional<CategoryDashboard> oldDb, Optional<CategoryDashboard> newDb);
	
	
	/**
	 * Utility method which converts category vertices to collection data if available
	 * @param object the category object holding the vertex information
	 * @return the dashboards of the category, or an empty collection
	 */
	default Collection<CategoryDashboard> getCategoryDashboards(final Category object) {
		// A category that is not resolved yields no dashboards, so dashboard differences are then
		// never reported.
		return EntityTypes.category
			.castResolved(object)
			.map(ResolvedCategory::getDashboards)
			.orElse(Collections.emptyList());
	}

	/**
	 * iterates over the attributes of a category and compares them individually
	 * vertices included, note that this method directly triggers attribute commparisons
	 * 
	 * @param leftResource  the old category in comparison
	 * @param rightResource  the other category in comparison
	 */
	default void compareAttributes(final Category leftResource, final Category rightResource) {
		// Attributes are matched by object ID, so a renamed attribute is still paired with its
		// counterpart rather than reported as added and removed.
		CollectionUtils.compareCollections(leftResource.getAttributeList(), rightResource.getAttributeList(), BaseObject::getObjectID, this::compareAttribute);
	}


	/**
	 * Call is generated when categories names differ
	 * 
	 * @param leftCategory the old category in comparison
	 * @param rightCategory the other category in comparison
	 */
	void handleNameDifference(Category leftCategory, Category rightCategory);

	/**
	 * Call is generated when categories descriptions differ
	 * 
	 * @param leftCategory the old category in comparison
	 * @param rightCategory the other category in comparison
	 */
	void handleDescriptionDifference(Category leftCategory, Category rightCategory);

	/**
	 * Call is generated when category layouts differ
	 * 
	 * @param leftCategory the old category in comparison
	 * @param rightCategory the other category in comparison
	 */
	void handleLayoutDifference(Category leftCategory, Category rightCategory);
	
	/**
	 * Compares a pair of matched category attributes
	 * 
	 * @param leftAttr 	left attribute
	 * @param rightAttr	right attribute
	 */
	void compareAttribute(Optional<Attribute> leftAttr, Optional<Attribute> rightAttr);
	
	
	/**
	 * returns the XML comparator specialised for the layout xml element
	 * 
	 * @return the category layout XML comparator
	 */
	CategoryXmlComparator getXmlComparator();
}

package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Attribute;

import java.util.Objects;

/**
 * AttributeComparator 
 * void compare(Attribute obj1, Attribute obj2):
 * - if not equal names -> handleNameDifference
 * - if not equal right-to-left -> handleRightToLeftDifference
 * - if not equal types -> handleTypeDifference
 * - if not equal unitTypeIDs -> handleUnitTypeDifference
 * - if not equal language tags -> handleLanguageTagDifference
 * - if not equal descriptions -> handleDescriptionDifference
 * - if not equal valueTypes -> handleValueTypeDifference
 * - if not equal restrictedSets -> handleRestrictedSetDifference
 * - if not equal default values -> handleDefaultExpressionDifference 
 * - if not equal referenceModes -> handleDocumentReferenceModeDiference 
 * - if not equal referenceCategoryIDs -> handleReferenceCategoryDifference 
 * - if not equal taskAttributeValues -> handleTaskAttributeDifference 
 * - if not equal project/document attribute status -> handleProjectDocumentAttributeDifference 
 */
public interface AttributeComparator extends ConfigurationComparator<Attribute> {

	/**
	 * The checks run in a different order from the list in the class comment; the handlers fire in
	 * code order.
	 */
	@Override
	default void compare(Attribute obj1, Attribute obj2) {
		if(!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if(obj1.getType() != obj2.getType()) {
			handleTypeDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getUnitTypeID(), obj2.getUnitTypeID())) {
			handleUnitTypeDifference(obj1, obj2);
		}
		if(obj1.isRightToLeft() != obj2.isRightToLeft()) {
			handleRightToLeftDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getLanguageTag(), obj2.getLanguageTag())) {
			handleLanguageTagDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
			handleDescriptionDifference(obj1, obj2);
		}
		// The value type counts as changed when the restricted set flag flips or a default
		// expression appears or disappears. A changed expression text alone does not trigger this
		// check; it is caught by the default expression check below.
		if(obj1.isRS() != obj2.isRS() || StringUtils.checkForValue(obj1.getDefaultExpression()) != StringUtils.checkForValue(obj2.getDefaultExpression())) {
			handleValueTypeDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getRestrictedSetID(), obj2.getRestrictedSetID())) {
			handleRestrictedSetDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getDefaultExpression(), obj2.getDefaultExpression())) {
			handleDefaultExpressionDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getDocReferenceMode(), obj2.getDocReferenceMode())) {
			handleDocumentReferenceModeDiference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getReferenceCategoryID(), obj2.getReferenceCategoryID())) {
			handleReferenceCategoryDifference(obj1, obj2);
		}
		// The type is compared by identity, and the remaining flags are compared as primitives.
		if(obj1.isTaskAttribute() != obj2.isTaskAttribute()) {
			handleTaskAttributeDifference(obj1, obj2);
		}
		// The project and document flags share one handler, so a change to either or both fires it
		// once.
		if(obj1.isProjectAttribute() != obj2.isProjectAttribute() || obj1.isDocAttribute() != obj2.isDocAttribute()) {
			handleProjectDocumentAttributeDifference(obj1, obj2);
		}
	}

	/**
	 * called when attributes names differ
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleNameDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when attributes denote differently whether they contain RTL text
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleRightToLeftDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when attributes types differ
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleTypeDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when attributes differ regarding their unit type
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleUnitTypeDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when Attributes differ regarding language codes
	 * 
	 * @param oldAttribute  the old Attributein comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleLanguageTagDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when Attributes differ regarding their description
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleDescriptionDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when Attributes differ in their value type (restricted set or not, default expression present or not)
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleValueTypeDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when Attributes with restricted sets differ with their associated restricted set IDs
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleRestrictedSetDifference(Attribute oldAttribute, Attribute newAttribute);

	/**
	 * called when Attributes differ with their default attribute values
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleDefaultExpressionDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when Attributes of type {@link GenericDataType#DOCUMENT} differ with their reference modes
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleDocumentReferenceModeDiference(Attribute oldAttribute, Attribute newAttribute);

	/**
	 * called when Attributes differ with their referenced category IDs
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleReferenceCategoryDifference(Attribute oldAttribute, Attribute newAttribute);

	/**
	 * called when Attributes differ with denoting whether they contain Task data
	 *
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleTaskAttributeDifference(Attribute oldAttribute, Attribute newAttribute);
	
	/**
	 * called when Attributes differ with denoting whether they are used for projects or documents
	 * 
	 * @param oldAttribute  the old Attribute in comparison
	 * @param newAttribute  the new Attribute in comparison
	 */
	void handleProjectDocumentAttributeDifference(Attribute oldAttribute, Attribute newAttribute);

}

package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.comparator.data.DocRefAttributeValueData;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * BaseAttrValueComparator:
 * void compare(BaseAttrValue obj1, BaseAttrValue obj2):
 * - check if unit type IDs differ -> handleUnitTypeDifference
 * - check if document/documentList type -> look for updates within each document list/single -> compare
 * - check if string representations differ -> handleStringValueDifference
 * 
 * For list of documents updates, a list data-structure of each document node and its updates (plus details) will be included.
 * The second parameter will be populated depending on whether a document was added/deleted (i.e there is only an old or new node reference)
 *
 */
public interface BaseAttrValueComparator<T extends BaseAttrValue> extends ConfigurationComparator<T> {
	
	/**
	 * The handlers receive the attributes, not the values, for a unit type difference; obj1 is the
	 * old side.
	 */
	@Override
	default void compare(final T obj1, final T obj2) {

		final Attribute attr1 = fetchAttributeFromGraph(obj1);
		final Attribute attr2 = fetchAttributeFromGraph(obj2);
		// If either attribute cannot be resolved, nothing is compared and no handler is called.
		if(attr1 == null || attr2 == null) {
			return;
		}
		final boolean areDocRefs = attr1.isDocReferenceType() && attr2.isDocReferenceType();
		// setFields is called before any handler so implementations can know the reference mode
		// during callbacks. Both attributes must be document references for the document path to
		// be taken.
		setFields(areDocRefs);
		// Assumes the first attribute has a non-null unit type ID; a null there throws.
		if(!attr1.getUnitTypeID().equals(attr2.getUnitTypeID())) {
			handleUnitTypeDifference(attr1, attr2);
		}
		if(areDocRefs) {
			final List<DocRefAttributeValueData> documentReferencesList1 = getDocRefAttributeValues(obj1);
			final List<DocRefAttributeValueData> documentReferencesList2 = getDocRefAttributeValues(obj2);
			// Document reference lists are compared entry by entry through compareDocRefValues.
			// The string value check is then skipped, because of the return below.
			CollectionUtils.compareLists(documentReferencesList1, documentReferencesList2, this::compareDocRefValues);
			return;
		}
		// deal with non document reference values
		if(!Objects.equals(obj1.getValueAsString(true),obj2.getValueAsString(true))) {
			handleStringValueDifference(obj1, obj2);
		}
	}
	
	/**
	 * called when the string representations of the attribute values differ
	 * 
	 * @param oldAav  the old expression in question
	 * @param newAav  the new expression in question
	 */
	void handleStringValueDifference(T oldAav, T newAav);
	
	/**
	 * called when the unit type IDs of the attributes differ
	 * 
	 * @param oldAttr the Attribute in comparison
	 * @param newAttr the other Attribute in comparison
	 */
	void handleUnitTypeDifference(Attribute oldAttr, Attribute newAttr);
	

	/**
	 * Fetches the attribute of a value
	 * @param value the value to find the Attribute for
	 * @return the attribute for a baseAttrValue or null
	 */
	Attribute fetchAttributeFromGraph(final T value);
	

	/**
	 * @param areDocRefs whether the involved values were of type {@link GenericDataType#DOCUMENT} or
	 * 						{@link GenericDataType#DOCUMENTLIST}
	 */
	void setFields(boolean areDocRefs);
	

	/**
	 * @return a list of document reference values, defaults to an empty list
	 * 			but can be implemented if value type supports Document Reference Types
	 */
	default List<DocRefAttributeValueData> getDocRefAttributeValues(T value) {
		// The default empty list means document reference values never report differences unless
		// an implementation overrides this.
		return Collections.emptyList();
	}
	

	/**
	 * @return a set of stored Attribute based relations, defaults to an empty set
	 */
	default Set<EntityReference> getReferenceCategoryAttributes(T value) {
		return Collections.emptySet();
	}
	
	/**
	 * Compares document references for any differences in document attribute values
	 * 
	 * @param index the index of the DAV in the list of assets
	 * @param leftDocRef  the left document side attribute value (empty if not present on left)
	 * @param rightDocRef the right document side attribute value (empty if not present on right)
	 */
	void compareDocRefValues(int index, Optional<DocRefAttributeValueData> leftDocRef, Optional<DocRefAttributeValueData> rightDocRef);

}

package com.dorviza.webcenter.src.documentreference;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.DocumentReferenceAttribute;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DocumentReferenceAttributeUtil {
	/**
	 * Compares the two lists of document references, using the document reference list data or only the property values based on the value of 
	 * the boolean argument 'includeRefProps'. Matching is specifically done using the document object IDs, as compared to documentVersionIDs
	 * or document names. This method is independent of the ordering of the inputs.
	 * 
	 * @param docRefs1 (Vector) a list of document references to compare
	 * @param docRefs2 (Vector) another list of document references to compare against
	 * @param includeRefProps (boolean) Include the reference properties to match
	 * @return (boolean) whether the two lists of document references are equal
	 */
	public static boolean equals(Vector<DocumentReferenceAttributeView> docRefs1, Vector<DocumentReferenceAttributeView> docRefs2, boolean includeRefProps) {
		return equals(docRefs1, docRefs2, includeRefProps, false);
	}

	/**
	 * Compares the two lists of document references, using the document reference list data or only the property values based on the value of 
	 * the boolean argument 'includeRefProps'. Matching is specifically done using the document object IDs, as compared to documentVersionIDs
	 * or document names. This method is independent of the ordering of the inputs.
	 * 
	 * @param docRefs1 (Vector) a list of document references to compare
	 * @param docRefs2 (Vector) another list of document references to compare against
	 * @param includeRefProps (boolean) Include the reference properties to match
	 * @param includeIsDeletedCheck (boolean) Check the IsDeleted flag of matching references when comparing two lists if true
	 * @return (boolean) whether the two lists of document references are equal
	 */
	public static boolean equals(Vector<DocumentReferenceAttributeView> docRefs1, Vector<DocumentReferenceAttributeView> docRefs2, boolean includeRefProps, boolean includeIsDeletedCheck) {
		// Null and empty are treated alike on both sides.
		if (VectorUtils.isEmptyOrNull(docRefs1)) {
			return VectorUtils.isEmptyOrNull(docRefs2);
		}

		if (VectorUtils.isEmptyOrNull(docRefs2)) {
			return false;
		}

		// Is this needed, what if there are two references to the same document, each with different properties, but the total number matches
		// b/c of the deleted references?
		if (docRefs2.size() != docRefs1.size()) {
			return false;
		}

		return equalsMatchById(docRefs1, docRefs2, includeRefProps, includeIsDeletedCheck);
	}

	private static boolean equalsMatchById(Vector<DocumentReferenceAttributeView> docRefs1, Vector<DocumentReferenceAttributeView> docRefs2,
	                                       boolean includeRefProps, boolean includeIsDeletedCheck) {
		// A repeated object ID keeps only the last reference, so duplicates in docRefs1 collapse
		// to one entry.
		Map<String, DocumentReferenceAttributeView> docRefValues1 = new HashMap<String, DocumentReferenceAttributeView>();
		for (DocumentReferenceAttributeView docRefValue1 : docRefs1) {
			if (StringUtils.checkForValue(docRefValue1.getObjectID())) {
				docRefValues1.put(docRefValue1.getObjectID(), docRefValue1);
			}
		}

		for (DocumentReferenceAttributeView docRefValue2 : docRefs2) {
			// References without an object ID never match, so a list holding one compares unequal.
			DocumentReferenceAttributeView docRefValue1 = StringUtils.checkForValue(docRefValue2.getObjectID()) ? docRefValues1.get(docRefValue2.getObjectID()) : null;
			if (docRefValue1 != null) {
				// Deleted flags count only when requested; otherwise a deleted and a live
				// reference to the same document can be equal.
				if ( (includeIsDeletedCheck) && !(docRefValue1.isDeleted() == docRefValue2.isDeleted()) ) {
					return false;
				}
				if (includeRefProps) {
					if (!docRefValue2.compareTo(docRefValue1)) return false;
				} else {
					if (!docRefValue2.compareToRefDocOnly(docRefValue1)) return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives the "History Optimized" single string value for the old value of a document reference
	 *
	 * @param oldDocRefs (Vector) of references, in the "old" state (prior to being updated)
	 * @param newDocRefs (Vector) of references after the attribute has been updated
	 * @param onlyWithPropertyChange (boolean) only get the doc refs with property value change.
	 *        true: consider only doc refs with value property change, false: consider all doc refs
	 */
	public static String getOldValueString(Vector<DocumentReferenceAttributeView> oldDocRefs, Vector<DocumentReferenceAttributeView> newDocRefs, boolean onlyWithPropertyChange) {
		StringBuilder result = new StringBuilder();

		// New references keyed by object ID; those failing isIDFormat are left out and fall back
		// to the old reference.
		Map<String, DocumentReferenceAttributeView> dravMap = getDocReferencesIDMap(newDocRefs);
		// oldDocRefs must not be null; null elements are skipped.
		for (DocumentReferenceAttributeView drav : oldDocRefs) {
			if (drav == null) continue;

			DocumentReferenceAttributeView fullyInitDrav = dravMap.get(drav.getObjectID());

			if (fullyInitDrav == null) {
				fullyInitDrav = drav;
			}
			else {
				// use the old reference itself when the new one points to a different document version
				if (!fullyInitDrav.getDocVersionID().equals(drav.getDocVersionID())) {
					fullyInitDrav = drav;
				}
			}
			
			
			String docMsg = "";
			String propMsg = "";

			Vector<DocumentRefAttrProperty> oldProperties = drav.getDocRefProperties();
			Vector<DocumentRefAttrProperty> newProperties = fullyInitDrav.getDocRefProperties();

			// The history strings are built only when property values differ.
			if (!DocumentRefAttrProperty.compareDocRefProperties(oldProperties, newProperties)) {
				
			   if (onlyWithPropertyChange){
		           docMsg = fullyInitDrav.getHistoryOptimizedOldValue(drav); 
			   }
			   propMsg = DocRefPropertyUtil.getHistoryOptimizedOldValueString(oldProperties, newProperties);
			}

			// With onlyWithPropertyChange false, the document line is always built, even when
			// properties match.
			if (!onlyWithPropertyChange){
		       docMsg = fullyInitDrav.getHistoryOptimizedOldValue(drav);
			}
				
			result.append(joinDocAndPropHistoryMsg(
						docMsg,
						propMsg,
			            fullyInitDrav.getHistoryDocString(""),
						oldDocRefs.size() > 1, 
						false));
		}

		return result.toString();
	}

	/**
	 * Gives the "History Optimized" single string value of an updated document reference
	 *
	 * @param orgDocRefs  null if be used the whole information of new and values
	 * @param onlyWithPropertyChange only get the doc refs with property value change. true: consider only doc refs with value property change, false: consider all doc refs
	 */
	public static String getNewValueString(Vector<DocumentReferenceAttributeView> newDocRefs, Vector<DocumentReferenceAttributeView> orgDocRefs, boolean onlyWithPropertyChange) {
		StringBuilder result = new StringBuilder();

		DocumentReferenceAttributeView newValue, oldValue;
		Map<String, DocumentReferenceAttributeView> origValues = getDocReferencesIDMap(orgDocRefs);
		// Sorts the caller's list in place; callers see the reordered vector.
		sortByOrder(newDocRefs);
		for (Iterator<DocumentReferenceAttributeView> iterator = newDocRefs.iterator(); iterator.hasNext();) {
			newValue = iterator.next();
			// Only IDs in a valid format are looked up; others are treated as new references with
			// no old state.
			oldValue = IdGenerator.isIDFormat(newValue.getObjectID()) ? origValues.get(newValue.getObjectID()) : null;
			
			String docMsg = "";
			String propMsg = "";
			Vector<DocumentRefAttrProperty> oldProperties = oldValue == null ? null : oldValue.getDocRefProperties();
			Vector<DocumentRefAttrProperty> newProperties = newValue.getDocRefProperties();
			// A null old list means every property is compared against nothing.
			if (!DocumentRefAttrProperty.compareDocRefProperties(oldProperties, newProperties)) {
				if (onlyWithPropertyChange){
			       docMsg = newValue.getHistoryOptimizedNewValueString(oldValue);
				}
				propMsg = DocumentReferenceAttributeUtil.getChangedRefPropsValueString(oldProperties, newProperties, newValue.getHistoryDocString(""), true, false);
			}
			
			if (!onlyWithPropertyChange){
			   docMsg = newValue.getHistoryOptimizedNewValueString(oldValue);
			}
			
			result.append(joinDocAndPropHistoryMsg(
					docMsg,
					propMsg,
					newValue.getHistoryDocString(""),
					newDocRefs.size() > 1,
					true));
		}

		return result.toString();
	}

	private static String joinDocAndPropHistoryMsg(String docMsg, String propMsg, String basicDocInfo,
	                                               boolean addNewLine, boolean addIsChangedFlag) {
		StringBuilder result = new StringBuilder();
		// The doc message wins; the basic doc info is used only when a property change must be
		// anchored to a document.
		if (StringUtils.checkForValue(docMsg)) {
			result.append(addNewLine ? "<br/>--> " : " ").append(docMsg);
		} else {
			// doc was not changed, include its info only if property was modified
			if (StringUtils.checkForValue(propMsg)) {
				result.append(addNewLine ? "<br/>--> " : " ").append(basicDocInfo);
			}
		}

		// " (*)" marks a changed reference once; the endsWith check stops a second flag.
		if (propMsg.length() > 0) {
			if (addIsChangedFlag && !result.toString().endsWith(" (*)")) {
				result.append(" (*)");
			}
			result.append(addNewLine ? "<br/>-->--> " : " ").append(propMsg);
		}

		return result.toString();
	}

	/**
	 * @param oldProperties should be list of property history entries for this doc ref
	 * @param newProperties list of current properties for this doc ref
	 * @param docString Document reference IDs/name for whose properties the string is generated
	 * @param docInfoAdded true if docString was added earlier by calling method
	 * @return msg String to represent property history
	 */
	public static String getChangedRefPropsValueString(Vector<DocumentRefAttrProperty> oldProperties,
															   Vector<DocumentRefAttrProperty> newProperties, String docString, boolean docInfoAdded, boolean includeActionName) {
		String result = "";
		if (!DocumentRefAttrProperty.compareDocRefProperties(oldProperties, newProperties)) {
			// prepare delta changes string & add to result
			String docRefPropsChangesMsg = DocRefPropertyUtil.getChangedValueString(newProperties, oldProperties, includeActionName);
			if (StringUtils.checkForValue(docRefPropsChangesMsg)) {
				// result is always empty at this point, so no leading ", " is ever added.
				if (StringUtils.checkForValue(result)) {
					result = result + ", ";
				}
				// The document label is prepended only when the caller has not already written it.
				if (!docInfoAdded) result = result + docString + ": ";
				result = result + docRefPropsChangesMsg;
			}
		}
		return result;
	}

	public static String getEmailOptimizedChangedValueString(Vector<DocumentReferenceAttributeView> newDocRefs, Vector<DocumentReferenceAttributeView> orgDocRefs) {
		StringBuilder result = new StringBuilder();

		DocumentReferenceAttributeView newValue, oldValue;
		Map<String, DocumentReferenceAttributeView> origValues = getDocReferencesIDMap(orgDocRefs);
		sortByOrder(newDocRefs);
		// Passing null for the original list reports every reference, not only changes.
		boolean changedOnly = orgDocRefs != null;
		for (Iterator<DocumentReferenceAttributeView> iterator = newDocRefs.iterator(); iterator.hasNext();) {
			newValue = iterator.next();
			boolean docInfoAdded = false;
			oldValue = IdGenerator.isIDFormat(newValue.getObjectID()) ? origValues.get(newValue.getObjectID()) : null;
			String nextMsg = newValue.getEmailOptimizedChangedValueString(oldValue, changedOnly);
			if (StringUtils.checkForValue(nextMsg)) {
				docInfoAdded = true;
				if (result.length() > 0) result.append(", ");
				result.append(nextMsg);
			}

			Vector<DocumentRefAttrProperty> oldProperties = oldValue == null ? null : oldValue.getDocRefProperties();
			Vector<DocumentRefAttrProperty> newProperties = newValue.getDocRefProperties();
			String propStr = getChangedRefPropsValueString(oldProperties, newProperties, newValue.getHistoryDocString(""), docInfoAdded, true);
			// Property text is separated from prior output by a space, not a comma.
			if (result.length() > 0 && propStr.length() > 0) {
				result.append(" ");
			}
			result.append(propStr);
		}

		return result.toString();
	}

	public static boolean isEmptyOrDeleted(Vector<DocumentReferenceAttributeView> docRefs, boolean isDeleted) {
		boolean ret = false;
		// Null or empty always counts as empty; otherwise the result is true only when isDeleted
		// is set and every reference is deleted.
		if (VectorUtils.isEmptyOrNull(docRefs)) {
			ret = true;
		} else {
			if (isDeleted) {
				ret = true;
				for (DocumentReferenceAttributeView docRef : docRefs) {
					if (!docRef.isDeleted()) {
						ret = false;
						break;
					}
				}
			}
		}

		return ret;
	}

	public static void sortByOrder(List<DocumentReferenceAttributeView> docRefs) {
		if (!CollectionUtils.checkForValue(docRefs)) return;

		Collections.sort(docRefs, new Comparator<DocumentReferenceAttributeView>() {
			public int compare(DocumentReferenceAttributeView dr1, DocumentReferenceAttributeView dr2) {
				// Subtraction can overflow for orders far apart in sign; it holds for small
				// non-negative values.
				return dr1.getOrder() - dr2.getOrder();
			}
		});
	}

	private static Map<String, DocumentReferenceAttributeView> getDocReferencesIDMap(Vector<DocumentReferenceAttributeView> dravs) {
		Map<String, DocumentReferenceAttributeView> dravMap = new HashMap<String, DocumentReferenceAttributeView>();
		if (dravs != null) {
			for (DocumentReferenceAttributeView drav : dravs) {
				if (IdGenerator.isIDFormat(drav.getObjectID())) {
					dravMap.put(drav.getObjectID(), drav);
				}
			}
		}
		return dravMap;
	}

	public static String getDocRefValueAsString(List<DocumentReferenceAttributeView> docRefs, String separator) {
		String ret = "";
		if (separator == null)
			separator = " | ";

		boolean first = true;
		if (docRefs != null) {
			sortByOrder(docRefs);
			for (DocumentReferenceAttributeView docRefValue : docRefs) {
				// References without a name are skipped so no empty slot appears between
				// separators.
				if (!StringUtils.checkForValue(docRefValue.getDocumentName())) continue;

				if (!first) {
					ret += separator;
				}
				ret += docRefValue.getDocumentName();
				first = false;
			}
		}
		return ret;
	}

	public static String getDocRefVersionIDsAsString(Vector<DocumentReferenceAttributeView> docRefs, String separator) {
		String ret = "";
		if (separator == null)
			separator = " | ";

		boolean first = true;
		if (docRefs != null) {
			sortByOrder(docRefs);
			for (DocumentReferenceAttributeView docRefValue : docRefs) {
				// Only well-formed version IDs are joined.
				if (!IdGenerator.isIDFormat(docRefValue.getDocVersionID())) continue;

				if (!first) {
					ret += separator;
				}
				ret += docRefValue.getDocVersionID();
				first = false;
			}
		}
		return ret;
	}

	public static Vector<DocumentReferenceAttributeView> mergeDocRefAttributeValues(BaseAttrValue existingValue, BaseAttrValue newValue) {
		// The existing value is updated in place and its vector returned; a null existing value
		// returns null.
		if (existingValue == null)
			return null;

		// A new value of another type leaves existing references untouched.
		if ((newValue == null) || newValue.isDocRefValueType()) {
			// Mark all existing doc ref values as deleted
			if (existingValue.isDocRefValueType() && !existingValue.isEmptyValue(true)) {
				for (DocumentReferenceAttributeView docRefVal : existingValue.getDocReferences()) {
					docRefVal.setDeleted(true);
				}
			}

			// Add new doc reference values or restore the matching existing ones
			if (newValue != null && !newValue.isEmptyValue(true)) {
				for (DocumentReferenceAttributeView docRefVal : newValue.getDocReferences()) {
					// References already deleted in the new value are ignored, neither reviving
					// nor adding.
					if (!docRefVal.isDeleted()) {
						DocumentReferenceAttribute existingDocRefValue = getDocRefAttr(existingValue.getDocReferences(), docRefVal);
						if (existingDocRefValue != null) {
							// A revived reference is also cleared of its modified flag.
							existingDocRefValue.setDeleted(false);
							existingDocRefValue.setModified(false);
						} else {
							existingValue.addDocReference(docRefVal);
						}
					}
				}
			}
		}

		return existingValue.getDocReferences();
	}

	private static DocumentReferenceAttribute getDocRefAttr(Vector<DocumentReferenceAttributeView> docRefValues, DocumentReferenceAttribute inputDocRefValue) {
		if (docRefValues != null) {
			for (DocumentReferenceAttributeView docRefValue : docRefValues) {
				// Uses full comparison including properties, so a reference whose properties
				// changed is added anew.
				if (docRefValue.compareTo(inputDocRefValue)) {
					return ((DocumentReferenceAttribute) docRefValue);
				}
			}
		}
		return null;
	}
	
}

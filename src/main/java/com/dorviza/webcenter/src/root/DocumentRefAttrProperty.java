/*
 * Holds a document-reference attribute value on top of BaseAttrValue, where the inherited owner id
 * serves as the doc-ref attribute id. compareDocRefProperties decides whether two lists of such
 * properties carry the same values, treating a missing attribute and an empty one as equal.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.documentreference.DocRefPropertyUtil;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DocumentRefAttrProperty extends BaseAttrValue implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public DocumentRefAttrProperty clone() {
		DocumentRefAttrProperty newObject = new DocumentRefAttrProperty();
		// The new object is filled by copy from this one, so the clone holds whatever
		// BaseAttrValue.copy transfers.
		newObject.copy(this);
		return newObject;
	}

	public String getDocRefAttributeID() {
		return _OwnerID;
	}

	public void setDocRefAttributeID(String newID) {
		// An id not in the generator's format is treated as null, so passing a malformed id clears
		// the stored id.
		if (!IdGenerator.isIDFormat(newID)) {
			newID = null;
		}

		if (null != newID) {
			// _Modified is set only on a real change, so setting the same id twice leaves the flag
			// untouched.
			if ((null == _OwnerID) || (0 != newID.compareTo(_OwnerID))) {
				_OwnerID = newID;
				_Modified = true;
			}
		} else {
			if ((null == newID) && (null != _OwnerID)) {
				_OwnerID = null;
				_Modified = true;
			}
		}
	}

	@Override
	public String getValueAsString() {
		return super.getValueAsString(false);
	}

	public boolean isEmpty() {
		return !StringUtils.checkForValue(super.getValueAsString(true));
	}

	@Override
	public int getAttrValueType() {
		return 4;
	}

	public static boolean compareDocRefProperties(Vector<DocumentRefAttrProperty> oldDocRefProps, Vector<DocumentRefAttrProperty> newDocRefProps) {
		boolean isAllOldPropEmpty = DocRefPropertyUtil.isAllEmpty(oldDocRefProps);
		boolean isAllNewPropEmpty = DocRefPropertyUtil.isAllEmpty(newDocRefProps);
		// Both lists all empty counts as equal; exactly one all empty counts as different.
		if (isAllOldPropEmpty && isAllNewPropEmpty) {
			return true;
		}
		
		if (isAllOldPropEmpty != isAllNewPropEmpty) {
			return false;
		}

		// Keyed by attribute id, so if the old list repeats an id, the later entry wins.
		Map<String, DocumentRefAttrProperty> docRefHash = new HashMap<String, DocumentRefAttrProperty>();
		// Fill map with old values
		for (DocumentRefAttrProperty docRefProp : oldDocRefProps) {
			docRefHash.put(docRefProp.getAttributeID(), docRefProp);
		}

		// iterate over the attributes and check each one.
		for (DocumentRefAttrProperty newDocRefProp : newDocRefProps) {
			if (!docRefHash.containsKey(newDocRefProp.getAttributeID())) {
				// this is a new attribute, it differs if it has a non empty value
				if (!newDocRefProp.isEmptyValue(true)) {
					return false;
				}
			}

			// the attribute is not new, so just compare values
			else {
				DocumentRefAttrProperty docRef1 = docRefHash.get(newDocRefProp.getAttributeID());
				if (!docRef1.compareOnlyValue(newDocRefProp)) {
					return false;
				}
			}
			// Matched entries are removed so that only old attributes absent from the new list
			// remain, e.g. old {a:"x", b:""} and new {a:"x"} leave b, which is empty, so the
			// result is true.
			docRefHash.remove(newDocRefProp.getAttributeID());
		}

		// attributes still left in the old map must have an empty value,
		// otherwise it returns false.
		for (DocumentRefAttrProperty remainingOldDocRef : docRefHash.values()) {
			if (!remainingOldDocRef.isEmptyValue(true)) {
				return false;
			}
		}

		return true;
	}
}

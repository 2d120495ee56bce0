/*
 * Holds one attribute value for an owner, where _DataObject is either a plain String (several
 * values joined by " | ") or a Vector of document reference views. Setters and update methods
 * compare before writing and set _Modified only on a real change, and isModified also reports true
 * when any held reference is modified. updateValue picks either setStringValue or
 * updateDocReferences from the attribute's doc-reference type. The reference updates flag existing
 * entries as deleted and revive those matched by object ID, while the by-order and by-version
 * variants first align incoming references by position or document version, or merge them in.
 * Static helpers compare and search lists of values by attribute ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.documentreference.DocumentReferenceAttributeUtil;
import com.dorviza.webcenter.src.root.json.AttributeValueDataAdapter;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.gson.annotations.JsonAdapter;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BaseAttrValue  extends BaseObject {
	    
	private static final long serialVersionUID = 1L;
	
	private static final Logger _logger = LogMgr.getLogger(BaseAttrValue.class);
	
	protected String _OwnerID="";
	protected String _AttributeID="";
	
	/**
	 * Serialized through AttributeValueDataAdapter under Gson; the methods here treat any type
	 * other than String or Vector as an empty value.
	 */
	@JsonAdapter(AttributeValueDataAdapter.class)
	protected Object _DataObject=null;
	protected boolean _UsesXmlValue=false;

	public static final String EMPTY_STR = "<blank>";
	public static final String MULTI_VALUE_SEPARTOR=" | ";
	/**
	 * Regex form of the separator: one whitespace character, a pipe, one whitespace character, so
	 * "Red | Blue" splits into "Red" and "Blue".
	 */
	public static final String MULTI_VALUE_SPLITREGEX="\\s\\|\\s";
	
	public static final Timestamp zeroTime = new Timestamp(0);
	private Attribute _Attribute = null;
	 
	/**
	 * Timestamp(0).getTime() is 0, so this is the string "0".
	 */
	public static final String defaultDate = new Long(zeroTime.getTime()).toString();
	
	/**
	 * Numeric kinds of attribute value; getAttrValueType in this class returns none of them.
	 */
	public static class AttrValueType{
		public final static int Project = 0;
		public final static int Document = 1;
		public final static int Task = 2;
		public final static int SubVersion = 3;
		public final static int AttributeProperty = 4;
	}
	
	public BaseAttrValue() {
		super();
	}	
	 

	/**
	 * A reference Vector is deep-copied by cloning each view, while any other value is shared;
	 * setModified runs last so the copy ends with the source's flag, including modifications held
	 * only by its references.
	 */
	public void copy( final BaseAttrValue ba ) {
		super.copy(ba);
		this._OwnerID = ba.getOwnerID();
		this._AttributeID = ba.getAttributeID();
		this._Attribute = ba.getAttribute();
		this._UsesXmlValue = ba.getUsesXmlValue();
		this.cloneValue(ba.getDataObject());
		this.setModified(ba.isModified());
	}
	
	public void updateValue(BaseAttrValue newValue) {

		Attribute attr = newValue.getAttribute();
		
		if (attr == null) {
			// Falls back to a lookup by ID when the incoming value carries no Attribute object.
			attr = AttributeDB.getAttribute(newValue.getAttributeID());
		}
		
		if (attr == null) {
			_logger.log(Level.SEVERE, "Attribute value mismatch. Cannot save non-existing/non-initialized value.");
			return;
		}
		
		// Unit types are only compared when both this value and newValue carry an Attribute
		// object, so a value resolved through AttributeDB above skips this check.
		if (_Attribute != null && _Attribute.getUnitTypeID()!=null && newValue.getAttribute() != null && !_Attribute.getUnitTypeID().equals(newValue.getAttribute().getUnitTypeID())) {
			_logger.log(Level.SEVERE, "Attribute value mismatch. Cannot save basic attribute value to a document reference attribute or vice versa.");
			return;
		}
		
		// The resolved attribute decides the path: reference values are merged by object ID, all
		// others are replaced as a string.
		if (attr.isDocReferenceType()) {
			this.updateDocReferences(newValue.getDocReferences());
		} else {
			this.setStringValue(newValue.getValueAsString());
		}
		
	}
	
	@SuppressWarnings("unchecked")
	private void cloneValue(Object value) {
		if (value!=null && value instanceof Vector<?>) {
			if (!(_DataObject instanceof Vector<?>)) {
				_DataObject = new Vector<DocumentReferenceAttributeView>();
			} else {
				((Vector<DocumentReferenceAttributeView>)_DataObject).clear();
			}
			for (DocumentReferenceAttributeView docRefAtt : (Vector<DocumentReferenceAttributeView>) value ) {
				((Vector<DocumentReferenceAttributeView>)_DataObject).add(docRefAtt.clone());
			}
		} else {
			this._DataObject = value;
		}
	}

	@Override
	public void clear() {
		super.clear(); 
		_OwnerID = "";
	 	// The IDs are reset to "" rather than null, the same as a newly constructed value.
	 	_AttributeID = "";
	 	_Attribute = null;
	 	_DataObject = null;
		_UsesXmlValue = false;
	}
 
	@Override
	public boolean isModified() {
		boolean m = _Modified;
		// Held references are only scanned when the value's own flag is false.
		if ( !m && hasDocReferences() ) {
			Vector<DocumentReferenceAttributeView> docRefList = getDocReferences();
			for (DocumentReferenceAttributeView docRef : docRefList) {
				if (docRef.isModified()) {
					m = true;
					break;
				}
			}
		}
		return m;
	}
	
	private String getOwnerID() {
		return _OwnerID;
	}	

	private Object getDataObject() {
		return _DataObject;
	}	
	
	public String getAttributeID() {
		return _AttributeID;
	}
	
	public Attribute getAttribute() {
		return _Attribute;
	}
	
	public void setAttributeID(final String attributeID) {
		this.setAttributeID(attributeID, true);
	}
	
	/**
	 * Skips the format check, the modified flag and the Attribute refresh, so _AttributeID and
	 * _Attribute can disagree afterwards.
	 */
	public void setAttributeIDUnchecked(final String attributeID) {
		this._AttributeID = attributeID;
	}
	
	private void setAttributeID(final String attributeID, boolean updateAttributeObj) {
		
		String newAttributeID = attributeID; 
		
		// An ID that fails the format check is treated like null.
		if ( !IdGenerator.isIDFormat(newAttributeID) )
			newAttributeID = null;
		
		if ( null != newAttributeID ) {
			// An unchanged ID leaves both the flag and the cached Attribute untouched.
			if ( _AttributeID == null || 0 != newAttributeID.compareTo(_AttributeID) ) {
				this._AttributeID = newAttributeID;
				_Modified = true;
				if (updateAttributeObj) this._Attribute = AttributeDB.getAttribute(this._AttributeID);
			}
		} else if ( null == newAttributeID && _AttributeID != null ) {
			this._AttributeID = null;
			_Modified = true;
			if (updateAttributeObj) this._Attribute = null;
		}
	}

	/**
	 * Uses the Attribute from attList when it has a valid object ID, avoiding an AttributeDB
	 * lookup; the stored ID is the passed key, not the found attribute's own ID. Hashtable throws
	 * NullPointerException on a null key, so a null attributeID with a non-null attList fails.
	 */
	public void setAttributeID(final String attributeID, Hashtable<String, Attribute> attList) {
		
		Attribute foundAttribute = null;

		if( attList != null && attList.containsKey(attributeID)  && null != attList.get(attributeID) ) {
			foundAttribute = attList.get(attributeID);
		}
		if (foundAttribute!=null && IdGenerator.isIDFormat(foundAttribute.getObjectID())) {
			setAttributeID(attributeID, false);
			this._Attribute = foundAttribute;
		} else {
			setAttributeID(attributeID, true);
		}
	}
	
	public void setAttribute(Attribute newAttribute) {		
		
		// A null attribute or one whose object ID fails the format check clears both the ID and
		// the cached Attribute.
		if (newAttribute!=null && IdGenerator.isIDFormat(newAttribute.getObjectID())) {
			setAttributeID(newAttribute.getObjectID(), false);
			this._Attribute = newAttribute;
		} else {
			setAttributeID(null, false);
			this._Attribute = null;
		}		
	}
	
	public void setStringValue(final String value) {
		if (this._DataObject!=null) {
			// A String is replaced only when different; passing null replaces it with null. A
			// reference Vector is left as it is.
			if ( _DataObject instanceof String && !( (String)_DataObject ).equals(value) ) {
				_DataObject = value;
				_Modified = true;
			}
		} else {			
			// An empty value only stores a string that passes StringUtils.checkForValue.
			if (StringUtils.checkForValue(value) ){
				_DataObject = value;
				_Modified = true;
			}
		}
	}
	
	/**
	 * Check whether the passed String is contained as a value in the current _DataObject
	 */
	public boolean containsStringAsValue(final String value) {
		if (!StringUtils.checkForValue(value))
			return false;
		
		if (this.isEmptyValue(true)|| !(_DataObject instanceof String ) ) 
			return false;
		else {
			// The match is case-insensitive: "Red | Blue" contains "blue".
			List<String> oldValues = Stream.of(((String)_DataObject).split(MULTI_VALUE_SPLITREGEX)).map(e -> e.toUpperCase()).collect(Collectors.toList());
			return oldValues.contains(value.toUpperCase());
		}
	}
	
	/**
	 * Add the passed string as a new multi value to the attribute value, if not already contained. 
	 * This method takes care of the formating.
	 * 
	 * @return whether the attribute value is modified (_Modified)
	 */
	
	public boolean addStringAsMultiValue(final String value) {
		
		// An empty value takes the new string as its only entry; a non-String value is left
		// unchanged.
		if (this.isEmptyValue(true)) {
			if (StringUtils.checkForValue(value)){
				_DataObject = value;
				_Modified = true;
			}
		} else if (!(_DataObject instanceof String ) ) {
			return _Modified;
		} else {
			List<String> oldValues = Stream.of(((String)_DataObject).split(MULTI_VALUE_SPLITREGEX)).collect(Collectors.toList());
			// Unlike containsStringAsValue, this check is case-sensitive, so "Red" and "red" can
			// both end up in the list. Example: "Red" plus "Blue" gives "Red | Blue".
			if (!oldValues.contains(value)) { 
				_DataObject = _DataObject + MULTI_VALUE_SEPARTOR + value;
				_Modified = true;
			}
		}
		// The returned flag covers every earlier change too, not only this call.
		return _Modified; 
	}
	
	/**
	 * Takes an attribute value from restrictive set and returns only the first attribute value if a multi value is passed.
	 */
	public static String returnSingleValue(final String value) {
		
 		// Only the exact " | " separator triggers a split; "A | B" yields "A", while null and
 		// empty strings are returned as given.
 		if (StringUtils.checkForValue(value) && value.contains(MULTI_VALUE_SEPARTOR)) {
			String[] multiValue =value.split(MULTI_VALUE_SPLITREGEX);
			return multiValue[0];
		} else {
			return value;
		}
	}

	/**
	 * Removes the passed string as multi value from the attribute value, if contained. 
	 * This method takes care of the formating.
	 * 
	 * @return whether the attribute value is modified (_Modified)
	 */
	
	public boolean removeStringAsMultiValue(final String value) {
		
		if (!this.isEmptyValue(true) && StringUtils.checkForValue(value) ) {
			if (_DataObject instanceof String ) {
				List<String> attrValues = Stream.of(((String)_DataObject).split(MULTI_VALUE_SPLITREGEX)).collect(Collectors.toList());
				// List.remove drops only the first exact match; "A | B | C" minus "B" gives "A |
				// C", and removing the only entry leaves "".
				if (attrValues.remove(value)) { 
					_DataObject = String.join(MULTI_VALUE_SEPARTOR , attrValues);
					_Modified = true;
				}
			} 
		}
		return _Modified; 
	}
	
	public boolean equalsAttID(final String attID) {
		return StringUtils.compare(attID, _AttributeID);
	}
	
	public String getValueAsString() {
		 return getValueAsString(false, null);
	}
	
	public String getValueAsString(boolean includeDocRef) {
		 return getValueAsString(includeDocRef, null);
	}
	
	public String getValueAsString(boolean includeDocRef, String separator) {
		 String retVal = "";
		 
		 if (_DataObject!=null) {
			 // An empty Vector counts as having no references and is not a String, so it yields
			 // "".
			 if (!hasDocReferences()) {
				 if (_DataObject instanceof String)
					 retVal = (String)_DataObject;
			 } else {
				 // Without includeDocRef a reference value reads as "", which compareOnlyValue
				 // relies on when comparing a string against it.
				 if (includeDocRef)
				 	retVal = DocumentReferenceAttributeUtil.getDocRefValueAsString(getDocReferences(), separator);
			 }
		 }
		 return retVal;
	}
	
	public String getDocVersionIDs() {
		 return getDocVersionIDs(null);
	}
	
	public String getDocVersionIDs(String separator) {
		 String retVal = "";
		 
		 // Only a non-empty reference Vector yields IDs; string values give "".
		 if (_DataObject!=null && hasDocReferences()) {
			 retVal = DocumentReferenceAttributeUtil.getDocRefVersionIDsAsString(getDocReferences(), separator);
		 }
		 return retVal;
	}
	
	/**
	 * Checks run from cheapest to most detailed and stop at the first difference: null argument,
	 * base object fields, attribute ID, then the value.
	 */
	public boolean compareTo(final BaseAttrValue avobj) {
		boolean retValue = false;
		
		if ( null == avobj )
			return retValue;
		
		if ( !super.compareTo(avobj) )
			return retValue;
		
 		if (!StringUtils.compare(_AttributeID, avobj.getAttributeID()))
 			return retValue;
 
 		if (!compareOnlyValue(avobj))
 			return retValue;
  
		retValue=true;
		return retValue;
	}
	
	public boolean compareOnlyValue(final BaseAttrValue avobj) {
		boolean retValue = false;
		
 		// Values differing only in the XML flag count as unequal.
 		if (avobj.getUsesXmlValue()!=this._UsesXmlValue)
 			return retValue;
 		
 		// The other side is read through getValueAsString, so a reference value on the other side
 		// compares as "".
 		if (_DataObject!=null && _DataObject instanceof String) {
			if (!StringUtils.compare((String)_DataObject, avobj.getValueAsString()))
				return retValue;
 		} else if (_DataObject!=null && _DataObject instanceof Vector<?>) {
 			if (!DocumentReferenceAttributeUtil.equals(getDocReferences(), avobj.getDocReferences(), true))
 				return retValue;
 		} else if (_DataObject==null) {
 			return avobj.isEmptyValue(true);
 		}
		// A value of any other type counts as equal once the XML flags match.
		retValue=true;
		return retValue;
	}

	
	/**
	 * Compares two List<BaseAttrValue>, for each attribute in the targetAttr they're compared with the respective originalAttr
	 * if they are different, or if an attribute of the originalAttr is missing from the targetAttr, true is returned.
	 */
	public static <T extends BaseAttrValue> boolean areAttrValueSetsDifferent(final List<T > originalAttr, final List<T > targetAttr) {
		
		// Exactly one empty or null list counts as a difference; two empty lists count as equal.
		if ( (VectorUtils.isEmptyOrNull(targetAttr) && !VectorUtils.isEmptyOrNull(originalAttr)) 
				|| (!VectorUtils.isEmptyOrNull(targetAttr) && VectorUtils.isEmptyOrNull(originalAttr)) ) {
			return true;
		}
		if ( !VectorUtils.isEmptyOrNull(targetAttr) && !VectorUtils.isEmptyOrNull(originalAttr)) {
			//Compare each target attribute with its matching source attribute
			for ( BaseAttrValue curTargetAttributeValue : targetAttr) {
				BaseAttrValue origMatchingAttrValue = lookUpAttribute(curTargetAttributeValue.getAttributeID(), originalAttr);
				if ( origMatchingAttrValue == null ) {
					return true;
				}
				if ( !curTargetAttributeValue.compareTo(origMatchingAttrValue) ) {
					return true;
				}
			}
			//An original attribute that the target lacks was removed
			for ( BaseAttrValue curOrigAttributeValue : originalAttr) {
				// Covers attribute values removed in the target, which the loop above cannot see.
				if ( lookUpAttribute(curOrigAttributeValue.getAttributeID(), targetAttr) == null ) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Searches in the passed list of attribute values for an attribute that matches the passed AttributeID 
	 * and returns it
	 */
	public static <T extends BaseAttrValue> T lookUpAttribute( final String attID, final List<T > atts) {
		if ( VectorUtils.isEmptyOrNull(atts) ) {
			return null;
		}
		for ( T curAttrValue : atts ) {
			// The first element with the ID wins; later duplicates are ignored.
			if (curAttrValue != null && curAttrValue.getAttributeID().equals(attID)) {
				return curAttrValue;
			}
		}
		return null;
	}
	
	public boolean getUsesXmlValue() {
		return _UsesXmlValue;
	}

	public void setUsesXmlValue(boolean usesXmlValue) {
		_UsesXmlValue = usesXmlValue;
	}
	
	/**
	 * The flag is only passed on to the reference check; string and null values ignore it.
	 */
	public boolean isEmptyValue(boolean isDeleted) {
		if (_DataObject==null) {
			return true;
		} else if (_DataObject instanceof String) {
			return !StringUtils.checkForValue(getValueAsString());
		} else if (_DataObject instanceof Vector<?>) {
			return DocumentReferenceAttributeUtil.isEmptyOrDeleted(getDocReferences(), isDeleted);
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public void addDocReference(DocumentReferenceAttributeView docRefAttributeView) {
		// Adding a reference to a string value discards that string and starts a new Vector.
		if (docRefAttributeView != null) {
			if (_DataObject == null || !(_DataObject instanceof Vector<?>)) {
				_DataObject = new Vector<DocumentReferenceAttributeView>();
			}
			((Vector<DocumentReferenceAttributeView>)_DataObject).add(docRefAttributeView);
			_Modified = true;
		}
	}
	
	@SuppressWarnings("unchecked")
	public Vector<DocumentReferenceAttributeView> getDocReferences() {
		 Vector<DocumentReferenceAttributeView> retVal = null;
		 
		 if (_DataObject != null && _DataObject instanceof Vector<?>) {
			 // Returns the stored Vector itself, so changes by the caller change this value
			 // without setting _Modified.
			 retVal = (Vector<DocumentReferenceAttributeView>) _DataObject;
		 } 

		 return retVal;
	}

	
	/* 
	 * Returns the list of the document references sorted ascending by their order property
	 */
	@SuppressWarnings("unchecked")
	public Vector<DocumentReferenceAttributeView> getDocReferencesSortedByOrder() {
		
		 if (_DataObject != null && _DataObject instanceof Vector<?>) {
			 Vector<DocumentReferenceAttributeView> docRefValues = (Vector<DocumentReferenceAttributeView>) _DataObject;
			 // The stored Vector itself is passed to sortByOrder and returned.
			 DocumentReferenceAttributeUtil.sortByOrder(docRefValues);
			 return docRefValues;
		 } 

		 return null;
	}

	/**
	 * Deleted references are skipped and the rest cloned, so edits to the result do not reach this
	 * value; with no Vector the result is an empty list.
	 */
	public List<DocumentReferenceAttributeView > getADeepCopyOfNoneDeletedDocReferencesSortedByOrder(){
		Vector<DocumentReferenceAttributeView> references = getDocReferencesSortedByOrder();
		if (references == null) {
			return new LinkedList<DocumentReferenceAttributeView>();
		}else {
			return references.stream().filter(x -> !x.isDeleted())
					.map(x -> x.clone()).collect(Collectors.toList());
		}
	}


	@SuppressWarnings("unchecked")
	public DocumentReferenceAttributeView getDocReference(String objectID) {
		DocumentReferenceAttributeView retVal = null;
		
		if (_DataObject != null && _DataObject instanceof Vector<?>) {
			for (DocumentReferenceAttributeView documentReferenceAttributeView : (Vector<DocumentReferenceAttributeView>)_DataObject) {
				if (documentReferenceAttributeView.getObjectID().equals(objectID)) {
					retVal = documentReferenceAttributeView;
					break;
				}
			}
		} 
		
		return retVal;
	}
	
	public boolean hasDocReferences() {
		 // Unlike isDocRefValueType, an empty Vector gives false here.
		 return (_DataObject != null && _DataObject instanceof Vector<?> && ((Vector<?>)_DataObject).size()>0);
	}
	
	@SuppressWarnings("unchecked")
	public boolean hasDocVersionIDInDocReferences(String docVersionID) {
		boolean retVal = false; 
		 
		if (_DataObject != null && _DataObject instanceof Vector<?>) {
			for (DocumentReferenceAttributeView documentReferenceAttributeView : (Vector<DocumentReferenceAttributeView>)_DataObject) {
				if (documentReferenceAttributeView.getDocVersionID().equals(docVersionID)) {
					retVal = true;
					break;
				}
			}
		} 

		return retVal;
	}
	
	@SuppressWarnings("unchecked")
	public void setDocReferences(Vector<DocumentReferenceAttributeView> docRefValues) {
		
		// A string value is dropped so the references can replace it.
		if (_DataObject !=null && !(_DataObject instanceof Vector<?>)) {
			_DataObject = null;
		}
		
		if (_DataObject == null) {
			if (docRefValues!=null) {
				// Elements are copied into a Vector owned by this value, so later changes to
				// docRefValues' membership do not reach it.
				_DataObject = new Vector<DocumentReferenceAttributeView>();
				((Vector<DocumentReferenceAttributeView>)_DataObject).addAll(docRefValues);
				setModified(true);
			}
		} else {
			if( docRefValues == null ) {
				((Vector<DocumentReferenceAttributeView>)_DataObject).clear();
				setModified(true);
			}else {
				// An equal list leaves the value and its modified flag unchanged.
				if (DocumentReferenceAttributeUtil.equals(docRefValues, (Vector<DocumentReferenceAttributeView>)_DataObject, true)) return;
				((Vector<DocumentReferenceAttributeView>)_DataObject).clear();
				((Vector<DocumentReferenceAttributeView>)_DataObject).addAll(docRefValues);
				setModified(true);
			}
		}
	}
	
	
	@Override
	public void setObjectID( String id ) {
		super.setObjectID(id);
		if ( !IdGenerator.isIDFormat( id ) )
			clearDocRefObjectID();
	}

 	private void clearDocRefObjectID() {
 		Vector<DocumentReferenceAttributeView> docRefValues = getDocReferences(); 
 		if (docRefValues != null) { 
 			for (DocumentReferenceAttributeView docRefValue : docRefValues) { 
 				docRefValue.setObjectID(null);
 			} 
 		}
 	}
 	
	public boolean updateDocReferences(List<DocumentReferenceAttributeView> newDocRefValues) {
		return updateDocReferences(newDocRefValues, false); 
	}
	
	public boolean updateDocReferences(List<DocumentReferenceAttributeView> newDocRefValues, boolean verifyVersionCounter) { 

		// Every existing reference is first flagged as deleted and indexed by object ID; only
		// incoming references revive them, so existing entries are never removed, just left
		// deleted.
		Hashtable<String, DocumentReferenceAttributeView> existingValues = new Hashtable<String, DocumentReferenceAttributeView>();
		Vector<DocumentReferenceAttributeView> docRefValues = getDocReferences();
		if (docRefValues != null) {
			for (DocumentReferenceAttributeView docRefValue : docRefValues) {
				docRefValue.setDeleted(true);
				existingValues.put(docRefValue.getObjectID(), docRefValue);
			}
		} 
	 
		if (newDocRefValues != null) {
			for (DocumentReferenceAttributeView newDocRef : newDocRefValues) {
				// Incoming references flagged as deleted are skipped, so the existing entry with
				// the same ID stays deleted.
				if (!newDocRef.isDeleted())
				{
					if (IdGenerator.isIDFormat(newDocRef.getObjectID())) {
						DocumentReferenceAttributeView existingValue = existingValues.get(newDocRef.getObjectID());
						if (existingValue!=null) {
							existingValue.setDeleted(false);
							// Reset so that a revived reference matching its incoming copy does
							// not make isModified true.
							existingValue.setModified(false);
							// In doc reference mode 0, an incoming reference to the same document
							// with a lower version counter is overwritten with the existing
							// version's data. Example: existing counter 3, incoming 2, so the
							// incoming view takes version 3's ID and properties.
							if (verifyVersionCounter && this._Attribute!=null && this._Attribute.getDocReferenceMode()==0) {
								if (existingValue.getDocumentId()!=null && 
										existingValue.getDocumentId().equals(newDocRef.getDocumentId()) &&
											existingValue.getVersionCounter()>newDocRef.getVersionCounter() ) {
												
										_logger.log(Level.WARNING, "Trying update a Document Reference Attribute as an older Version of a Document: " + existingValue.getDocumentId());
										newDocRef.setDocVersionID(existingValue.getDocVersionID());
										newDocRef.setBasicDocProperties(existingValue.getDocumentName(), existingValue.getDocumentId(), 
												existingValue.getVersionCounter(), existingValue.getDocTypeId());
								}
							}
							if (!existingValue.compareTo(newDocRef)) {
								existingValue.copyDocRefAttribute(newDocRef);
							}
						}
						else //ObjectID is not empty and it is not an existingValue, so it should be added as new
						{
							// The foreign ID is blanked so the reference is stored as new rather
							// than under an ID this value does not know.
							newDocRef.setObjectID("");
							addDocReference(newDocRef);
						}
					} else {
						// A reference without a valid ID is always appended as new.
						addDocReference(newDocRef);
					}
				} 
			}
		}
		
		// The result includes changes made by addDocReference and any held reference still flagged
		// modified.
		return isModified();
	} 
	

	public boolean updateDocReferencesByOrder(Vector<DocumentReferenceAttributeView> newDocRefValues) {

		Vector<DocumentReferenceAttributeView> docRefValues = getDocReferences();
		
		//Prepare the objectIDs of the new values based on the order of the existing values,
		//so that updateDocReferences can match them
		if (docRefValues != null && newDocRefValues !=null) {
			
			//Sort both lists by order
			DocumentReferenceAttributeUtil.sortByOrder(docRefValues);
			DocumentReferenceAttributeUtil.sortByOrder(newDocRefValues);
			
			// Both lists are paired by position after sorting. Example: existing [v1 with ID A, v2
			// with ID B] and new [v1, v3, v4] give new[0] ID A, new[1] keeps its own ID and new[2]
			// gets "" so it is added.
			for (int i=0; i < docRefValues.size() && i <newDocRefValues.size(); i++) {
				DocumentReferenceAttributeView docRefValue= docRefValues.elementAt(i);
				DocumentReferenceAttributeView newDocRefValue = newDocRefValues.elementAt(i);
				
				//A new value at the same position with the same document version takes over the existing objectID
				if (Objects.equals(docRefValue.getDocVersionID(), newDocRefValue.getDocVersionID())) {
					newDocRefValue.setObjectID(docRefValue.getObjectID());
					//Keep the properties of the existing value that the new value doesn't have
					newDocRefValue.addEmptyProperties(docRefValue.getDocRefProperties());
				} 
			}
			//Additional new values are added as new references
			for (int i=docRefValues.size(); i < newDocRefValues.size(); i++) {
				DocumentReferenceAttributeView newDocRefValue= newDocRefValues.elementAt(i);
				newDocRefValue.setObjectID("");
			}
		}			
		return updateDocReferences(newDocRefValues); 
	} 
	
	public boolean updateDocReferencesByDocVerID(Vector<DocumentReferenceAttributeView> newDocRefs, boolean merge, boolean strictCompare, int mergeProperties) {
		// With either side empty the plain update runs, which with no new references leaves every
		// existing one flagged deleted.
		if (VectorUtils.isEmptyOrNull(getDocReferences()) || VectorUtils.isEmptyOrNull(newDocRefs))
			 return this.updateDocReferences(newDocRefs); 
		else {
			
			// Without merge, the incoming list replaces the existing one by position.
			if (!merge)
				return this.updateDocReferencesByOrder(newDocRefs);
		
			
			Vector<DocumentReferenceAttributeView> oldDocRefs = this.getDocReferences();
			
			// Starting at 0 means appended references get order 1 or higher even when all existing
			// orders are lower.
			int maxOrder = 0;
			for (DocumentReferenceAttributeView odav : oldDocRefs) {
				if (odav.getOrder() > maxOrder)
					maxOrder = odav.getOrder();
			}
			
			for (DocumentReferenceAttributeView ndav : newDocRefs) {
				boolean found = false;
				for (DocumentReferenceAttributeView odav : oldDocRefs) {
					// Without strictCompare a shared document version ID is enough to match; with
					// it, the full value comparison must hold.
					if ((!strictCompare && ndav.getDocVersionID().equals(odav.getDocVersionID())) || ndav.compareToValueOnly(odav)) {
   						if (mergeProperties != 0 && !ndav.compareToValueOnly(odav)) {
   							Vector<DocumentRefAttrProperty> nprops = ndav.getDocRefProperties();
   							Vector<DocumentRefAttrProperty> oprops = odav.getDocRefProperties();
   							
	   						// Mode 2, or an existing reference with no properties, takes the new
	   						// property list, and any old ones are then offered to
	   						// addEmptyProperties.
	   						if (mergeProperties == 2 || oprops == null || oprops.size() == 0) {
	   							odav.setDocRefProperties(nprops);
	   							if (oprops != null && oprops.size() > 0) {
	   								odav.addEmptyProperties(oprops);
	   							}
	   							this.setModified(true);
	   						} else {
	   							// Mode 1 merges property by property: an identical property is
	   							// kept, one with the same attribute ID is overwritten with the new
	   							// value, and any other is appended.
	   							if (nprops != null && nprops.size() > 0 && mergeProperties == 1) {
	   		   						for (DocumentRefAttrProperty nprop : nprops) {
	   		   							boolean foundProp = false;
	   		   							for (DocumentRefAttrProperty oprop : oprops) {
	   		   								if (oprop.compareTo(nprop)) {
	   		   									foundProp = true;
	   		   									break;
	   		   								} else if (oprop.getAttributeID().equals(nprop.getAttributeID())) {
	   		   									oprop.setStringValue(nprop.getValueAsString());
	   		   									oprop.setModified(true);
	   		   									this.setModified(true);
	   		   									foundProp = true;
	   		   									break;
	   		   								}
	   		   							}
	   		   							if (!foundProp) {
	   		   								oprops.add(nprop);
	   		   								this.setModified(true);
	   		   							}
	   		   						}
	   							}
	   						}							
   						} 
						found = true;
						// With mergeProperties other than 0 the search goes on, so the new
						// reference is merged into every matching existing one.
						if (mergeProperties == 0)
							break;
					} 
				}
				if (!found) {
					// Unmatched references are appended with rising order: existing orders 1 and 4
					// give 5, then 6.
					maxOrder++;
					ndav.setOrder(maxOrder);
					oldDocRefs.add(ndav);
					this.setModified(true);
				}
			}
			
			// Merge mode never flags existing references as deleted; it only changes or appends.
			return this.isModified();
		}
	} 
	
	
	public boolean isDocRefValueType() {
		// True even for an empty Vector, unlike hasDocReferences.
		return (_DataObject != null && _DataObject instanceof Vector<?>);
		
	}
	
	public int getAttrValueType() {
		// Returns -1, which matches none of the AttrValueType constants.
		return -1;
	}
}

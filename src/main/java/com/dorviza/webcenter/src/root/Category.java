/*
 * Holds a category's name, description, attribute lists and raw category XML, and raises the
 * inherited _Modified flag when setters change a value. The copy constructor builds fresh vectors
 * and clones the XML bytes. copy() appends to the existing lists and keeps the same XML array, so
 * a target is normally cleared first. categoryLayoutEquals compares attribute ID sets, then the
 * XML bytes, then the XML text with dates, timestamps, attributeCategory names and ID-like tokens
 * removed.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.root.json.CategoryAttributesAdapter;
import com.dorviza.webcenter.src.root.json.XmlByteArrayAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * This class contains information about categories.
 */
public class Category extends BaseObject implements Serializable
{


	private static final long serialVersionUID = 1L;

	public Category() {
	}

	public Category(Category cat) {
		this.setObjectID(cat.getObjectID());
		this.setName(cat.getName());
		this.setDescription(cat.getDescription());
		// Lists are only filled when the source has one; otherwise the empty vectors from the
		// field initializers stay in place. The vectors are new, but the Attribute objects in them
		// are shared with the source.
		if (cat.getAttributeCategoryList() != null) {
			this._AttributeCategoryList = new Vector<AttributeCategory>();
			this._AttributeCategoryList.addAll(cat.getAttributeCategoryList());
		}
		if (cat.getAttributeList() != null) {
			this._AttributeList = new Vector<Attribute>();
			this._AttributeList.addAll(cat.getAttributeList());
		}
		if (cat.getCategoryXML() != null) {
			// Cloning gives this object its own bytes, so later edits to one array do not show in
			// the other.
			this._CategoryXML = cat.getCategoryXML().clone();
		}
		// Assigned directly rather than through setCategoryXMLDirty, so copying the flag does not
		// itself mark the object modified.
		this._CategoryXMLDirty = cat.getCategoryXMLDirty();
	}

	protected String _Name = "";
	protected String _Description = "";
	@GraphJson(exclude=true)
	protected Vector<AttributeCategory> _AttributeCategoryList = new Vector<AttributeCategory>(5, 5);
	@JsonAdapter(value=CategoryAttributesAdapter.class)
	protected Vector<Attribute> _AttributeList = new Vector<Attribute>(5, 5);
	@JsonAdapter(value=XmlByteArrayAdapter.class)
	protected byte[] _CategoryXML;
	@GraphJson(exclude=true)
	protected boolean _CategoryXMLDirty;


	/**
	 * call clear before loading from the database to free used memory..
	 */
	@Override
	public void clear()
	{
		super.clear();
		_Name = "";
		_Description = "";
		this._AttributeCategoryList.removeAllElements();
		this._AttributeList.removeAllElements();
		// XML becomes a zero-length array rather than null, so getCategoryXMLAsString returns an
		// empty string after clear.
		this._CategoryXML = new byte[0];
		this._CategoryXMLDirty = false;
	}

	@Override
	public void copy(BaseObject base)
	{
	   // Throws ClassCastException if base is not a Category. Both lists are appended to, so
	   // entries already in this object are kept alongside the copied ones.
	   super.copy(base);
	   setName(((Category)base).getName());
	   setDescription(((Category)base).getDescription());
	   getAttributeCategoryList().addAll(((Category)base).getAttributeCategoryList());
	   getAttributeList().addAll(((Category)base).getAttributeList());
	   // The array reference is shared with base, not cloned as in the copy constructor.
	   setCategoryXML(((Category)base).getCategoryXML());
	   setCategoryXMLDirty(((Category)base).getCategoryXMLDirty());
	}

	public byte[] getCategoryXML()
	{
		return this._CategoryXML;
	}

	public void setCategoryXML(byte[] categoryXML)
	{
		this._CategoryXML = categoryXML;
		// Unlike the string setters, this marks the object modified on every call, even when the
		// same array is passed.
		this._Modified = true;
	}

	public String getName()
	{
		return this._Name;
	}

	public void setName(String newName)
	{
		// A null value is ignored and the current value kept.
		if (null == newName){
			return;
		}
		// _Modified is raised only on a real change: setting "A" when the name is already "A"
		// leaves the flag untouched.
		if (0 != newName.compareTo(_Name))
		{
			this._Name = newName;
			_Modified = true;
		}
	}

	public String getDescription()
	{
		return this._Description;
	}

	public void setDescription(String newDescription)
	{
		if (null == newDescription){
			return;
		}
		if (0 != newDescription.compareTo(_Description))
		{
			this._Description = newDescription;
			_Modified = true;
		}
	}

	public void setCategoryXMLDirty(boolean dirtyFlag)
	{
		// Only an actual change of the flag marks the object modified.
		if (dirtyFlag != this._CategoryXMLDirty)
		{
	    	this._Modified = true;
			this._CategoryXMLDirty = dirtyFlag;
		}
	}

	public boolean getCategoryXMLDirty()
	{
		return this._CategoryXMLDirty;
	}

	public boolean compareTo(Category group)
	{
		boolean retval = false;
		// Returns equality, not an ordering. The base fields are checked first, then name and
		// description; the attribute lists and XML are not compared.
		retval = super.compareTo(group);
		if (retval)
		{
			retval = (0 == _Name.compareTo(group.getName())) && (0 == _Description.compareTo(group.getDescription()));
		}
		return retval;
	}

    public Vector<AttributeCategory> getAttributeCategoryList() {
        return _AttributeCategoryList;
    }

	public Vector<Attribute> getAttributeList()
	{
		return _AttributeList;
	}

	/**
	 * replaces category attributes as they come from the database
	 * @param AttributeList
	 */
	public void loadAttributeList(Vector<Attribute> AttributeList)
	{
		// The old vector is emptied before the reference is replaced, so any caller still holding
		// it from getAttributeList sees it empty. The passed vector is kept by reference.
		this._AttributeList.removeAllElements();
		this._AttributeList = AttributeList;
	}


	/**
	 * Adds the attribute with the given id to the list if it is not found.
	 *
	 * @param attributeId
	 */
	public void addAttribute(String attributeId)
	{
		if (null != attributeId){
			boolean found = false;
			Attribute ac  = null;
			// The loop stops at the first match. IDs compare case-insensitively, so "ab" matches
			// an existing "AB".
			for(int i=0; ((i<_AttributeList.size()) && !found); i++){
				ac = _AttributeList.elementAt(i);
				if (0 == attributeId.compareToIgnoreCase(ac.getObjectID()))
				{
					found = true;
				}
			}
			if (!found)
			{
				ac = new Attribute();
				ac.setObjectID(attributeId);
				_AttributeList.addElement(ac);
		    }
		}
	}

	public void setAttributes(List<String> attributeIDs)
	{
		// The list is cleared first, so if the check fails the category ends up with no
		// attributes. Unlike addAttribute, duplicate IDs are not filtered out.
		_AttributeList.clear();
		if (CollectionUtils.checkForValue(attributeIDs))
		{
			List<Attribute> attributes = attributeIDs.stream().map(id -> {
				Attribute att = new Attribute();
				att.setObjectID(id);
				return att;
			}).collect(Collectors.toList());
			_AttributeList.addAll(attributes);
		}
	}


	public void removeAttribute(String AttributeId)
	{
		if (null != AttributeId){
			boolean found = false;
			Attribute currentAttr  = null;
			int i = -1;
			// The search runs from the end, and the break keeps i at the matched index for the
			// removal below.
			for(i=(_AttributeList.size()-1); i>=0; i--){
				currentAttr = _AttributeList.elementAt(i);
				if (0 == AttributeId.compareToIgnoreCase(currentAttr.getObjectID())){
					found = true;
					break;
				}
			}
			if (found){
			  // A loaded attribute stays in the list and is only flagged. An unloaded one is
			  // removed outright.
			  if (currentAttr.isLoaded()) {
				//mark it as deleted so that the business facade will know to delete it.
				currentAttr.setDeleted(true);
			  } else {
				 this._AttributeList.removeElementAt(i);
			  }
			}
		}
	}

	// Checks if any of the category attributes is calculated.
	public boolean hasCalculatedAttributes() {
		Vector<Attribute> attrs = getAttributeList();
		if (attrs != null) {
			for (Attribute attr : attrs) {
				// One attribute with a default expression is enough to return true.
				if (StringUtils.checkForValue(attr.getDefaultExpression())) {
					return true;
				}
			}
		}
	   return false;
	}

	public static HashMap<String, Category> hashByID(Vector<Category> categoryList)
	{
		HashMap<String, Category> result = new HashMap<>();
		if (null != categoryList)
		{
			for (Category aCat : categoryList)
			{
				// With duplicate IDs, the later category overwrites the earlier one. A null list
				// gives an empty map.
				result.put(aCat.getObjectID(), aCat);
			}
		}
		return result;
	}

	/**
	 * Compare this category an other category. Ignores modification date in order to compare the layout of two categories (attributes and categoryXML).
	 * @param category	The category to compare to
	 * @return			true if the category layout is identical
	 */
	public boolean categoryLayoutEquals(Category category){
		// compare attributeCategory ids
		Set<String> otherAttributeIDs = category.getAttributeCategoryList().stream().map(AttributeCategory::getAttributeID).collect(Collectors.toSet());
		// Sets ignore order and duplicates, so [a, b, a] and [b, a] compare equal.
		Set<String> currentAttributeIDs = this.getAttributeCategoryList().stream().map(AttributeCategory::getAttributeID).collect(Collectors.toSet());
		if (!Objects.equals(otherAttributeIDs, currentAttributeIDs)){
			return false;
		}

		// compare attribute ids
		otherAttributeIDs = category.getAttributeList().stream().map(BaseObject::getObjectID).collect(Collectors.toSet());
		currentAttributeIDs = this.getAttributeList().stream().map(BaseObject::getObjectID).collect(Collectors.toSet());
		if (!Objects.equals(otherAttributeIDs, currentAttributeIDs)){
			return false;
		}

		// first check for byte-identical categoryXML
		if (Arrays.equals(_CategoryXML, category.getCategoryXML())){
			return true;
		}

		// remove all dates and attribute ids from the categoryXML and then try again
		String thisCategory = null;
		// A null array stays null, so after normalisation null matches only null. A token such as
		// 12345_0000000001 (five digits, underscore, ten digits) is removed, along with the date
		// and timestamp elements.
		if (_CategoryXML != null) {
			thisCategory = new String(_CategoryXML, StandardCharsets.UTF_8)
					.replaceAll("<modificationDate>[^<]*</modificationDate>", "")				// modification date
					.replaceAll("<modificationTimeStamp>[^<]*</modificationTimeStamp>", "")		// modification timestamp
					.replaceAll("<attributeCategory><name>[^<]*</name>", "<attributeCategory>")					// name on attributeCategory elements
					.replaceAll("\\d{5}_\\d{10}", "");											// attribute ids
		}
		String otherCategory = null;
		if (category.getCategoryXML() != null){
			otherCategory = new String(category.getCategoryXML(), StandardCharsets.UTF_8)
					.replaceAll("<modificationDate>[^<]*</modificationDate>", "")				// modification date
					.replaceAll("<modificationTimeStamp>[^<]*</modificationTimeStamp>", "")		// modification timestamp
					.replaceAll("<attributeCategory><name>[^<]*</name>", "<attributeCategory>")					// name on attributeCategory elements
					.replaceAll("\\d{5}_\\d{10}", "");											// attribute ids
		}
		// Objects.equals is true when both strings are null and false when only one is null.
		return Objects.equals(thisCategory, otherCategory);
	}

	public String getCategoryXMLAsString(){
		// Bytes are decoded as UTF-8; null XML gives null rather than an empty string.
		return _CategoryXML != null ? new String(_CategoryXML, StandardCharsets.UTF_8) : null;
	}
}

/*
 * SAX handler that builds one Category from parse events. startElement raises an _in flag for a
 * recognized element, characters appends text to the matching string field, and endElement lowers
 * the flag. When an attribute_category element ends, its collected values become an
 * AttributeCategory that is added to the category's own list. When a restricted_set element ends,
 * the collected name, id, description and deleted text are copied onto the Category. Element names
 * are matched ignoring case. Nearly all of them are recognized only after a category element has
 * started. getCategory returns the result, and setCategory lets a caller supply the Category to
 * fill.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.AttributeCategory;
import com.dorviza.webcenter.src.root.Category;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Xml utility class used to convert Categories and CategoryLists in Xml
 */
public class CategoryXmlHandler implements ContentHandler
{

	/**
	 * Created lazily at the first attribute_category or restricted_set end unless a caller
	 * supplied one through setCategory.
	 */
	private Category _Category;
	/**
	 * Set when a category element starts; no end handler here clears it.
	 */
	private boolean _inView = false;
	private boolean _inDeleted = false;
	private boolean _inName = false;
	private boolean _inDescription = false;

	private boolean _inAttrCategoryList = false;
	private boolean _inAttrCategory = false;
	private boolean _inAttrCategoryDeleted = false;
	private boolean _inAttrID = false;
	private boolean _inCategoryID = false;
	private boolean _inDisplayOrder = false;

	/**
	 * Text accumulators, null until text arrives; a null value means the matching setter is not
	 * called.
	 */
	private String _ID;
	private String _Deleted;
	private String _Name;
	private String _Description;

	/**
	 * Points at the Category's own list, fetched once at the first attribute_category end; later
	 * entries go to that same list even if setCategory is called afterwards.
	 */
	private Vector<AttributeCategory> _AttributeCategoryList;
	private String _AttrCategoryID;
	private String _AttrCategoryDeleted;
	private String _AttrID;
	private String _CategoryID;
	private String _DisplayOrder;

	public CategoryXmlHandler()
	{
		_ID = null;
		_Deleted = null;
		_Name = null;
		_Description = null;

		_AttributeCategoryList = null;
		_AttrCategoryID = null;
		_AttrCategoryDeleted = null;
		_AttrID = null;
		_CategoryID = null;
		_DisplayOrder = null;

		_Category = null;

	}

	public void setDocumentLocator(Locator loc)
	{
	}

	public void startDocument() throws SAXException
	{
	}

	public void endDocument() throws SAXException
	{
	}

	public void startPrefixMapping(String prefix, String uri)
		throws SAXException
	{
	}

	public void endPrefixMapping(String prefix) throws SAXException
	{
	}

	public void startElement(String uri, String localName, String qName,
		Attributes atts) throws SAXException
	{

		// Only the id attribute is trimmed; element text is stored exactly as received, whitespace
		// included.
		if (qName.equalsIgnoreCase("category"))
		{
			// look for an id attribute
			String objectID = atts.getValue("id");
			if (objectID != null)
				_ID = objectID.trim();
			_inView = true;
		}
		else if (qName.equalsIgnoreCase("deleted") && _inView && !_inAttrCategory)
		{
			// Excluding attribute_category context sends a nested deleted element to the
			// attribute-category branch below instead.
			_inDeleted = true;
		}
		else if (qName.equalsIgnoreCase("name") && _inView)
		{
			_inName = true;
		}
		else if (qName.equalsIgnoreCase("description") && _inView)
		{
			_inDescription = true;
		}
		else if (qName.equalsIgnoreCase("attribute_category_list") && _inView)
		{
			_inAttrCategoryList = true;
		}
		else if (qName.equalsIgnoreCase("attribute_category") && _inView
			&& _inAttrCategoryList)
		{
			// look for an id attribute
			String objectID = atts.getValue("id");
			// A missing id attribute leaves any earlier value in place; it is cleared only when an
			// attribute_category or restricted_set element ends.
			if (objectID != null)
				_AttrCategoryID = objectID.trim();
			_inAttrCategory = true;
		}
		else if (qName.equalsIgnoreCase("deleted") && _inAttrCategory
			&& _inAttrCategoryList)
		{
			_inAttrCategoryDeleted = true;
		}
		else if (qName.equalsIgnoreCase("attr_id") && _inAttrCategory
			&& _inAttrCategoryList)
		{
			_inAttrID = true;
		}
		else if (qName.equalsIgnoreCase("category_id") && _inAttrCategory
			&& _inAttrCategoryList)
		{
			_inCategoryID = true;
		}
		else if (qName.equalsIgnoreCase("display_order") && _inAttrCategory
			&& _inAttrCategoryList)
		{
			_inDisplayOrder = true;
		}
	}

	public void endElement(String uri, String localName, String qName)
		throws SAXException
	{
		// Only fields that received text are applied, so values already on a supplied Category
		// survive; for example "TRUE" sets deleted, while "yes" clears it.
		if (qName.equalsIgnoreCase("restricted_set"))
		{
			if (_Category == null)
				_Category = new Category();

			// "1" or "true" (ignoring case) means deleted; any other text means not deleted.
			if (_Deleted != null)
				_Category.setDeleted(_Deleted.equalsIgnoreCase("1") || _Deleted.equalsIgnoreCase("true"));
			if (_Name != null)
				_Category.setName(_Name);
			if (_ID != null)
				_Category.setObjectID(_ID);
			if (_Description != null)
				_Category.setDescription(_Description);
				
			// Always marks the category as not loaded, whatever was parsed.
			_Category.setLoaded(false);
			// Clears per-element state so a later element starts fresh; _AttrCategoryDeleted, the
			// list reference and _inView are left as they are.
			_ID = null;

			_Deleted = null;
			_Name = null;
			_Description = null;

			_AttrCategoryID = null;
			_AttrID = null;
			_CategoryID = null;
			_DisplayOrder = null;

			_inDeleted = false;
			_inName = false;
			_inDescription = false;

			_inAttrCategoryList = false;
			_inAttrCategory = false;
			_inAttrID = false;
			_inCategoryID = false;
			_inDisplayOrder = false;
		}
		else if (qName.equalsIgnoreCase("deleted") && _inView && !_inAttrCategory)
		{
			_inDeleted = false;
		}
		else if (qName.equalsIgnoreCase("name") && _inView)
		{
			_inName = false;
		}
		else if (qName.equalsIgnoreCase("description") && _inView)
		{
			_inDescription = false;
		}
		else if (qName.equalsIgnoreCase("attribute_category_list") && _inView)
		{
			_inAttrCategoryList = false;
		}
		else if (qName.equalsIgnoreCase("attribute_category") && _inView
			&& _inAttrCategoryList)
		{
			// Ends one attribute category: its collected text becomes one entry in the category's
			// list.
			if (_Category == null)
				_Category = new Category();
			if (_AttributeCategoryList == null)
				_AttributeCategoryList = _Category.getAttributeCategoryList();

			AttributeCategory attributeCategory = new AttributeCategory();
			if (_AttrCategoryID != null)
				attributeCategory.setObjectID(_AttrCategoryID);
			if (_AttrCategoryDeleted != null)
				attributeCategory.setDeleted(_AttrCategoryDeleted.equalsIgnoreCase("1") || _AttrCategoryDeleted.equalsIgnoreCase("true"));
			if (_AttrID != null)
				attributeCategory.setAttributeID(_AttrID);
			if (_CategoryID != null)
				attributeCategory.setCategoryID(_CategoryID);
			// The text is not trimmed, so anything but a plain signed decimal, for example " 3",
			// throws NumberFormatException out of the parse.
			if (_DisplayOrder != null)
				attributeCategory.setDisplayOrder(new Integer(_DisplayOrder));

			// The list is the Category's own attribute category list.
			_AttributeCategoryList.addElement(attributeCategory);

			// Reset so values from this entry cannot leak into the next attribute_category.
			_AttrCategoryID = null;
			_AttrCategoryDeleted = null;
			_AttrID = null;
			_CategoryID = null;
			_DisplayOrder = null;

			_inDeleted = false;
			_inAttrCategory = false;
			_inAttrID = false;
			_inCategoryID = false;
			_inDisplayOrder = false;

		}
		else if (qName.equalsIgnoreCase("deleted") && _inAttrCategory
			&& _inAttrCategoryList)
		{
			_inAttrCategoryDeleted = false;
		}
		else if (qName.equalsIgnoreCase("attr_id") && _inAttrCategory
			&& _inAttrCategoryList)
		{
			_inAttrID = false;
		}
		else if (qName.equalsIgnoreCase("category_id") && _inAttrCategory
			&& _inAttrCategoryList)
		{
			_inCategoryID = false;
		}
		else if (qName.equalsIgnoreCase("display_order") && _inAttrCategory
			&& _inAttrCategoryList)
		{
			_inDisplayOrder = false;
		}
	}

	/**
	 * Text can arrive in several chunks for one element, so every field concatenates onto what it
	 * already holds rather than replacing it.
	 */
	public void characters(char ch[], int start, int length)
		throws SAXException
	{
		StringBuffer buf = new StringBuffer();
		buf.append(ch, start, length);

		// The branch order decides where text goes; display_order text is collected here, before
		// attribute-category text is handed on.
		if (_inDeleted && !_inAttrCategory)
		{
			if (null != _Deleted)
				_Deleted = _Deleted + buf.toString();
			else
				_Deleted = buf.toString();
		}
		else if (_inName)
		{
			if (null != _Name)
				_Name = _Name + buf.toString();
			else
				_Name = buf.toString();
		}
		else if (_inDescription)
		{
			if (null != _Description)
				_Description = _Description + buf.toString();
			else
				_Description = buf.toString();
		}
		else if (_inDisplayOrder)
		{
			if (null != _DisplayOrder)
				_DisplayOrder = _DisplayOrder + buf.toString();
			else
				_DisplayOrder = buf.toString();
		}
		else if (_inAttrCategoryList && _inAttrCategory)
		{
			// Reached for deleted, attr_id and category_id text inside an attribute_category.
			setAttrCategoryCharacters(ch, start, length);
		}
	}

	/**
	 * Appends one chunk to whichever attribute-category field is open; only one of its branches
	 * runs per call.
	 */
	protected void setAttrCategoryCharacters(char ch[], int start, int length)
		throws SAXException
	{
		StringBuffer buf = new StringBuffer();
		buf.append(ch, start, length);

		if (_inAttrCategoryDeleted)
		{
			if (null != _AttrCategoryDeleted)
				_AttrCategoryDeleted = _AttrCategoryDeleted + buf.toString();
			else
				_AttrCategoryDeleted = buf.toString();
		}
		else if (_inAttrID)
		{
			if (null != _AttrID)
				_AttrID = _AttrID + buf.toString();
			else
				_AttrID = buf.toString();
		}
		else if (_inCategoryID)
		{
			if (null != _CategoryID)
				_CategoryID = _CategoryID + buf.toString();
			else
				_CategoryID = buf.toString();
		}
		else if (_inDisplayOrder)
		{
			if (null != _DisplayOrder)
				_DisplayOrder = _DisplayOrder + buf.toString();
			else
				_DisplayOrder = buf.toString();
		}
	}

	public void ignorableWhitespace(char ch[], int start, int length)
		throws SAXException
	{
	}

	public void processingInstruction(String target, String data)
		throws SAXException
	{
	}

	public void skippedEntity(String name) throws SAXException
	{
	}

	public Category getCategory()
	{
		// Null when no attribute_category or restricted_set element has ended and no Category was
		// supplied.
		return _Category;
	}

	public void setCategory(Category category)
	{
		// A supplied Category is filled in place and its own attribute category list receives new
		// entries.
		this._Category = category;
	}
}

package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.src.root.BaseAttrValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

public class AttrValuesContainer implements Serializable
{
	static final long serialVersionUID = -2539374273766150352L;

	public static class PropertyKeys {
		public static final String DOC_AUTONAME_KEY = "autoname";
		public static final String EDITFIELD_KEY = "editfield";
		public static final String UPLOAD_DOC_TYPE_KEY = "upload_doc_type";

		public static final String COPY_ATTR_TEMPLATE_ID_KEY = "copyAttributesTemplateID";
		public static final String COPY_FROM_TEMPLATE_KEY = "copyFromTemplate";
		/** Document ID used to copy attributes from */
		public static final String COPY_ATTR_DOC_ID_KEY = "copyAttributesDocID";
		public static final String INSTANT_UPLOAD_ID = "instantUploadID";
		public static final String CATEGORY_ID_KEY = "categoryId";
		public static final String PCM_RETAIN_CONTENT_STATUS = "textcontent";
		public static final String USER_UNIT_KEY = "userunit";

		public static final String USER_ID = "userid";
		public static final String TEXTCONTENT_TEMPLATE_DOCVERSION_ID = "textcontent_template_docversionId";
		/**
		 * This property is intended to be set during a copy operation, when the copy attributes flag is on.
		 * This property will then have in value the type of the __original__ document we are copying. (For example: Library type)
		 */
		public static final String DOCUMENT_TEMPLATE_LIBRARY_TYPE = "document_template_library_type";
	}
	
	public static class PropertyValues {
		public static final String UPLOAD_DOC_TYPE_KEY_SOURCE_NEW = "doc_source_new";
	}
	
	// timezone offset in ms
	int 				_timezoneOffsetMS 	= 0;

	// hashtable of name-value pairs of properties
	Properties 			_properties 		= new Properties();

	// hashtable of attributevalues
	Hashtable<String,BaseAttrValue>  _attributes = new Hashtable<String,BaseAttrValue> ();


	Properties 			_projectAttributes	= null;


	
	public AttrValuesContainer()
	{
		super();
	}

	
	/**
	 * Add a new AttrValue instance to the container
	 * 
	 * @param key key of the object being store
	 * @param value instance of AttrValue (String/Integer/Date/...)
	 */
	public void setAttrValue(String key, BaseAttrValue value)
	{
		if (key!=null &&  value!=null)
			if (!_attributes.containsKey(key))
				_attributes.put (key, value);
	}

	/**
	 * Set attribute values based on an existing attribute vector
	 * 
	 * @param values
	 */
	public void setAttrValues(Vector<? extends BaseAttrValue> values)
	{
		if (values==null)
			return;

		Iterator<?> it = values.iterator();
		BaseAttrValue value;

		while (it.hasNext())
		{
			value = (BaseAttrValue)it.next();

			_attributes.put (value.getAttributeID(), value);
		}
	}


	public void setAttrValue(BaseAttrValue value){
		if(value==null)
			return;
		_attributes.put(value.getAttributeID(), value);		
	}
	
	
	
	
	/**
	 * @param key
	 * @return
	 */
	public BaseAttrValue getAttrValue( String key)
	{
		BaseAttrValue value = null;

		if (key!=null)
		{
			value = _attributes.get(key);
			
			// The stored value's ID is overwritten with the lookup key, so the returned object
			// always carries the key it was found under.
			if (value!=null)
				value.setAttributeID(key);
		}
		return value;
	}
	
	/**
	 * @param key
	 * @return
	 */
	public String getAttrStringValue( String key)
	{
		String ret = null;

		// A key with no stored value throws NullPointerException here, so check containsAttrValue
		// first.
		if (key!=null)
				ret = _attributes.get(key).getValueAsString(false);
			
		return ret;
	}

	/**
	 * @param key
	 * @return
	 */
	public BaseAttrValue getAttributeValue( String key)
	{
		BaseAttrValue ret = null;

		if (key!=null)
				ret = _attributes.get(key);
			
		return ret;
	}

	/**
	 * @param key
	 * @return
	 */
	public boolean containsAttrValue( String key)
	{
		boolean ret = false;

		if (key!=null)
				ret =_attributes.containsKey(key);
			
		return ret;
	}

	
	/**
	 * Returns the number of attributes on the current container
	 * 
	 * @return int
	 */
	public int  getNrAttributes(){
		return _attributes.size();
	}
	
	
	/**
	 * Return all AttrValues as enumeration keyed by Collection Keys
	 */
	public Enumeration<String> getAttrValuesKeys()
	{
		return _attributes.keys();
	}

	/**
	 * Return all AttrValues
	 */
	public List<BaseAttrValue> getAttrValues()
	{
		return _attributes.values().stream().collect(Collectors.toList());
	}

	public Map<String, String> getStringAttrValuesInMap()
	{
		// Keyed by each value's own attribute ID; two values with the same ID make toMap throw
		// IllegalStateException.
		return _attributes.values().stream().collect(Collectors.toMap(BaseAttrValue::getAttributeID,BaseAttrValue::getValueAsString));
	}

	/**
	 * Return the AttrValues as Set Keys
	 */
	public Set<String> getAttrValuesKeySet()
	{
		// This is the live key set of the table, so removing from it removes attributes from the
		// container.
		return _attributes.keySet();
	}
	
	public boolean getAttrIsModified()
	{
		Optional<BaseAttrValue> obj = _attributes.values().stream().filter(attr -> attr.isModified()).findFirst();
		return obj.isPresent();		
	}

	/**
	 * Add a new property to this object
	 * 
	 * @param key
	 * @param value
	 */
	public void putProperty( String key, String value) 
	{
		if (key!=null && value!=null)
			_properties.setProperty(key, value);
	}

	public void removeProperty( String key)
	{
		if(key!=null)
			_properties.remove(key);
	}

	/**
	 * Add a new property to this object
	 * 
	 * @param key
	 * @param value
	 */
	public void putProperty( String key, int value)
	{
		if (key!=null)
			_properties.setProperty(key, Integer.valueOf(value).toString());
	}
	
	/*
	 Data from passed object is appended to our container
	*****/
	public void putAllProperties(Properties inputProperties){
		_properties.putAll(inputProperties);
	} 	
	
	
	/**
	 * @param key
	 * @return
	 */
	public boolean containsProperty( String key)
	{
		boolean ret = false;

		if (key!=null)
				ret = _properties.containsKey(key);
			
		return ret;
	}

	/**
	 * Get the value of a custom property
	 * 
	 * @param key
	 * @return
	 */
	public String getProperty(String key)
	{
		String ret = null;

		if (key!=null)
			ret = _properties.getProperty (key);
			
		return ret;
	}

	/**
	 * Get the value of a custom property as int
	 * 
	 * @param key
	 * @return
	 */
	public int getPropertyInt( String key, int defaultValue)
	{
		int ret = defaultValue;

		if (key!=null)
		{
			if (_properties.containsKey(key))
			{
				String stringValue = _properties.getProperty(key);
				// A stored value that is not an integer throws NumberFormatException; the default
				// applies only when the key is absent.
				ret = Integer.parseInt(stringValue);
			}
		}
			
		return ret;
	}

	
	/**
	 * Store timezone issues for proper date conversion
	 * 
	 * @param offset in MS
	 */
	public void setTimezoneOffset(int offset)
	{
		_timezoneOffsetMS = offset;
	}

	/**
	 * Store timezone issues for proper data conversion
	 * 
	 * @return offset in MS
	 */
	public int getTimezoneOffset()
	{
		return _timezoneOffsetMS;
	}
	
	
	/**
	 * Set project attributes in this object
	 * 
	 * @param projAttr
	 */
	public void setProjectAttributes(Properties projAttr)
	{
		_projectAttributes = projAttr;
	}

	/**
	 * Return project attributes
	 * 
	 * null =  no project attributes available
	 *  
	 * @return
	 */
	public Properties getProjectAttributes()
	{
		return _projectAttributes;
	}
	
	/**
	 * Copies this container; the copy-attribute source properties, when present,
	 * are set to the passed document version ID.
	 * 
	 * @param docVersionID
	 * @return
	 */
	public AttrValuesContainer cloneForCopy(String docVersionID)
	{
		
		AttrValuesContainer newAttValue = new AttrValuesContainer();
		newAttValue._timezoneOffsetMS=_timezoneOffsetMS;

		if (_properties!=null){
			// Properties are copied so changing the copy's source IDs leaves the original's
			// properties untouched.
			newAttValue._properties = (Properties)_properties.clone();
			if(newAttValue._properties.containsKey(PropertyKeys.COPY_ATTR_TEMPLATE_ID_KEY)){
				newAttValue.putProperty(PropertyKeys.COPY_ATTR_TEMPLATE_ID_KEY, docVersionID);	
			}
			if(newAttValue._properties.containsKey(PropertyKeys.COPY_ATTR_DOC_ID_KEY)){
					newAttValue.putProperty(PropertyKeys.COPY_ATTR_DOC_ID_KEY, docVersionID);
			}	
		}
		
		if (_attributes!=null)
			newAttValue._attributes = (Hashtable<String, BaseAttrValue>)_attributes.clone();
		if (_projectAttributes!=null)
			newAttValue._projectAttributes = (Properties)_projectAttributes.clone();
			
		return newAttValue;
	}
}

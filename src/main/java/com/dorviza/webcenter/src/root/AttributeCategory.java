/*
 * Links an attribute to a category with a display order and an optional restricted attribute ID
 * for reference properties. Changes are tracked through the inherited _Modified flag. clear, copy
 * and compareTo each cover all four fields.
 */
package com.dorviza.webcenter.src.root;

import java.util.Objects;

public class AttributeCategory extends BaseObject implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	protected String _category_ID = "";
	protected String _attribute_ID = "";
	protected int _display_order = 0;
	protected String _refPropRestrictedAttrId = null;

	public void clear()
	{
		super.clear();
		_category_ID = "";
		_attribute_ID = "";
		_display_order = 0;
		_refPropRestrictedAttrId = null;
	}

	/**
	 * The source's category and attribute IDs must be non-null, because new String(null) throws
	 * NullPointerException. The restricted ID may be null and is assigned as is.
	 */
	public void copy( AttributeCategory aUser )
	{
		super.copy( aUser );
		_category_ID = new String( aUser.getCategoryID() );
		_attribute_ID = new String( aUser.getAttributeID() );
		_display_order = aUser.getDisplayOrder();
		_refPropRestrictedAttrId = aUser.getReferencePropRestrictedAttrId();
	}

	public boolean compareTo( AttributeCategory attrCat )
	{
		boolean retval = false;
		
		retval = super.compareTo( attrCat );
		if ( retval )
		{
			retval = 
			0 == _category_ID.compareTo( attrCat.getCategoryID() ) 
			&& 0 == _attribute_ID.compareTo( attrCat.getAttributeID() )
			&& attrCat.getDisplayOrder() == _display_order
			&& Objects.equals( attrCat.getReferencePropRestrictedAttrId(), _refPropRestrictedAttrId );
		}
		return retval;		
	}
	
	public String getAttributeID(){ return _attribute_ID; };
	public String getCategoryID(){ return _category_ID; };
	
	/**
	 * IDs are compared ignoring case, so changing only the case, say "abc" to "ABC", keeps the old
	 * value and leaves _Modified unchanged. A null argument is ignored.
	 */
	public void setAttributeID( String attribute_ID )
	{
		if ( null == attribute_ID ) return;
		if ( 0 != _attribute_ID.compareToIgnoreCase( attribute_ID ))
		{
			_attribute_ID = attribute_ID;
			_Modified = true;
		}
	}
	
	public void setCategoryID( String category_ID )
	{
		if ( null == category_ID ) return;
		if ( 0 != _category_ID.compareToIgnoreCase( category_ID ))
		{
			_category_ID = category_ID;
			_Modified = true;
		}
	}
	
	public int getDisplayOrder(){ return _display_order; };

	public void setDisplayOrder( int i )
	{
		if ( _display_order != i )
		{
			_display_order = i;
			_Modified = true;
		}
	}

	public String getReferencePropRestrictedAttrId(){ return _refPropRestrictedAttrId; };
	
	/**
	 * Null is a valid value here. Null to null changes nothing, and "x" to "x" changes nothing.
	 * Null to "x" or "x" to null stores the new value and sets _Modified.
	 */
	public void setReferencePropRestrictedAttrId( String refPropRestrictedAttrId )
	{
		if (( _refPropRestrictedAttrId != null || refPropRestrictedAttrId != null ) &&
				( _refPropRestrictedAttrId == null || !_refPropRestrictedAttrId.equals(refPropRestrictedAttrId)) )
		{
			_refPropRestrictedAttrId = refPropRestrictedAttrId;
			_Modified = true;
		}
	}
}

/*
 * Holds one external web connection's name, URL and short type code, and tracks changes through
 * the inherited _Modified flag. Each setter sets _Modified only when the stored value really
 * changes. clear(), copy() and compareTo() first call the base class and then handle the three
 * fields here.
 */
package com.dorviza.webcenter.src.extweb;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;

public class ExternalWebConnection extends BaseObject implements Serializable
{
	//constants
	private static final long serialVersionUID = -5432440243065136792L;

	// members
	protected String			_Name		= "";
	protected String 			_Url 		= "";
	/**
	 * The default HTML code is restored by clear(), so a new object and a cleared object share the
	 * same type.
	 */
	protected short				_Type		= Types.HTML;
	
	// connection types
	public class Types 
	{
		public static final short	HTML		= 0;
		public static final short	XML			= 1;
	}
	
	public String getName()
	{
		return _Name;
	}

	@Override
	public void clear()
	{
		super.clear();
		_Name		= "";
		_Url		= "";
		_Type		= Types.HTML;
	}

	/**
	 * Returns equality, not an ordering. The fields here are checked only when super.compareTo()
	 * is true; name and URL ignore case and type must match exactly.
	 */
	public boolean compareTo(ExternalWebConnection object)
	{
		boolean retval = false;
		retval = super.compareTo(object);
		if (retval)
		{
			retval = true;
			retval &= ((this._Name.equalsIgnoreCase(object.getName())) &&
					   (this._Url.equalsIgnoreCase(object.getUrl())) &&
					   (this._Type == object.getType()));
		}
		return retval;
	}
	
	public void copy(ExternalWebConnection object)
	{
		super.copy(object);
		this._Name		= object.getName();
		this._Url		= object.getUrl();
		this._Type		= object.getType();
	}
	
	/**
	 * The new object is built only from the argument; the receiver's own fields play no part.
	 */
	public ExternalWebConnection clone(ExternalWebConnection object)
	{
		ExternalWebConnection cloneObject = new ExternalWebConnection();
		cloneObject.copy(object);
		return cloneObject;
	}
	
	/**
	 * A null name is ignored. A change in case alone, such as "abc" to "ABC", leaves both _Name
	 * and _Modified untouched.
	 */
	public void setName(String newName)
	{
		if (null == newName)
			return;
		
		if (0 != newName.compareToIgnoreCase(_Name))
		{
			_Name = newName;
			_Modified = true;
		}
	}


	public String getUrl() {
		return _Url;
	}

	/**
	 * Null is stored as "", so passing null can clear the URL. As in setName, a change in case
	 * alone is not recorded.
	 */
	public void setUrl(String value) {
		if (value == null)
		{
			value = "";
		}
		
		if (!value.equalsIgnoreCase(_Url))
		{
			_Url = value;
			_Modified = true;
		}
	}

	public short getType() {
		return _Type;
	}

	public void setType(short value) {

		if (_Type != value)
		{
			_Type = value;
			_Modified = true;
		}
	}
}

package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * This class represents an internal restricted set.
 * 
 *  A restricted set is a list of values used to constrain the values used 
 *  for corresponding attribute.
 */

public class RestrictedSet extends BaseObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	protected String _Name;
	protected boolean _AllowManual;
	protected String _Attrib_Type_ID;
	protected boolean _isRTL;
	
	/**
	 * The list of values in this restricted set
	 */
	protected Vector<RestrictedSetValue> _ValuesList;
	
	/**
	 * The constructor for the restricted set object
	 */
	public RestrictedSet()
	{
		super();
		_Name = "";
		_AllowManual = false;
		_Attrib_Type_ID = "";
		_ValuesList = new Vector<RestrictedSetValue>(5, 5);
		_isRTL = false;
	}

	/**
	 * Clear this restricted set
	 */
	public void clear()
	{
		super.clear();
		
		_Name = "";
		_AllowManual = false;
		_Attrib_Type_ID = "";
		_ValuesList.removeAllElements();
		_isRTL = false;
	}

	/**
	 * Copies the data of the given restricted set into this one
	 */
	public void copy(RestrictedSet copyRestrictedSet)
	{
		_Name = new String(copyRestrictedSet.getName());
		_AllowManual = copyRestrictedSet.isAllowManual();
		_Attrib_Type_ID = new String(copyRestrictedSet.getAttributeTypeID());
		_isRTL = copyRestrictedSet.isRightToLeft();
		
		_ValuesList.removeAllElements();
		for (int i=0; i < copyRestrictedSet.getValuesList().size(); i++)
		{
			// Only the element references are copied, so both sets share the same value objects.
			_ValuesList.add(i, copyRestrictedSet.getValuesList().elementAt(i));
		}
		
		// The base fields are copied last, after this class's own fields.
		super.copy(copyRestrictedSet);
	}
	
	/**
	 * The same as copy, but leaves _ValuesList untouched
	 */
	public void copyWithoutValues(RestrictedSet copyRestrictedSet)
	{
		// The values list is left as it is, so this set keeps its own values beside the copied
		// name and type.
		_Name = new String(copyRestrictedSet.getName());
		_AllowManual = copyRestrictedSet.isAllowManual();
		_Attrib_Type_ID = new String(copyRestrictedSet.getAttributeTypeID());
		_isRTL = copyRestrictedSet.isRightToLeft();

		super.copy(copyRestrictedSet);
	}
	
	/**
	 * Get the set name
	 */
	public String getName()
	{
		return(_Name);
	}
	
	/**
	 * Get the manual state
	 */
	public boolean isAllowManual()
	{
		return(_AllowManual);
	}
	
	/**
	 * Get the attribute type's id
	 */
	public String getAttributeTypeID()
	{
		return(_Attrib_Type_ID);
	}

	/**
	 * Set the set name
	 */
	public void setName(String name)
	{
		// A null name is ignored, so the name is never null and later compareTo calls cannot fail
		// on it.
		if( null == name ) return;
		
		if (0 != name.compareTo(_Name))
		{
			_Name = name;
			_Modified = true;
		}
	}

	/**
	 * Set the manual state
	 */
	public void setAllowManual(boolean allow)
	{
		if (allow != _AllowManual)
		{
			_AllowManual = allow;
			_Modified = true;
		}
	}
	
	/**
	 * Set the attribute type id
	 */
	public void setAttributeTypeID(String type)
	{
		if(null != type)
		{
			if (0 != type.compareTo(_Attrib_Type_ID))
			{
				_Attrib_Type_ID = type;
				_Modified = true;
			}
		}
	}

	/**
	 * Compare this restricted set to another
	 */
	public boolean compareTo(RestrictedSet rset)
	{
		boolean retval = false;
		
		retval = super.compareTo(rset);
		
		if(retval)
		{
			// Names are compared without regard to case, while the attribute type ID must match
			// exactly, and the values list is not compared at all.
			retval =    (0==_Name.compareToIgnoreCase(rset.getName()))
			         && (_AllowManual == rset.isAllowManual())
			         && Objects.equals(_Attrib_Type_ID, rset.getAttributeTypeID())
			         && (_isRTL == rset.isRightToLeft())
			            ;
		}
		
		return(retval);
	}

	/**
	 * Get the values list
	 */
	public Vector<RestrictedSetValue> getValuesList()
	{
		return(_ValuesList);
	}
	
	/**
	 * Set values list from a string - each value separated by a given delimiter value
	 */
	public void setValuesFromString(String valueString, String delimiter)
	{
		if (false == StringUtils.checkForValue(valueString)) return;

		// The delimiter is used as a regular expression, so a character such as "|" must be
		// escaped. Surrounding whitespace of the whole string is trimmed, but not that of each
		// value.
		String[] values = valueString.trim().split(delimiter);
		
		setValuesFromStrings(values);
	}

	/**
	 * Set values list from an array of strings.
	 * Existing values are marked as deleted, not removed.
	 */
	public void setValuesFromStrings(String[] values)
	{
		for (RestrictedSetValue oldValue: _ValuesList)
		{
			// Old values stay in the list marked as deleted, and the new ones are added after
			// them, so the list grows with each call.
			oldValue.setDeleted(true);
		}
		
		for (String value : values)
		{
			RestrictedSetValue rsv = new RestrictedSetValue();
			rsv.setStringValue(value);
			_ValuesList.add(rsv);
		}
	}
	
	/**
	 * Set values list
	 */
	public void setValuesList(List<RestrictedSetValue> valuesList)
	{
		if(valuesList == _ValuesList)
			valuesList = new Vector<RestrictedSetValue>(valuesList);
		_ValuesList.clear();
		
		if(valuesList != null)
		{
			// The list is cleared first, so a null argument leaves an empty list that is still
			// marked as modified.
			_ValuesList.addAll(valuesList);
		}
		
		_Modified = true;
	}
	
	/**
	 * Right-to-left only applies to sets of attribute type "00001_0000000001"
	 */
	public boolean isRightToLeft()
	{
	    // The RTL flag is stored for any type but reported only for this one attribute type ID;
	    // for every other type it always reads as false.
	    if (_Attrib_Type_ID.equals( "00001_0000000001" ))
	    {
	        return _isRTL;
	    }
	    return false;
	}
	
	public void setRightToLeft(boolean rtl)
	{
	    // For other attribute types the call is ignored and the modified flag is left as it was.
	    if (_Attrib_Type_ID.equals( "00001_0000000001" ))
	    {
    	    if (_isRTL != rtl)
    	    {
    	        _isRTL = rtl;
    	        _Modified = true;
    	    }
	    }
	}
	
    public boolean areValuesEqual(RestrictedSet other)
    {
        // Values are compared by their text in list order, so the same values in a different order
        // count as unequal.
        if (_ValuesList.size() != other._ValuesList.size()) return false;

        for (int i = 0; i < _ValuesList.size(); ++i) 
        {
            RestrictedSetValue rsv1 = _ValuesList.get(i);
            RestrictedSetValue rsv2 = other. _ValuesList.get(i);
            
            if (!Objects.equals(rsv1.getValueAsString(), rsv2.getValueAsString())) return false;
        }
        return true;
    }
	public boolean isYesNoCheckbox()
	{
		if (_ValuesList.isEmpty())
		{
			return false;
		}
		
		// This is true only for exactly two values, "yes" then "no", matched case sensitively. A
		// list that still holds values marked as deleted does not match.
		return _ValuesList.size() == 2 
                && "yes".equals(_ValuesList.get(0).getValueAsString())
                && "no".equals(_ValuesList.get(1).getValueAsString());
	}

}

/*
 * Holds one value of a predefined userfield: its own id, the owning userfield's id, and a data
 * object that is a String, Integer, Float or Double. Setters ignore null and raise a modified
 * flag; typed setters raise it only when the value actually changes. Readers turn the data back
 * into text or a number, falling back to "" or -1.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class PredefinedUserfieldValue implements Serializable
{
	protected String _Id = "";
	protected String _PredefinedId = "";
	protected Object _DataObject = null;
	/**
	 * Cleared only by clear(); copy leaves it untouched.
	 */
	protected boolean _Modified = false;

	/**
	* Constructor
	*/
	public PredefinedUserfieldValue()
	{
	}


/**
 * clear
 */
public void clear()
{
	_Id = "";
	_PredefinedId = "";
	_DataObject=null;
	_Modified=false;
}
	/**
	 * copy
	 * @param value
	 */
	public void copy(PredefinedUserfieldValue value)
	{
		_Id = value.getId();
		_PredefinedId = value.getPredefinedId();
		// Stores the text form, so an Integer 5 in the source becomes the String "5" here, and the
		// typed getters then return -1.
		_DataObject = value.getValueAsString();
	}


/**
 * clone
 * @param inObject
 * @return
 */
public static PredefinedUserfieldValue clone(PredefinedUserfieldValue inObject)
{
    // Goes through the setters, so the clone reports modified even when the source did not,
    // because the ids are never null; a null data object is skipped and stays null.
    PredefinedUserfieldValue cloneObject = new PredefinedUserfieldValue();
	cloneObject.setDataObject(inObject.getDataObject());
	cloneObject.setId(inObject.getId());
	cloneObject.setPredefinedId(inObject.getPredefinedId());
    return(cloneObject);
}

/**
 * getDataObject
 * @return
 */
public Object getDataObject()
{
    return(_DataObject);
}

/**
 * getId
 * @return
 */
public String getId()
{
    return(_Id);
}


/**
 * getPredefinedId
 * @return
 */
public String getPredefinedId() {
	return _PredefinedId;
}

/**
 * setDataObject
 * @param object
 */
public void setDataObject(Object object)
{
    // Null is ignored, so these setters cannot clear a field; only clear() resets it.
    if (object != null)
    {
        _DataObject = object;
        _Modified = true;
    }
}

/**
 * setId
 * @param id
 */
public void setId(String id)
{
    if (id != null)
    {
        _Id = id;
        _Modified = true;
    }
}

/**
 * setPredefinedId
 * @param predefinedId
 */
public void setPredefinedId(String predefinedId) {
	if (predefinedId != null) {
		_PredefinedId = predefinedId;
		_Modified = true;
	}
}

/**
 * setStringValue
 * @param value
 */
public void setStringValue(String value)
{
	// A String is replaced only when compareTo finds a difference, so writing the same text keeps
	// the modified flag as it was; data of any other type is always replaced.
	if (_DataObject!=null)
		if (_DataObject instanceof String)
		{
			if (0!=((String)_DataObject).compareTo(value))
			{
				_DataObject=value;
				_Modified = true;
			}
		}
		else
		{
			_DataObject = value;
			_Modified = true;
		}
	else
	{
		_DataObject = value;
		_Modified = true;
	}
}

/**
 * setIntValue
 * @param value
 */
public void setIntValue(int value)
{
	// For example, an Integer 3 set to 3 stays unmodified, while a String "3" is replaced by
	// Integer 3 and marked modified.
	if (_DataObject!=null)
		if (_DataObject instanceof Integer)
		{
			if (value!=((Integer)_DataObject).intValue())
			{
				_DataObject=new Integer(value);
				_Modified = true;
			}
		}
		else
		{
			_DataObject = new Integer(value);
			_Modified = true;
		}
	else
	{
		_DataObject = new Integer(value);
		_Modified = true;
	}
}

/**
 * setFloatValue
 * @param value
 */
public void setFloatValue(float value)
{
	if (_DataObject!=null)
		if (_DataObject instanceof Float)
		{
			if (value!=((Float)_DataObject).floatValue())
			{
				_DataObject=new Float(value);
				_Modified = true;
			}
		}
		else
		{
			_DataObject = new Float(value);
			_Modified = true;
		}
	else
	{
		_DataObject = new Float(value);
		_Modified = true;
	}
}

/**
 * setDoubleValue
 * @param value
 */
public void setDoubleValue(double value)
{
	if (_DataObject!=null)
		if (_DataObject instanceof Double)
		{
			if (value!=((Double)_DataObject).doubleValue())
			{
				_DataObject=new Double(value);
				_Modified = true;
			}
		}
		else
		{
			_DataObject = new Double(value);
			_Modified = true;
		}
	else
	{
		_DataObject = new Double(value);
		_Modified = true;
	}
}

/**
 * getValueAsString
 * @return
 */
public String getValueAsString()
{
	// Data of any type other than these four yields "", the same as null.
	if (_DataObject!=null)
		if (_DataObject instanceof String)
			return (String)_DataObject;
		else if (_DataObject instanceof Integer)
			 return ((Integer)_DataObject).toString();
		 else if (_DataObject instanceof Float)
				 return ((Float)_DataObject).toString();
			  else if (_DataObject instanceof Double)
					 return ((Double)_DataObject).toString();
						  else return "";
	else return "";
}

/**
 * getValueAsDouble
 * @return
 */
public double getValueAsDouble()
{
	// No conversion between types: Integer, Float or String data gives -1, which looks the same as
	// a stored -1.0.
	double retval=-1;
	if (_DataObject!=null)
		if (_DataObject instanceof Double)
			retval=((Double)_DataObject).doubleValue();
	return retval;
}

/**
 * getValueAsFloat
 * @return
 */
public double getValueAsFloat()
{
	// Returns the float widened to double, or -1 when the data is not a Float.
	double retval=-1;
	if (_DataObject!=null)
		if (_DataObject instanceof Float)
			retval=((Float)_DataObject).floatValue();
	return retval;
}

/**
 * getValueAsInt
 * @return
 */
public double getValueAsInt()
{
	// Returns the int widened to double, or -1 when the data is not an Integer.
	int retval=-1;
	if (_DataObject!=null)
		if (_DataObject instanceof Integer)
			retval=((Integer)_DataObject).intValue();
	return retval;
}


}

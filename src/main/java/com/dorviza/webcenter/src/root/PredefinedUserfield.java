package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents a predefined
 * userfield.
 * 
 *
 */
public class PredefinedUserfield implements Serializable
{
    protected String _Id = "";
    protected String _Name = "";
    protected boolean _AllowManual = false;
    protected String _Unit_ID = "";
    protected boolean _Modified = false;
    /**
     * Starts with room for 5 elements and grows by 5 at a time.
     */
    protected Vector _ValuesList = new Vector(5, 5);
    
    /**
     * Clears all fields.
     */
    public void clear()
    {
        _Id = "";
        _Name = "";
        _AllowManual = false;
        _Unit_ID = "";
        _Modified = false;
        _ValuesList.removeAllElements();
    }
    
    /**
     * Copies another predefined userfield
     * into this one.
     * @param copyElement
     */
    public void copy(PredefinedUserfield copyElement)
    {
		_Id = copyElement.getId();
		_Name = copyElement.getName();
		_AllowManual = copyElement.isAllowManual();
		_Unit_ID = copyElement.getUnitID();
		// The modified flag is copied too, so the copy reports the same state as its source.
		_Modified = copyElement.isModified();
		// The values are copied into this object's own vector, so later changes to the source list
		// do not show up here; the elements themselves are shared.
		_ValuesList.removeAllElements();
		_ValuesList.addAll(copyElement.getValuesList());

    }

    /**
     * Method isAllowManual.
     * @return boolean True if manual values are allowed.
     */
    public boolean isAllowManual()
    {
        return _AllowManual;
    }

    /**
     * Method getId.
     * @return String Returns the ID.
     */
    public String getId()
    {
        return _Id;
    }
    
    /**
     * Method isModified.
     * @return boolean True if the object has been modified.
     */
    public boolean isModified()
    {
    	return _Modified;
    }
    
    /**
     * Method getName.
     * @return String The name of this object.
     */
    public String getName()
    {
        return _Name;
    }
    
    /**
     * Method getUnitID.
     * @return The unit ID.
     */
    public String getUnitID()
    {
    	return _Unit_ID;
    }
    
    /**
     * Method getValuesList.
     * @return Vector The vector of values of this userfield.
     */
    public Vector getValuesList()
    {
        // Returns the live vector, not a copy, so callers that change it change this object
        // without setting the modified flag.
        return _ValuesList;
    }

    /**
     * Method setAllowManual sets whether manual values are allowed.
     * @param b
     */
    public void setAllowManual(boolean b)
    {
		_AllowManual = b;
		_Modified = true;
    }

    /**
     * Method setId sets the ID of this userfield.
     * Null is ignored.
     * @param str
     */
    public void setId(String str)
    {
    	if (str != null)
    	{
    		_Id = str;
    		_Modified = true;
    	}
    }

    /**
     * Method setModified.
     * @param b - If the object has been edited.
     */
    public void setModified(boolean b)
    {
    	_Modified = b;
    }
    
    /**
     * Method setName. Sets the name. Null is ignored.
     * @param name
     */
    public void setName(String name)
    {
    	if (name != null)
    	{
    		_Name = name;
    		_Modified = true;
    	}
    }

    /**
     * Method setUnitID. Sets the unit ID. Null is ignored.
     * @param unitId
     */
    public void setUnitID(String unitId)
    {
    	if (unitId != null)
    	{
    		_Unit_ID = unitId;
    		_Modified = true;
    	}
    }
    
    /**
     * Method setValuesList. Sets the list of values.
     * @param vector
     */
    public void setValuesList(Vector vector)
    {
		// Unless the same vector is passed back, the old vector is emptied before it is replaced, so anyone
		// still holding the previous list sees it become empty; the new vector is kept, not copied.
		if (vector != _ValuesList)
			_ValuesList.removeAllElements();
		_ValuesList = vector;
		_Modified = true;
    }
}

/*
 * Holds one link between a task type and a specification (attribute) ID, plus a required flag and
 * a display order, on top of the shared BaseObject state. The string setters ignore null and set
 * the shared _Modified flag only when the value changes, while the flag and order setters set it
 * on every call. A static helper picks an entry out of a list by its object ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;

import java.io.Serializable;
import java.util.Vector;

public class WcTaskTypeSpecification extends BaseObject implements Serializable { 
	private static final long serialVersionUID = -8824723558359951193L;
	
	protected String _taskType_ID = "";
	protected String _attribute_ID = "";
	protected boolean _isRequired = false;
	protected int _displayOrder=0;
    
    public void copy(WcTaskTypeSpecification object) { 
        //Copy the base items first.        
        super.copy(object);
        // Reads through the getters, so the copy takes the source's current field values.
        this._taskType_ID = object.getTaskTypeID();  
        this._attribute_ID = object.getSpecificationID();  
        this._isRequired = object.isRequired();  
        this._displayOrder = object.getDisplayOrder();  
    }

	public String getSpecificationID() {
		return this._attribute_ID;
	}

	public void setSpecificationID(String attribute_id) { 
        if ( null == attribute_id ) {
            return;
        }
		// compareTo returns zero for equal strings, so setting the same ID again leaves the object
		// unmodified.
		if ( 0 != attribute_id.compareTo(this._attribute_ID) )
		{
			this._attribute_ID = attribute_id;
			_Modified = true;
		}
		
	}

	public String getTaskTypeID() {
		return this._taskType_ID;
	}

	public void setTaskTypeID(String type_ID) { 
        if ( null == type_ID ) {
            return;
        }
		if ( 0 != type_ID.compareTo(this._taskType_ID) )
		{
			this._taskType_ID = type_ID;
			_Modified = true;
		}
		
	}
	
    public void clear()
    { 
        super.clear(); 
        _taskType_ID = ""; 
        _attribute_ID = ""; 
        _isRequired = false; 
    }

	public boolean isRequired() {
		return this._isRequired;
	}

	public void setIsRequired( boolean value ) { 
		this._isRequired = value;
		_Modified = true;
		
	}
	
	public int getDisplayOrder() {
		return this._displayOrder;
	}

	public void setDisplayOrder(int order) { 
		this._displayOrder = order;
		_Modified = true;
		
	}
	
	
	
	public static WcTaskTypeSpecification findSpecificationValueViewInListByID( String taskSpecID,
			Vector<WcTaskTypeSpecification> taskTypeSpecList )
	{
		// Returns null at once for a null or empty list, or when the ID has no value according to
		// StringUtils.checkForValue.
		if( !VectorUtils.isEmptyOrNull( taskTypeSpecList ) && StringUtils.checkForValue( taskSpecID ))
		{
			for( WcTaskTypeSpecification taskTypeSpec : taskTypeSpecList )
			{
				// Matches on the object ID, ignoring case and skipping null entries, and the first
				// match wins; for example "ab12" finds an entry whose ID is "AB12".
				if( taskTypeSpec !=null && taskSpecID.equalsIgnoreCase( taskTypeSpec.getObjectID() ))
				{
					return taskTypeSpec;
				}
			}
		}
		return null;
	}
	
	
	

}

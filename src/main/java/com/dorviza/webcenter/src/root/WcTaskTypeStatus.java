/*
 * Pairs a task type ID with a status ID on top of the BaseObject state. The setters ignore null
 * and mark the object modified only when the value changes.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;

public class WcTaskTypeStatus extends BaseObject implements Serializable { 
	protected String _TaskTypeID = "";
	protected String _StatusID = "";
    
    public class InitialStatuses { 
        public static final String Created = "00001_0000000001";
        public static final String InProgress = "00001_0000000002";
        public static final String Completed = "00001_0000000003";
    }

    public void clear()
    { 
        super.clear();
        _TaskTypeID = ""; 
        _StatusID = ""; 
    }
    
    /**
     * Builds a separate copy, setting the base flags and the object ID first and then the two IDs
     * through their setters.
     */
    public static WcTaskTypeStatus clone( WcTaskTypeStatus cloneFrom )
    { 
        WcTaskTypeStatus object = new WcTaskTypeStatus();
        
        object.setModified( cloneFrom.isModified() );
        object.setDeleted( cloneFrom.isDeleted() );
        object.setLoaded( cloneFrom.isLoaded() );
        
        if ( null != cloneFrom.getModTimeStamp() )
        { 
            // The timestamp is cloned so the copy does not share the mutable Timestamp object with
            // the source; a null timestamp stays unset.
            object.setModTimeStamp((Timestamp)cloneFrom.getModTimeStamp().clone() );
        }
        
        object.setObjectID( cloneFrom.getObjectID() );

        object.setStatusID( cloneFrom.getStatusID() );
        object.setTaskTypeID( cloneFrom.getTaskTypeID() );
        
        return object;
    }
    
	public String getStatusID() {
		return _StatusID;
	}

	public void setStatusID(String item_Name) { 
        if ( null == item_Name )
        { 
            return;
        }
        
		// compareTo returns zero for equal strings, so setting the same ID again does not mark the
		// object modified.
		if ( 0 != item_Name.compareTo(_StatusID) )
		{
			_StatusID = item_Name;
			_Modified = true;
		}
		
	}

	public String getTaskTypeID() {
		return _TaskTypeID;
	}

	public void setTaskTypeID(String task_Type_ID) 
	{ 
        if ( null == task_Type_ID )
        { 
            return;
        }
		if ( 0 != task_Type_ID.compareTo(_TaskTypeID) )
		{
			_TaskTypeID = task_Type_ID;
			_Modified = true;
		}
		
	}

}

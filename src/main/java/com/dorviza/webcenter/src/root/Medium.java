/*
 * Holds a medium record as a pair of board and flute IDs on top of the base object's identity and
 * state, and tracks whether either ID has changed. The setters accept only non-null values that
 * differ from the current one, so both IDs are never null and the modified flag is raised only on
 * a real change. clear, copy, clone and compareTo each extend the base class handling with these
 * two fields.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class Medium extends BaseObject implements Serializable {
	//------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------
    protected	String      _BoardID = "";
    protected	String      _FluteID = "";
    //------------------------------------------------------------------------------
    // Member Methods
    //------------------------------------------------------------------------------
    @Override
    public	void		clear()						      { super.clear(); _BoardID = ""; _FluteID = ""; }
    public	void		copy(Medium medium)				  {  super.copy(medium); _BoardID = medium.getBoardID(); _FluteID = medium.getFluteID();  }
    /**
     * Builds a new Medium from the argument, not from this instance, copying identity and state
     * flags one by one; since a fresh Medium starts with empty IDs, passing non-empty IDs through
     * the setters sets the modified flag on the clone.
     */
    public	Medium		clone(Medium medium)				  {
    	Medium clonedMedium = new Medium();
    	clonedMedium.setObjectID(medium.getObjectID());
    	clonedMedium.setLoaded(medium.isLoaded());
    	clonedMedium.setDeleted(medium.isDeleted());
    	clonedMedium.setModTimeStamp(medium.getModTimeStamp());
    	clonedMedium.setBoardID(medium.getBoardID());
    	clonedMedium.setFluteID(medium.getFluteID());
    	return clonedMedium;
    }
    public    boolean		compareTo(Medium medium) {
    	boolean	retval = false;
        retval = super.compareTo(medium);
        // Both fields are never null, so this is a plain equality test; each check runs only while
        // all earlier ones matched, so the result is true only if the base fields and both IDs are
        // equal.
        if ( retval )    retval = ( 0 == _BoardID.compareTo(medium.getBoardID()) );
        if ( retval )    retval = ( 0 == _FluteID.compareTo(medium.getFluteID()) );
        return retval;
    }
    //------------------------------------------------------------------------------
    // Accessors
    //------------------------------------------------------------------------------
	public String getBoardID() {
		return _BoardID;
	}
	public void setBoardID(String boardID) {
		// Null or an equal value leaves both the field and the modified flag untouched, e.g.
		// calling setBoardID("B1") twice marks the object modified only on the first call.
		if ( (null != boardID) && (0 != boardID.compareTo(_BoardID)) ) {
			_BoardID = boardID;
			_Modified = true;
		}
	}
	public String getFluteID() {
		return _FluteID;
	}
	public void setFluteID(String fluteID) {
		if ( (null != fluteID) && (0 != fluteID.compareTo(_FluteID)) ) {
			_FluteID = fluteID;
			_Modified = true;
		}
	}
    //------------------------------------------------------------------------------
}

/*
 * Describes one workflow status, made up of a name, a language tag, a type code, a display order
 * and an icon. A few built-in statuses are identified by fixed id constants. Setters raise
 * _Modified only on real changes, and the icon setters also raise _ModifiedIcon, which
 * successfulUpdate clears along with the base state. The static helpers order statuses either by a
 * fixed rank derived from the id or by display order.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class WcStatus extends BaseObject implements Serializable {

    private static final long serialVersionUID = -5868401925628856001L;

    /**
     * Fixed ids and names of the built-in statuses; getSequenceNumberFromID gives a rank to the
     * first three ids.
     */
    public static class Status {
    public static final short AllStatuses = 0;
	public static final String CreatedID 			   = "00001_0000000001";
	public static final String InProgressID			   = "00001_0000000002";
	public static final String CompletedID			   = "00001_0000000003";
	public static final String WorkflowErrorID			   = "00001_0000000004";
	public static final String WorkflowCanceledID			   = "00001_0000000005";
	
	public static final String CreatedName				   = "Created";
	public static final String InProgressName			   = "In Progress";
	public static final String CompletedName			   = "Completed";
	public static final String WorkflowErrorName = "Workflow Error";
	public static final String WorkflowCanceledName = "Workflow Canceled";
}

    public static class StatusTypes {
    	public static final short NotStarted		= 1;
    	public static final short Active			= 2;
    	public static final short Completed			= 3;
    	public static final short Failed			= 4;
    	public static final short Rejected			= 5;
    	public static final short Cancelled			= 6;
    }

	protected String    _StatusName       = "";
	protected String    _LanguageTag	= "";
	protected short	    _StatusType = StatusTypes.NotStarted;
	@Deprecated
	protected String    _IconName         = "";
	protected String    _IconID           = null;
	protected int	    _DisplayOrder	= 0;

	protected boolean  _ModifiedIcon = false;

	/**
	 * The timestamp is cloned so the two objects do not share one mutable Timestamp. The setters
	 * raise _Modified and _ModifiedIcon on the new object, so both flags are copied from cloneFrom
	 * only at the end; moving those two lines earlier would leave the flags set whatever cloneFrom
	 * held.
	 */
	public static WcStatus clone(WcStatus cloneFrom){
    	WcStatus object = new WcStatus();

    	// Copiamos los campos de BaseObject
    	object.setDeleted(cloneFrom.isDeleted());
    	object.setLoaded(cloneFrom.isLoaded());
    	object.setIconName(cloneFrom.getIconName());
    	object.setIconID(cloneFrom.getIconID());
    	object.setObjectID(cloneFrom.getObjectID());
    	object.setStatusName(cloneFrom.getStatusName());
    	object.setLanguageTag(cloneFrom.getLanguageTag());
    	object.setDisplayOrder(cloneFrom.getDisplayOrder());
    	object.setStatusType(cloneFrom.getStatusType());

    	// Hacemos clone del TimeStamp
    	if (null != cloneFrom.getModTimeStamp()) {
    		object.setModTimeStamp((Timestamp)cloneFrom.getModTimeStamp().clone());
    	}

    	object.setModified(cloneFrom.isModified());
    	object.setModifiedIcon(cloneFrom.isModifiedIcon());
return (object);
    }

    /**
    * Extends BaseObject's copy to copy the fields beyond ids
    * 
    * @param base - Object to be replicated in this object
    */
    public void copy (WcStatus base) {
	// setIconName and setIconID mark the icon as modified, so setModifiedIcon runs after them to
	// take base's flag instead.
	super.copy(base);
	setDisplayOrder( base.getDisplayOrder() );
	setStatusName( new String(base.getStatusName()) );
	setLanguageTag( new String(base.getLanguageTag()) );
	setIconName( new String(base.getIconName()) );
	setIconID(base.getIconID());
	setModifiedIcon(base.isModifiedIcon());
	setStatusType(base.getStatusType());
    }

    @Override
    public void clear() {
	super.clear();
	_StatusName = "";
	_LanguageTag = "";
	_IconName = "";
	_IconID = null;
	_DisplayOrder = 0;
	_StatusType = StatusTypes.NotStarted;
	_ModifiedIcon = false;
    }

	public int getDisplayOrder() {
		return _DisplayOrder;
	}

	public void setDisplayOrder(int display_Order) {
		if (display_Order != _DisplayOrder) {
			_DisplayOrder =  display_Order;
			_Modified = true;
		}
	}
	
	public short getStatusType() {
		return _StatusType;
	}

	public boolean isCompletedBasedOnStatusType () {
	    // True only for Completed and Failed; Rejected and Cancelled return false.
	    return _StatusType == StatusTypes.Completed || _StatusType == StatusTypes.Failed;
	}
	
	public void setStatusType(short statusType) {
		if (statusType != _StatusType ) {
			_StatusType =  statusType;
			_Modified = true;
		}
	}

	public String getStatusName() {
		return(_StatusName);
	}    				
	public void setStatusName(String statusName) {
	    if (null == statusName) {
		return;
	    }

	    if (0 != statusName.compareTo(_StatusName)) {
		_StatusName = statusName;
		_Modified = true;
	    }
	}
	
	public String getLanguageTag() {
		return(_LanguageTag);
	}    				
	public void setLanguageTag(String langTag) {
	    if (null == langTag) {
		return;
	    }

	    if (0 != langTag.compareTo(_LanguageTag)) {
		_LanguageTag = langTag;
		_Modified = true;
	    }
	}

	@Deprecated
	public String getIconName() {
		return(_IconName);
	}    				
	public void setIconName(String url) {
	    if (null == url) {
		return;
	    }

	    if (!Objects.equals(url, _IconName)) {
		_IconName = url;
		_Modified = true;
		_ModifiedIcon = true;
	    }
	}

	public String getIconID() {
		return _IconID;
	}
	
	public void setIconID(String id) {
		// Accepts null, which clears the icon id, or an id that passes IdGenerator.isIDFormat; any
		// other value is silently ignored. An equal id changes nothing, so the flags stay as they
		// were.
		if (!IdGenerator.isIDFormat(id) && id != null) return;
		if (Objects.equals(id, _IconID)) return;

		_IconID = id;
		_Modified = true;
		_ModifiedIcon = true;
	}

    public void setIcon (Icon icon) {
	// Sets the id and then the name; if the icon's id fails the format check it is dropped but the
	// file name is still taken, and a null icon throws NullPointerException.
	setIconID( icon.getObjectID() );
	setIconName( icon.getFileName() );
    }
    
    public void resetIcon () {
	// Unlike the setters, this always raises both flags, even when no icon was set.
	_IconName = "";
	_IconID = null;
	_Modified = true;
	_ModifiedIcon = true;
    }

    public boolean isModifiedIcon() {
	return _ModifiedIcon;
    }

        public void setModifiedIcon(boolean modifiedIcon) {
	_ModifiedIcon = modifiedIcon;
    }
    
    @Override
    public void successfulUpdate() {
	super.successfulUpdate();

	_ModifiedIcon = false;
    }

    public static int getSequenceNumberFromID(String statusID) {
    	// Ranks ids, compared case-insensitively. Created gets 1, In Progress 1000 and Completed
    	// Integer.MAX_VALUE-1. Every other id, including the workflow error and canceled ids, gets
    	// 1001, so it falls between In Progress and Completed. A null id ranks last at
    	// Integer.MAX_VALUE.
    	if (statusID == null) {
    		return Integer.MAX_VALUE;
    	}
    	final int inProgressConst = 1000;
    	if (statusID.equalsIgnoreCase(Status.CreatedID)) {
    		return 1;
    	} else if (statusID.equalsIgnoreCase(Status.InProgressID)) {
    		return inProgressConst;
    	} else if (statusID.equalsIgnoreCase(Status.CompletedID)) {
    		return Integer.MAX_VALUE-1;
    	} else {
    		return inProgressConst+1; // non-default status should come before completed but after In Progress
    	}    	
    }
    
    // Comparator used in Collections.sort()
    private static Comparator<WcStatus> statusComparator = new Comparator<WcStatus>() {
        @Override
        public int compare(WcStatus w1, WcStatus w2) {
        	// Orders by ascending display order by subtracting the two values.
        	return w1.getDisplayOrder() - w2.getDisplayOrder();
        }
    };
    
    public static void sortStatusesByDisplayOrderNumber(List<WcStatus> statusesList) {
        // Sorts the given list in place; Collections.sort is stable, so statuses with equal
        // display order keep their existing relative order.
        Collections.sort(statusesList, statusComparator);
    }

}

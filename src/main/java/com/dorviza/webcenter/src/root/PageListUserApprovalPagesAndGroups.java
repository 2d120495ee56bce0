/*
 * Holds, for one page index, the group, user, delegate, approver, approver group and forwarded
 * approver IDs linked to an approval status row, plus a signed flag. The fields are public. Most
 * setters set the inherited _Modified flag only when a value actually changes. compareTo checks
 * the base fields and then most of these fields, and copy fills this object from another. clone
 * builds and returns a new object instead of filling this one.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

/**
 * This class serves in storing group related information for a user in regards
 * to approvals.
 * 
 *
 */
public class PageListUserApprovalPagesAndGroups extends BaseObject implements Serializable {

	private static final long serialVersionUID = -6241241521305401105L;

	public String _GroupID, _UserID, _DelegateID;
	public int _VersionPageIndex;
	public String _ApprovalStatusRowID;
	public boolean _SignedApproval;
	public String _ApproverID, _ApproverGroupID, _forwardedApproverID;

	/**
	 * All strings start empty, because compareTo and the case-insensitive setters call methods on
	 * the current value.
	 */
	public PageListUserApprovalPagesAndGroups() {
		super();
		this._GroupID = "";
		this._UserID = "";
		this._ApproverID = "";
		this._ApproverGroupID = "";
		this._forwardedApproverID = "";
		this._DelegateID = "";
		this._VersionPageIndex = 0;
		this._ApprovalStatusRowID = "";
		this._SignedApproval = false;
	}

	@Override
	public void clear(){
		super.clear();
		this._UserID = "";
		this._GroupID = "";
		this._ApproverID = "";
		this._ApproverGroupID = "";
		this._forwardedApproverID = "";
		this._DelegateID = "";
		this._VersionPageIndex = 0;
		this._ApprovalStatusRowID = "";
		this._SignedApproval = false;
	}

	/**
	 * Returns an equality flag, not an ordering. String fields match ignoring case, and the
	 * approver group ID is not compared.
	 */
	public boolean compareTo(PageListUserApprovalPagesAndGroups object) {
		boolean retval = false;

		retval = super.compareTo(object);
		if (retval) {
			retval = object._VersionPageIndex == this._VersionPageIndex
				&& 0 == this._GroupID.compareToIgnoreCase(object.getGroupID())
				&& 0 == this._ApproverID.compareToIgnoreCase(object.getApproverID())
				&& 0 == this._UserID.compareToIgnoreCase(object.getUserID())
				&& 0 == this._DelegateID.compareToIgnoreCase(object.getDelegateID())
				&& 0 == this._ApprovalStatusRowID.compareToIgnoreCase(object.getApprovalStatusRowID())
				&& 0 == this._forwardedApproverID.compareToIgnoreCase(object.getForwardedApprovalID())
				&& this._SignedApproval == object.getSignedApproval()
				;
		}

		return retval;
	}

	/**
	 * Copies the base state and then every field except the delegate ID and the approver group ID,
	 * which keep this object's values.
	 */
	public void copy(PageListUserApprovalPagesAndGroups object) {
		super.copy(object);

		this._VersionPageIndex = object._VersionPageIndex;
		this._GroupID = object.getGroupID();
		this._UserID = object.getUserID();
		this._ApprovalStatusRowID = object._ApprovalStatusRowID;
		this._SignedApproval = object.getSignedApproval();
		this._ApproverID = object.getApproverID();
		this._forwardedApproverID = object.getForwardedApprovalID();
	}

	/**
	 * The object argument is the source; this instance is neither read nor changed. The new object
	 * gets a fresh String for the object ID and its own Timestamp copy when one exists.
	 */
	public PageListUserApprovalPagesAndGroups clone(PageListUserApprovalPagesAndGroups object) {
		PageListUserApprovalPagesAndGroups cloneObject = new PageListUserApprovalPagesAndGroups();

		cloneObject.setObjectID(new String(object._ObjectId));

		cloneObject.setModified(object._Modified);
		cloneObject.setDeleted(object._Deleted);
		cloneObject.setLoaded(object._Loaded);

		if (null != object._modTimeStamp) {
			cloneObject.setModTimeStamp((Timestamp) object._modTimeStamp.clone());
		}

		cloneObject._GroupID = object.getGroupID();
		cloneObject._ApproverID = object.getApproverID();
		cloneObject._ApproverGroupID = object.getApproverGroupId();
		cloneObject._DelegateID = object.getDelegateID();
		cloneObject._UserID = object.getUserID();
		cloneObject._ApprovalStatusRowID = object._ApprovalStatusRowID;
		cloneObject._VersionPageIndex = object._VersionPageIndex;
		// These two go through setters after setModified. So a forwarded ID different from "" or a
		// signed flag of true sets _Modified to true on the clone.
		cloneObject.setForwardedApprovalID(object.getForwardedApprovalID());
		cloneObject.setSignedApproval(object.getSignedApproval());
		
		return cloneObject;
	}

	public int getVersionPageIndex() {
		return this._VersionPageIndex;
	}
	
	/**
	 * Stores the index without comparing it and without marking the object modified.
	 */
	public void setVersionPageIndex(int index){
		_VersionPageIndex = index;
	}

	public String getGroupID() {
		return this._GroupID;
	}

	public String getApproverID() {
		return this._ApproverID;
	}
	
	public String getApproverGroupId()
	{
		return this._ApproverGroupID;
	}

	public String getUserID() {
		return this._UserID;
	}

	public void setGroupID(String value) {
		if (null == value){
			return;
		}

		if (0 != _GroupID.compareToIgnoreCase(value)){
			_GroupID = value;
			_Modified = true;
		}
	}

	/**
	 * Each argument in ID format replaces a different current value, using an exact comparison. An
	 * argument not in ID format replaces the current value, as given, only when that current value
	 * is in ID format. For example, ("U1", "G2") over approver U0 and group G2 changes only the
	 * approver and marks the object modified.
	 */
	public void setApproverID(String approverID, String approverGroupID) {
		if(IdGenerator.isIDFormat(approverID)) {
			if (!approverID.equals(_ApproverID)) {
                _ApproverID = approverID;
                _Modified = true;
			}
		} else if(IdGenerator.isIDFormat(_ApproverID)) {
            _ApproverID = approverID;
            _Modified = true;
		}

		if(IdGenerator.isIDFormat(approverGroupID)) {
			if (!approverGroupID.equals(_ApproverGroupID)) {
				_ApproverGroupID = approverGroupID;
				_Modified = true;
			}
		} else if(IdGenerator.isIDFormat(_ApproverGroupID)) {
            _ApproverGroupID = approverGroupID;
            _Modified = true;
		}
	}

	public void setUserID(String value) {
		if (null == value){
			return;
		}

		if (0 != _UserID.compareToIgnoreCase(value)){
			_UserID = value;
			_Modified = true;
		}
	}

	public String getApprovalStatusRowID() {
		return _ApprovalStatusRowID;
	}

	/**
	 * Writes the field that getApprovalStatusRowID reads. Null is ignored, and a change of case
	 * alone is not stored.
	 */
	public void setApprovalRowID(String value) {
		if (null == value)
			return;

		if (0 != _ApprovalStatusRowID.compareToIgnoreCase(value)) {
			_ApprovalStatusRowID = value;
			_Modified = true;
		}
	}

	public String getDelegateID() {
		return _DelegateID;
	}

	/**
	 * Accepts null and compares exactly, unlike setGroupID and setUserID; setForwardedApprovalID
	 * below works the same way.
	 */
	public void setDelegateID(String value) {
		if (!Objects.equals(value, _DelegateID)) {
			_DelegateID = value;
			this.setModified(true);
		}
	}
	
	public String getForwardedApprovalID() {
		return _forwardedApproverID;
	}

	public void setForwardedApprovalID(String forwardedApprovalID) {
		if (!Objects.equals(_forwardedApproverID, forwardedApprovalID)) {
			_forwardedApproverID = forwardedApprovalID;
			_Modified = true;
		}
	}

	public boolean getSignedApproval() {
		return _SignedApproval;
	}

	public void setSignedApproval(boolean isSignedApproval) {
		if (_SignedApproval != isSignedApproval) {
			_SignedApproval = isSignedApproval;
			this.setModified(true);
		}
	}
}

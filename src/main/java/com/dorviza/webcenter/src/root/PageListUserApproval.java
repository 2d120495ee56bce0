/*
 * Models one user's approval decision on a page of a document version and tracks changes to it.
 * Each setter stores a value only when it differs from the current one, and then sets the
 * inherited _Modified flag, so callers can tell whether the object needs saving. copy, clone and
 * compareTo carry or check this state together with the base class fields. setApprovalIdentity
 * keeps approver identity, identity group, forwarded approver and group consistent: it either
 * records a forwarded approver and blanks the others, or records direct approver IDs. Rejection
 * reasons are held as one string that parseAndGetReasonsForRejection splits into reason and
 * category pairs, which sortReasonsAlphabetically can then order.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * This class holds information regarding the user's approval status of the
 * respective page. It holds the page, document version, project and user id,
 * the approval status and a comment explaining the selected approval status.
 * These properties are set by a top level module when calling the methods stated
 * below.
 * 
 *
 */
public class PageListUserApproval extends BaseObject implements Serializable {
	private static final long serialVersionUID = 1L;
	
	protected String _DocVersionID;
	/**
	 * These start as empty strings, but they do not all stay non-null. setApprovalIdentity sets
	 * _forwardedApprovalID to null when no forwarded approver in ID format is given, and
	 * setDelegateID accepts null.
	 */
	protected String _DocID, _ProjectID, _UserID, _DelegateID, _GroupID, _ApproverIdentityID, _ApproverIdentityGroupID, _forwardedApprovalID;
	protected int _VersionPageIndex;
	/**
	 * setStageID and setStageName can make _StageID and _StageName null. The other strings on this
	 * line have setters that ignore null.
	 */
	protected String _PageName, _ApprovalStatus, _ApprovalComment, _ApprovalRowID, _StageID, _StageName;
	protected int _StageCounter;
	protected String _CopiedFrom;
	protected int _CopiedFromVersion;
	protected Timestamp _CopiedFromSubmittedDate;
	protected boolean _SignedApproval;
	protected String _ReasonsForRejection;
	protected Timestamp _SubmittedDate;
	
	public static String APPROVE_ALL_PAGES = "all";
	
	/**
	 * Strings start empty rather than null, because the case-insensitive setters and compareTo
	 * call methods on the current value. The copy source and both dates start as null, the copy
	 * version as -1 and the stage counter as 1.
	 */
	public PageListUserApproval() {
		_DocVersionID = "";
		_DocID = "";
		_ProjectID = "";
		_UserID = "";
		_DelegateID = "";
		_GroupID = "";
		_ApproverIdentityID = "";
		_ApproverIdentityGroupID = "";
		_forwardedApprovalID = "";
		_VersionPageIndex = 0;
		_PageName = "";
		_ApprovalStatus = "";
		_ApprovalComment = "";
		_ApprovalRowID = "";
		_StageID = "";
		_StageName = "";
		_StageCounter = 1;
		_CopiedFrom = null;
		_CopiedFromVersion = -1;
		_SignedApproval = false;
		_ReasonsForRejection = "";
		_SubmittedDate = null;
		_CopiedFromSubmittedDate = null;
	}

	/**
	 * Runs the base class clear first, then resets each field listed below to the value the
	 * constructor gives it.
	 */
	@Override
	public void clear() {
		super.clear();
		_DocVersionID = "";
		_DocID = "";
		_ProjectID = "";
		_UserID = "";
		_GroupID = "";
		_ApproverIdentityID = "";
		_ApproverIdentityGroupID = "";
		_forwardedApprovalID = "";
		_VersionPageIndex = 0;
		_PageName = "";
		_ApprovalStatus = "";
		_ApprovalComment = "";
		_ReasonsForRejection = "";
		_ApprovalRowID = "";
		_StageID = "";
		_StageName = "";
		_StageCounter = 1;
		_SignedApproval = false;
		_CopiedFrom = null;
		_CopiedFromVersion = -1;
		_SubmittedDate = null;
		_CopiedFromSubmittedDate = null;
	}

	/**
	 * Returns an equality flag, not an ordering. It is false unless the base comparison passes,
	 * and then every listed field must match. Most strings match ignoring case. Delegate ID and
	 * submitted date must be exactly equal. The forwarded ID, stage ID and stage name match null
	 * only to null. The copy source, copy version and copy submitted date take no part.
	 */
	public boolean compareTo(PageListUserApproval object) {
		boolean retval = false;

		retval = super.compareTo(object);
		if (retval) {
			retval = 0 == _DocVersionID.compareToIgnoreCase(object.getDocVersionID())
					&& object._VersionPageIndex == this.getVersionPageIndex()
					&& 0 == _PageName.compareToIgnoreCase(object.getPageName())
					&& 0 == _DocID.compareToIgnoreCase(object.getDocID())
					&& 0 == _ProjectID.compareToIgnoreCase(object.getProjectID())
					&& 0 == _UserID.compareToIgnoreCase(object.getUserID())
					&& Objects.equals(_DelegateID, object.getDelegateID())
					&& 0 == _ApprovalStatus.compareToIgnoreCase(object.getApprovalStatus())
					&& 0 == _ApprovalComment.compareToIgnoreCase(object.getApprovalComment())
					&& 0 == _GroupID.compareToIgnoreCase(object.getGroupID()) 
					&& 0 == _ApprovalRowID.compareToIgnoreCase(object.getApprovalRowID())
					&& 0 == _ApproverIdentityID.compareToIgnoreCase(object.getApprovalIdentity())
					&& 0 == _ApproverIdentityGroupID.compareToIgnoreCase(object.getApprovalIdentityGroup())
					&& equalsIgnoreCaseOrNull(_forwardedApprovalID, object.getForwardedApprovalID())
					&& equalsIgnoreCaseOrNull(_StageID, object.getStageID())
					&& equalsIgnoreCaseOrNull(_StageName, object.getStageName())
					&& 0 == _ReasonsForRejection.compareToIgnoreCase(object.getReasonsForRejection())
					&& Objects.equals(_SubmittedDate, object.getSubmittedDate())
					&& object._StageCounter == this.getStageCounter()
					&& _SignedApproval == object.getSignedApproval();
		}

		return retval;
	}

	/**
	 * Null-aware, case-insensitive equality: two nulls match, a null never matches a non-null, and
	 * otherwise compareToIgnoreCase decides. For example ("Review", "REVIEW") gives true and
	 * (null, "x") gives false.
	 */
	private static boolean equalsIgnoreCaseOrNull(String a, String b) {
		return a == null ? b == null : b != null && 0 == a.compareToIgnoreCase(b);
	}

	/**
	 * Assigns each field from object after super.copy has run. Strings and timestamps are shared
	 * references, so both objects point at the same Timestamp instances.
	 */
	public void copy(PageListUserApproval object) {
		super.copy(object);

		this._DocVersionID = object.getDocVersionID();
		this._DocID = object.getDocID();
		this._ProjectID = object.getProjectID();
		this._VersionPageIndex = object.getVersionPageIndex();
		this._PageName = object.getPageName();
		this._ApprovalStatus = object.getApprovalStatus();
		this._UserID = object.getUserID();
		this._DelegateID = object.getDelegateID();
		this._GroupID = object.getGroupID();
		this._ApproverIdentityID = object.getApprovalIdentity();
		this._ApproverIdentityGroupID = object.getApprovalIdentityGroup();
		this._forwardedApprovalID = object.getForwardedApprovalID();
		this._ApprovalComment = object.getApprovalComment();
		this._ReasonsForRejection = object.getReasonsForRejection();
		this._ApprovalRowID = object.getApprovalRowID();
		this._StageID = object.getStageID();
		this._StageName = object.getStageName();
		this._StageCounter = object.getStageCounter();
		this._CopiedFrom = object.getCopiedFrom();
		this._CopiedFromVersion = object.getCopiedFromVersion();
		this._SignedApproval = object.getSignedApproval();
		this._SubmittedDate = object.getSubmittedDate();
		this._CopiedFromSubmittedDate = object.getCopiedFromSubmittedDate();
	}

	/**
	 * Unlike copy, this sets the base fields one by one. The object ID gets a new String, and the
	 * modification timestamp gets its own Timestamp clone when one is present.
	 */
	public void clone(PageListUserApproval object) {
		this.setObjectID(new String(object._ObjectId));
		this.setModified(object._Modified);
		this.setDeleted(object._Deleted);
		this.setLoaded(object._Loaded);

		if (null != object._modTimeStamp) {
			this.setModTimeStamp((Timestamp) object._modTimeStamp.clone());
		}

		this._DocVersionID = object.getDocVersionID();
		this._DocID = object.getDocID();
		this._ProjectID = object.getProjectID();
		this._VersionPageIndex = object.getVersionPageIndex();
		this._PageName = object.getPageName();
		this._ApprovalStatus = object.getApprovalStatus();
		this._UserID = object.getUserID();
		this._DelegateID = object.getDelegateID();
		this._GroupID = object.getGroupID();
		this._ApproverIdentityID = object.getApprovalIdentity();
		this._ApproverIdentityGroupID = object.getApprovalIdentityGroup();
		this._forwardedApprovalID = object.getForwardedApprovalID();
		// These setters run after setModified, so any of them that changes a field sets _Modified
		// to true again, even when the source was unmodified.
		this.setApprovalComment(object.getApprovalComment());
		this.setReasonsForRejection(object.getReasonsForRejection());
		this.setApprovalRowID(object.getApprovalRowID());
		this.setStageID(object.getStageID());
		this.setStageName(object.getStageName());
		this.setStageCounter(object.getStageCounter());
		this.setCopiedFrom(object.getCopiedFrom());
		this.setCopiedFromVersion(object.getCopiedFromVersion());
		this._SignedApproval = object.getSignedApproval();
		this._SubmittedDate = object.getSubmittedDate();
		this._CopiedFromSubmittedDate = object.getCopiedFromSubmittedDate();
	}

	public String getDocVersionID() {
		return this._DocVersionID;
	}

	public String getDocID() {
		return this._DocID;
	}

	public String getProjectID() {
		return this._ProjectID;
	}

	/**
	 * Like the other string setters below, this ignores null and compares ignoring case. Changing
	 * "doc1" to "DOC1" therefore neither stores the new spelling nor marks the object modified.
	 */
	public void setDocVersionID(String value) {
		if (null == value) {
			return;
		}
		if (0 != _DocVersionID.compareToIgnoreCase(value)) {
			_DocVersionID = value;
			_Modified = true;
		}
	}

	public void setDocID(String value) {
		if (null == value) {
			return;
		}
		if (0 != _DocID.compareToIgnoreCase(value)) {
			_DocID = value;
			_Modified = true;
		}
	}

	public void setProjectID(String value) {
		if (null == value) {
			return;
		}
		if (0 != _ProjectID.compareToIgnoreCase(value)) {
			_ProjectID = value;
			_Modified = true;
		}
	}

	public String getUserID() {
		return this._UserID;
	}

	public String getGroupID() {
		return this._GroupID;
	}
	
	public String getApprovalRowID() {
		return this._ApprovalRowID;
	}

	public void setApprovalRowID(String value) {
		if (null == value)
			return;

		if (0 != _ApprovalRowID.compareToIgnoreCase(value)) {
			_ApprovalRowID = value;
			_Modified = true;
		}
	}

	public void setUserID(String value) {
		if (null == value) {
			return;
		}
		if (0 != _UserID.compareToIgnoreCase(value)) {
			_UserID = value;
			_Modified = true;
		}
	}

	public void setGroupID(String value) {
		if (null == value) {
			return;
		}
		if (0 != _GroupID.compareToIgnoreCase(value)) {
			_GroupID = value;
			_Modified = true;
		}
	}

	public String getPageName() {
		return this._PageName;
	}

	public void setPageName(String value) {
		if (null == value) {
			return;
		}
		if (0 != _PageName.compareToIgnoreCase(value)) {
			_PageName = value;
			_Modified = true;
		}
	}
	
	public String getApprovalIdentity() {
		return this._ApproverIdentityID;
	}
	
	public String getApprovalIdentityGroup() {
		return this._ApproverIdentityGroupID;
	}
	
	public String getForwardedApprovalID() {
		return this._forwardedApprovalID;
	}
	
	/**
	 * Passes null for the approver and the group. A value in ID format becomes the forwarded
	 * approver and blanks approver identity, identity group and group. Any other value takes
	 * setApprovalIdentity's non-forwarded branch with null approver IDs.
	 */
	public void setForwardedApprovalID(String value) {
		setApprovalIdentity(null, null, value);
	}
	
	/**
	 * Returns _GroupID only when it is in ID format and the approver identity is either not in ID
	 * format or names the same ID ignoring case. For example, group G1 with approver identity G1
	 * returns G1, while group G1 with approver identity U7 (both in ID format) returns null.
	 */
	public String getGroupIDToCompare() {
		if(!IdGenerator.isIDFormat(_GroupID)) {
			return null;
		} else if(IdGenerator.isIDFormat(_ApproverIdentityID)) {
			if(_ApproverIdentityID.equalsIgnoreCase(_GroupID)) {
				return _GroupID;
			} else {
				return null;
			}
		} else {
			return _GroupID;
		}
	}

	public void setApprovalIdentity(String approverID, String approverGroupID, String forwardedApprover) {
		// A forwarded approver in ID format takes precedence, and approverID and approverGroupID
		// are then ignored.
		if(IdGenerator.isIDFormat(forwardedApprover)) {
			if(!Objects.equals(_forwardedApprovalID, forwardedApprover)) {
				_Modified = true;
				_forwardedApprovalID = forwardedApprover;
			}
			// Objects.equals(x, null) is true only when x is null. So each of these three fields
			// that is non-null, including one that is already empty, is set to empty and marks the
			// object modified.
			if(!Objects.equals(_ApproverIdentityID, null)) {
				_ApproverIdentityID = "";
				_Modified = true;
			}
			if(!Objects.equals(_ApproverIdentityGroupID, null)) {
				_ApproverIdentityGroupID = "";
				_Modified = true;
			}
			if(!Objects.equals(_GroupID, null)) {
				_GroupID = "";
				_Modified = true;
			}
		} else {
			// Without a forwarded approver this field becomes null, not empty, and compareTo's
			// null-aware check for it handles that.
			if(!Objects.equals(_forwardedApprovalID, null)) {
				_Modified = true;
				_forwardedApprovalID = null;
			}
			// An approver ID in ID format replaces a different current one, using an exact,
			// case-sensitive comparison. Otherwise a current value in ID format is blanked, and
			// any other current value is left unchanged. The group ID below follows the same rule.
			if(IdGenerator.isIDFormat(approverID)) {
				if (!approverID.equals(_ApproverIdentityID)) {
					_Modified = true;
					_ApproverIdentityID = approverID;
				}
			} else {
				if (IdGenerator.isIDFormat(_ApproverIdentityID)) {
					_ApproverIdentityID = "";
					_Modified = true;
				}
			}
	
			if(IdGenerator.isIDFormat(approverGroupID)) {
				if (!approverGroupID.equals(_ApproverIdentityGroupID)) {
					_Modified = true;
					_ApproverIdentityGroupID = approverGroupID;
				}
			} else {
				if (IdGenerator.isIDFormat(_ApproverIdentityGroupID)) {
					_ApproverIdentityGroupID = "";
					_Modified = true;
				}
			}
		}
	}

	public String getApprovalStatus() {
		return this._ApprovalStatus;
	}
	
	/**
	 * True only when the status is in ID format and exactly equals one of two fixed status IDs;
	 * the match is case-sensitive.
	 */
	public boolean isApproved() {
		if(IdGenerator.isIDFormat(_ApprovalStatus)) {
			return _ApprovalStatus.equals("00001_0000000003") || _ApprovalStatus.equals("00001_0000000006");
		} else {
			return false;
		}
	}
	
	/**
	 * Same test as isApproved, but against a different set of three fixed status IDs.
	 */
	public boolean isForcedStatus() {
		if(IdGenerator.isIDFormat(_ApprovalStatus)) {
			return _ApprovalStatus.equals("00001_0000000005") || _ApprovalStatus.equals("00001_0000000007") || _ApprovalStatus.equals("00001_0000000004");
		} else {
			return false;
		}
	}

	public String getApprovalComment() {
		return this._ApprovalComment;
	}
	
	public String getReasonsForRejection() {
		return this._ReasonsForRejection;
	}
	
	/**
	 * Null is stored as empty. Unlike most setters here, the comparison is case-sensitive, so a
	 * change of case alone is stored and marks the object modified.
	 */
	public void setReasonsForRejection(String reasonsForRejection) {
		if(reasonsForRejection == null) reasonsForRejection = "";
		if(!_ReasonsForRejection.equals(reasonsForRejection)) {
            _ReasonsForRejection = reasonsForRejection;
            _Modified=true;
        }
	}
	
	/**
	 * Entries are separated by " | ", and each entry is either a reason or a reason, " @ " and a
	 * category. For example, "Typo @ Text | Layout" yields (Typo, Text) and (Layout, null).
	 */
	public List<Pair<String,String>> parseAndGetReasonsForRejection() {
		List<Pair<String,String>> result = new ArrayList<Pair<String,String>>();
		// split with the default limit drops trailing empty entries. An empty stored string still
		// yields one empty entry, so the result then holds ("", null).
		String[] reasonsSplit = _ReasonsForRejection.split(" \\| ");
		for(String reasonAndCategory : reasonsSplit) {
			// Limit -1 keeps a trailing empty category, so "Typo @ " gives (Typo, ""). An entry
			// with two or more " @ " separators splits into three or more parts and adds nothing
			// to the result.
			String[] reasonAndCategorySplit = reasonAndCategory.split(" @ ", -1);
			if(reasonAndCategorySplit.length == 1) {
				result.add(new Pair<String, String>(reasonAndCategorySplit[0], null));
			} else if(reasonAndCategorySplit.length == 2) {
				result.add(new Pair<String, String>(reasonAndCategorySplit[0], reasonAndCategorySplit[1]));
			}
		}
		return result;
	}

	/**
	 * Sorts the list in place. Entries with a category come first, ordered by category and then by
	 * reason, ignoring case. Entries with a null category come last, ordered by reason. For
	 * example, (B,null),(Z,Art),(A,Art) becomes (A,Art),(Z,Art),(B,null). Reasons are dereferenced
	 * directly, so none may be null.
	 */
	public static void sortReasonsAlphabetically(List<Pair<String,String>> reasons) {
		Collections.sort(reasons, new Comparator<Pair<String,String>>() {
			@Override
			public int compare(Pair<String, String> o1, Pair<String, String> o2) {
				if(o1.getRight() == null && o2.getRight() == null) {
					return o1.getLeft().compareToIgnoreCase(o2.getLeft());
				} else if(o1.getRight() == null) {
					return 1;
				} else if(o2.getRight() == null) {
					return -1;
				} else {
					int compareCategory = o1.getRight().compareToIgnoreCase(o2.getRight());
					if(compareCategory == 0) {
						return o1.getLeft().compareToIgnoreCase(o2.getLeft());
					} else {
						return compareCategory;
					}
				}
			}
		});
	}

	public void setApprovalStatus(String value) {
		if (null == value) {
			return;
		}
		if (0 != _ApprovalStatus.compareToIgnoreCase(value)) {
			_ApprovalStatus = value;
			_Modified = true;
		}
	}

	public void setApprovalComment(String value) {
		if (null == value) {
			return;
		}
		if (0 != _ApprovalComment.compareToIgnoreCase(value)) {
			_ApprovalComment = value;
			_Modified = true;
		}
	}

	public int getVersionPageIndex() {
		return this._VersionPageIndex;
	}

	public void setVersionPageIndex(int value) {
		if (_VersionPageIndex != value) {
			_VersionPageIndex = value;
			_Modified = true;
		}
	}

	public Timestamp getSubmittedDate() {
		return _SubmittedDate;
	}

	/**
	 * Stores the value without comparing it and without marking the object modified;
	 * setCopiedFromSubmittedDate behaves the same way.
	 */
	public void setSubmittedDate(Timestamp submittedDate) {
		this._SubmittedDate = submittedDate;
	}

	public String getStageID() {
		return _StageID;
	}
	
	public String getCopiedFrom() {
		return _CopiedFrom;
	}
	
	public int getCopiedFromVersion() {
		return _CopiedFromVersion;
	}
	
	public Timestamp getCopiedFromSubmittedDate() {
		return this._CopiedFromSubmittedDate;
	}
	
	public void setCopiedFromSubmittedDate(Timestamp _CopiedFromSubmittedDate) {
		this._CopiedFromSubmittedDate = _CopiedFromSubmittedDate;
	}
	
	public String getStageName() {
		return _StageName;
	}
	
	public int getStageCounter() {
		return _StageCounter;
	}

	public void setStageCounter(int counter) {
		if (counter != _StageCounter) {
			_StageCounter = counter;
			_Modified = true;
		}
	}


	public void setCopiedFromVersion(int version) {
		if (version != _CopiedFromVersion) {
			_CopiedFromVersion = version;
			_Modified = true;
		}
	}

	/**
	 * Unlike most setters, null is accepted and clears the field. The same applies to setStageID
	 * and setStageName. compareTo treats a null stage ID or stage name as equal only to null.
	 */
	public void setCopiedFrom(String value) {
		if(null == value) {
			if(_CopiedFrom != null) {
				_CopiedFrom = null;
				_Modified = true;
			}
			return;
		}
		
		// equalsIgnoreCase(null) is false, so a non-null value always replaces a null field.
		// setStageID and setStageName rely on the same behaviour.
		if(!value.equalsIgnoreCase(_CopiedFrom)) {
			_CopiedFrom = value;
			_Modified = true;
		}
	}

	public void setStageID(String value) {
		if(null == value) {
			if(_StageID != null) {
				_StageID = null;
				_Modified = true;
			}
			return;
		}
		if(!value.equalsIgnoreCase(_StageID)) {
			_StageID = value;
			_Modified = true;
		}
	}

	public void setStageName(String value) {
		if(null == value) {
			if(_StageName != null) {
				_StageName = null;
				_Modified = true;
			}
			return;
		}
		if(!value.equalsIgnoreCase(_StageName)) {
			_StageName = value;
			_Modified = true;
		}
	}
	
	/**
	 * Accepts null and compares exactly, so delegate IDs that differ only in case count as a
	 * change.
	 */
	public void setDelegateID(String value) {
		if (!Objects.equals(value, _DelegateID)) {
			_DelegateID = value;
			this.setModified(true);
		}
	}
	
	public String getDelegateID() {
		return _DelegateID;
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
	
	/**
	 * Delegates entirely to the approver's equals method, with this object as the argument.
	 */
	public boolean submittedApprovalMatchesApprover(ComplexStageApprover approver) throws Exception {
		return approver.equals(this);
	}
	
	/**
	 * Decided only by whether _GroupID is in ID format, the same test that getGroupIDToCompare
	 * starts with.
	 */
	public boolean isActionOnBehalfOfGroup() {
		return IdGenerator.isIDFormat(_GroupID);
	}
}

package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.common.base.Strings;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * An approval assignment for one stage: who must approve (user, group or role), whom it was
 * expanded from, and any forward action it belongs to. Setters raise _Modified only when a value
 * changes, except the unconditional ones.
 */
public class ComplexStageApprover extends BaseObject
{
	private static final long serialVersionUID = 1L;

	private final static Logger _logger = LogMgr.getLogger(ComplexStageApprover.class);

	/**
	 * Approver type codes; initialize maps any other value to USER, but setGroupID stores its type
	 * unchecked.
	 */
	public final static short USER = 0;
	public final static short ONE_OF_GROUP = 1;
	public final static short WHOLE_GROUP = 2;
	public final static short ONE_OF_ROLE = 3;

	protected String _approvalStageID = null;
	protected String _approverUserID = null;
	protected String _approverGroupID = null;
	protected String _originalApproverID = null;
	protected String _originalApproverGroupID = null;
	/**
	 * Stays USER unless the approver was built from a group or role, which is what isUserExpanded
	 * tests.
	 */
	protected int _originalApproverType = ComplexStageApprover.USER;
	@GraphJson(exclude = true)
	protected String _approverName = null;

	protected boolean _approverIsRole = false; // true, if approver (user or group) is a role
	protected int _approverType = USER;
	protected boolean _active = true;
	protected ForwardAction _forwardApproval = null; // the forward action this approval is part of, if any
	/**
	 * Forward-related queries and identity comparison throw while this is false, so it must be set
	 * by initialize or setForwardAction first.
	 */
	protected boolean _isForwardApprovalLoaded = false; // true, if the forward action is completely loaded

	
	// create a human readable string describing the approval type (using Engineering terms like One of Group, All of
	// Group etc)
	static public String getHumanReadableApprovalType(int type, boolean isRole)
	{
		String approvalType = "<UNKNOWN>";

		if (type == ComplexStageApprover.USER)
		{
			approvalType = "User";
		}
		else if (type == ComplexStageApprover.ONE_OF_GROUP)
		{
			// For a role, ONE_OF_GROUP reads as all of the role with one approver per group, not
			// one of the group.
			approvalType = isRole ? "All of Role - One per Group" : "One of Group";
		}
		else if (type == ComplexStageApprover.WHOLE_GROUP)
		{
			approvalType = "All of " + (isRole ? "Role" : "Group");
		}
		else if (type == ComplexStageApprover.ONE_OF_ROLE)
		{
			approvalType = "One of Role";
		}
		return approvalType;
	}

	// constructor
	public ComplexStageApprover()
	{
		super();
	}

	@Override
	public void clear()
	{
		super.clear(); // clear the base class
	}

	public void initialize(String approvalStageID, String approverUserID, String approverGroupID, int type,
			boolean active)
	{
		// The public five-argument form leaves the forward action unloaded; call setForwardAction
		// before any forward query or comparison.
		initialize(approvalStageID, approverUserID, approverGroupID, type, active, false);
	}

	private void initialize(String approvalStageID, String approverUserID, String approverGroupID, int type,
			boolean active, boolean forwardApprovalLoaded)
	{
		this._approvalStageID = approvalStageID;
		this._approverUserID = approverUserID;
		this._approverGroupID = approverGroupID;

		this._approverName = null;
		this._approverIsRole = false;
		if (type == ComplexStageApprover.USER || type == ComplexStageApprover.ONE_OF_GROUP
				|| type == ComplexStageApprover.WHOLE_GROUP || type == ComplexStageApprover.ONE_OF_ROLE)
		{
			this._approverType = type;
		}
		else
		{
			// Unknown type codes fall back to a single-user approver, e.g. type 7 becomes USER.
			this._approverType = ComplexStageApprover.USER;
		}

		// For group and role types the group ID is also recorded as the original approver; for
		// USER the previous original values are kept.
		if (type == ComplexStageApprover.WHOLE_GROUP || type == ComplexStageApprover.ONE_OF_ROLE
				|| type == ComplexStageApprover.ONE_OF_GROUP)
		{
			this._originalApproverID = approverGroupID;
			this._originalApproverType = type;
		}

		this._active = active;
		this._forwardApproval = null;
		this._isForwardApprovalLoaded = forwardApprovalLoaded;
		_Modified = true;
	}

	public void initialize(String approvalStageID, String approverUserID)
	{
		this.initialize(approvalStageID, approverUserID, null, ComplexStageApprover.USER);
	}

	public void initialize(String approvalStageID, String approverUserID, String approverGroupID, int type)
	{
		// These shorter forms mark the forward action as loaded with none present, so the approver
		// counts as not forwarded.
		this.initialize(approvalStageID, approverUserID, approverGroupID, type, true, true);
	}

	
	// set appl rule id
	public void setAppStageID(String appRuleID)
	{
		_approvalStageID = appRuleID;
		_Modified = true;
	}

	// set user approver name
	public void setUserApproverName(String approverName)
	{
		setApproverName(approverName, false);
	}

	// set group approver name
	public void setGroupApproverName(String approverName, boolean isRole)
	{
		setApproverName(approverName, isRole);
	}

	// internal setter used by the other setters
	private void setApproverName(String approverName, boolean isRole)
	{
		if (approverName != null)
		{
			if (_approverName != null) // stored in ApproverObject
			{
				// A case-only difference, e.g. "Smith" vs "SMITH", keeps the stored name and does
				// not mark the object modified.
				if (_approverName.equalsIgnoreCase(approverName) == false)
				{
					_approverName = approverName;
					_Modified = true;
				}
			}
			else
			{
				_approverName = approverName;
				_Modified = true;
			}
		}
		else
		{
			if (_approverName != null)
			{
				_approverName = null;
				_Modified = true;
			}
		}

		if (_approverIsRole != isRole)
		{
			_approverIsRole = isRole;
			_Modified = true;
		}
	}

	// set whether approver (user or group) is a role
	public void setApproverIsRole(boolean approverIsRole)
	{
		// Unlike the other setters this does not raise _Modified.
		_approverIsRole = approverIsRole;
	}

	
	// set user ID if an individual user is the approver
	public void setUserID(String userID)
	{
		_approverUserID = userID;
		// An approver is either a user or a group, never both, so setting one clears the other.
		_approverGroupID = null; // reset approverGroupID
		_approverType = ComplexStageApprover.USER;
		_Modified = true;
	}

	
	// set group ID and whether it is a role
	public void setGroupID(String groupID, int type, boolean isRole)
	{
		_approverIsRole = isRole;
		setGroupID(groupID, type);
	}

	
	// set group ID
	public void setGroupID(String groupID, int type)
	{
		_approverGroupID = groupID;
		_approverUserID = null;
		_approverType = type;
		_Modified = true;
	}

	
	// set the original approver, i.e. the group or role, for which the current approver is an individual user
	public void setOriginalApprover(String originalApproverID, String originalApproverGroupID, int originalApproverType)
	{
		setOriginalApproverID(originalApproverID);
		setOriginalApproverGroupID(originalApproverGroupID);
		setOriginalApproverType(originalApproverType);
	}

	
	// set the original approver type
	private void setOriginalApproverType(int originalType)
	{
		if (_originalApproverType != originalType)
		{
			_originalApproverType = originalType;
			_Modified = true;
		}
	}

	
	// set the original approver
	private void setOriginalApproverID(String originalApproverID)
	{
		// Values not in ID format, including null and empty strings, are treated as absent and
		// stored as null.
		if (IdGenerator.isIDFormat(originalApproverID))
		{
			if (originalApproverID.equals(_originalApproverID) == false)
			{
				_originalApproverID = originalApproverID;
				_Modified = true;
			}
		}
		else // not id format
		{
			if (IdGenerator.isIDFormat(_originalApproverID))
			{
				_originalApproverID = null;
				_Modified = true;
			}
		}
	}

	
	// set the original approver group
	private void setOriginalApproverGroupID(String originalApproverGroupID)
	{
		if (IdGenerator.isIDFormat(originalApproverGroupID))
		{
			if (originalApproverGroupID.equals(_originalApproverGroupID) == false)
			{
				_originalApproverGroupID = originalApproverGroupID;
				_Modified = true;
			}
		}
		else // not id format
		{
			if (IdGenerator.isIDFormat(_originalApproverGroupID))
			{
				_originalApproverGroupID = null;
				_Modified = true;
			}
		}

	}

	// returns the approval stage ID
	public String approvalStageID()
	{
		return _approvalStageID;
	}

	// returns the user ID of the user assigned to the step
	public String approverUserID()
	{
		return _approverUserID;
	}

	// returns the group ID of the group assigned to the step
	public String approverGroupID()
	{
		return _approverGroupID;
	}

	// returns the name of the approver assigned to the step
	public String approverName()
	{
		return _approverName;
	}

	// returns the type (user, group whole , group single assignment)
	public int approverType()
	{
		return _approverType;
	}
	
	// true, if the approver (user or group) is a role
	public boolean approverIsRole()
	{
		return _approverIsRole;
	}

	// returns the originator Approver (if ApproverType is USER, its the Group Object)
	public String originalApproverID()
	{
		return _originalApproverID;
	}

	// returns the originator ApproverGroup (only if ApproverType is USER)
	public String originalApproverGroupID()
	{
		return _originalApproverGroupID;
	}


	/** 
	 * returns the identity group id. This might be either approverGroupID or nothing.
	 * This function must be used, if the identity Group must be compared. 
	 * 
	 * Returns the approverGroupID IFF - ApproverGroupID is set (IDFormat) and - OriginalApproverID is not set or
	 * equals to ApproverGroupID<br>
	 * otherwise : NULL.
	 * 
	 * @return The Group ID Used for Identity
	 */
	private String getGroupIDToCompare()
	{
		// Returns the approver group only when it is the group the assignment came from, or
		// nothing was recorded; a group set after expansion from another approver yields null.
		if (IdGenerator.isIDFormat(_approverGroupID) == false)
		{
			return null;
		}
		else
		{
			if (IdGenerator.isIDFormat(_originalApproverID))
			{
				if (_originalApproverID.equalsIgnoreCase(_approverGroupID))
				{
					return _approverGroupID;
				}
				else
				{
					return null;
				}
			}
			else
			{
				return _approverGroupID;
			}
		}
	}

	
	/**
	 * returns true, if the approval was created as whole group assignment or All of role Assignment, i.e. the
	 * original approver was expanded into individual user assignments (_originalApproverType != User)
	 */
	public boolean isUserExpanded()
	{
		return (_originalApproverType != ComplexStageApprover.USER);
	}

	// return the complex stage element representing the original object
	public ComplexStageApprover getOriginalApprover()
	{
		ComplexStageApprover origApprover = new ComplexStageApprover();
		// The copy has no user and a loaded, empty forward action, so it can be compared without
		// throwing.
		origApprover.initialize(this._approvalStageID, null, _originalApproverID, _originalApproverType, true, true);
		return origApprover;
	}

	
	// returns the type of the original approver object.
	public int originalApproverType()
	{
		return _originalApproverType;
	}

	
	// returns true, if a USER is Approver.
	public boolean isUserApprover()
	{
		return _approverType == ComplexStageApprover.USER;
	}

	
	// object compare, used e.g. by contain...
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ComplexStageApprover == false)
		{
			return false;
		}
		else
		{
			ComplexStageApprover approver = (ComplexStageApprover) obj;

			// Unlike equalsIdentity, the active flag also has to match.
			if (Objects.equals(_active, approver.isActive()) == false)
			{
				return false;
			}
			return equalsIdentity(approver);
		}
	}

	
	// Compare, if both approvers are the same. Only the Identity (user/group) is used, Isactive {y/n} is ignored.
	public boolean equalsIdentity(ComplexStageApprover approver)
	{

		// Comparing a loaded approver with an unloaded one would give an unreliable result, so it
		// fails loudly instead.
		if (Objects.equals(_isForwardApprovalLoaded, approver._isForwardApprovalLoaded) == false)
		{
			_logger.severe("ComplexStageApprover.equals: Forward Approval Objects are not correctly initialized");
			throw new RuntimeException(
					"ComplexStageApprover.equals: Forward Approval Objects are not correctly initialized");
		}
		else
		{

			// check first if both are actually forward actions...
			if (Objects.equals(_forwardApproval, approver.getForwardedApproval()) == false)
			{
				return false;
			}
			else
			{
				// if we are here both object are either forwarded or not....
				if (equalsOriginalApproval(approver.originalApproverID()) == false)
				{
					String groupID = approver.getGroupIDToCompare();
					String thisGroupID = this.getGroupIDToCompare();
					if (groupID == null || thisGroupID == null)
					{
						return false; // return false,if either is not available
					}
					else
					{
						if (groupID.equals(thisGroupID) == false)
						{
							return false;
						}
					}
				} else {
					// because the original approverID is equal, also check the original approverType and the original
					// approver group
					if (approver.originalApproverType() != _originalApproverType)
					{
						return false;
					}
					if (!equalsOriginalApprovalGroup(approver.originalApproverGroupID()))
					{
						return false;
					}
				}

				// check type and id of current approver and param approver.
				// the approver type may be equal while the IDs differ
				int appType = approver.approverType();

				// Finally the current approver must match by type and by the ID that type uses; a
				// null own ID never matches.
				if (_approverType == appType)
				{
					if (_approverType == ComplexStageApprover.USER)
					{
						if (_approverUserID != null && _approverUserID.equals(approver.approverUserID()))
							return true;
					}
					else
					{
						if (_approverGroupID != null && _approverGroupID.equals(approver.approverGroupID()))
							return true;
					}
				}
			}
		}
		return false;
	}

	
	// compare approver group; NULL and an empty string are treated as equal
	public boolean equalsApprovalGroup(String approverGroupID)
	{
		if (IdGenerator.isIDFormat(_approverGroupID))
		{
			return _approverGroupID.equals(approverGroupID);
		}
		else // NULL
		{
			// Neither side holds a real ID here, so null and "" match each other but nothing else.
			return (Strings.isNullOrEmpty(approverGroupID) && Strings.isNullOrEmpty(_approverGroupID));
		}
	}

	// compare original approver; NULL and an empty string are treated as equal
	public boolean equalsOriginalApproval(String originalApproverID)
	{
		if (IdGenerator.isIDFormat(_originalApproverID))
			return _originalApproverID.equals(originalApproverID);
		else // NULL
			return Strings.isNullOrEmpty(originalApproverID) && Strings.isNullOrEmpty(_originalApproverID);
	}

	// compare original approver group; NULL and an empty string are treated as equal
	public boolean equalsOriginalApprovalGroup(String originalApproverGroupID)
	{
		if (IdGenerator.isIDFormat(_originalApproverGroupID))
			return _originalApproverGroupID.equals(originalApproverGroupID);
		else // NULL
			return (Strings.isNullOrEmpty(originalApproverGroupID) && Strings.isNullOrEmpty(_originalApproverGroupID));
	}

	// equals for ID
	public boolean equals(String id, int appType)
	{
		// check type and id of current approver and param approver.
		if (_approverType == appType)
		{
			if (_approverType == ComplexStageApprover.USER)
			{
				if (_approverUserID != null && _approverUserID.equals(id))
					return true;
			}
			else
			{
				if (_approverGroupID != null && _approverGroupID.equals(id))
					return true;
			}
		}
		return false;
	}

	
	//Used to compare the complexApprover-entry with a PageListUserApproval entry.
	//
	//To identify an entry, the following values are needed:
	//-For forwarded approvals: The ForwardAction-ID "_forwardApprovalID" (or NULL/empty if there was no forward)
	//-Else: OriginalApprovalID and OriginalApprovalGroupID (or the identity group ID)
	//-Individual approver: ApproverUserID
	//-Group approver: ApprovalGroupID
	public boolean equals(PageListUserApproval userApproval)
	{

		// CHECK IF WE HAVE A FORWARDED APPROVAL
		if (isForwardedApproval())
		{ 
			// only the forwardedApprovalID is compared
			if (Objects.equals(this.getForwardedApproval().getObjectID(),
					userApproval._forwardedApprovalID) == true)
			{
				// we found the entry
				return true;
			}
			else
			{
				// it's another forwardentry
				return false;
			}
		} 
		else
		{
			// CHECK ORIGINAL APPROVAL and ORIGINAL APPROVAL GROUP
			if (IdGenerator.isIDFormat(userApproval._forwardedApprovalID) == true)
			{
				//it's a forwarded entry
				return false;
			} 
			else 
			{
				// CHECK ORIGINAL APPROVAL
				if (equalsOriginalApproval(userApproval.getApprovalIdentity()))
				{ 
					//Also check _originalApproverGroupID
					if (!this.equalsOriginalApprovalGroup(userApproval.getApprovalIdentityGroup()))
					{
						return false;
					}
				} 
				else
				{
					// maybe it's a userapproval that was forwarded previously
					String groupID = userApproval.getGroupIDToCompare();
					String thisGroupID = this.getGroupIDToCompare();
					if (groupID == null || thisGroupID == null)
					{
						return false; // return false,if either is not available
					}
					else
					{
						if (groupID.equals(thisGroupID) == false)
						{
							return false;
						}
					}
				}

				// CHECK GROUP IDENTITY OR USER IDENTITY
				if (IdGenerator.isIDFormat(userApproval.getGroupID()))
				{
					// approval is assigned to a group
					return this.equalsApprovalGroup(userApproval.getGroupID());
				}
				else
				{
					// approval is assigned to an individual user;
					if (_approverUserID != null && _approverUserID.equals(userApproval.getUserID()))
					{
						return true;
					}
					return false;
				}
			}
		}
	}

	
	/************************************************************************************************************************************************
	 * NOTE: the following functions which return forwardaction, delegates, and associated methods return forward
	 * data only if there is a forward action
	 ***********************************************************************************************************************************************/

	
	// return the real user to whom this assignment was assigned (this is different/more precise than ApproverUserID
	// which can be a role).
	public User getRealAssignedUser(Map<String, User> usersById)
	{
		if (isForwardedApproval())
		{
			// If the user who has the approval is forwarded, check the forwards.
			return usersById.get(getForwardedApproval().getForwardTo());
		}
		else
		{
			return usersById.get(this.approverUserID());
		}
	}

	
	// return the user, who forwarded the approval
	public User getForwardedByUser(Map<String, User> usersById)
	{
		if (isForwardedApproval())
		{
			return usersById.get(getForwardedApproval().getForwardBy());
		}
		else
		{
			return null;
		}
	}

	
	// return the delegate, who forwarded the approval
	public User getForwardedByDelegate(Map<String, User> usersById)
	{
		if (isForwardedApproval())
		{
			return usersById.get(getForwardedApproval().getForwardByDelegate());
		}
		else
		{
			return null;
		}
	}

	
	// return the userID of the user assigned to the forwarded Approval (it can be different from the userID stored in
	// ApproverUserID, depending on forward/delegate...)
	// return Null, if the approval is not forwarded...
	public String getForwardedApproverUserID()
	{
		return (isForwardedApproval()) ? this.getForwardedApproval().getForwardTo() : null;
	}

	
	// return the userID who forwarded the approval (maybe the delegate which forwarded the approval). Return NULL, if
	// no forward is done....
	public String getForwardedByUserID()
	{
		return (isForwardedApproval()) ? this.getForwardedApproval().getForwardBy() : null;
	}

	
	// return the userID of a delegate, who forwarded the approval. Return NULL, if no delegate, or no forward exists...
	public String getForwardedByDelegateID()
	{
		return (isForwardedApproval()) ? this.getForwardedApproval().getForwardByDelegate() : null;
	}

	
	// return the original forward-action ID
	public String getOriginalForwardActionID()
	{
		return (isForwardedApproval()) ? this.getForwardedApproval().getOriginalForwardAction() : null;
	}

	
	// return the id of the forward object
	public String getForwardedObjectID()
	{
		return (isForwardedApproval()) ? this._forwardApproval.getObjectID() : null;
	}

	
	// return the time, until the f.a. is valid.
	public Timestamp getForwardedActiveUntil()
	{
		return (isForwardedApproval()) ? this._forwardApproval.getActiveUntil() : null;
	}

	
	/**
	 * Get comment for approver. If a forwarded approval is available this is used. Otherwise NULL is returned.
	 * 
	 * @return Comment or NULL
	 */
	public String getForwardComment()
	{
		return (isForwardedApproval() == true) ? getForwardedApproval().getComment() : null;
	}

	
	// return true, if the current forward action has expired...
	public boolean isForwardExpired()
	{
		// Without a forward or an end time the forward never counts as expired; the end time is
		// compared with the current clock.
		boolean expired = false;
		Timestamp validUntil = getForwardedActiveUntil();
		if (validUntil != null)
		{
			Timestamp now = new Timestamp(System.currentTimeMillis());
			expired = (validUntil).before(now);
		}
		return expired;
	}

	
	// get the group from the ComplexApprover
	public Group getAssignedGroup(Map<String, Group> groupsById)
	{
		Group groupOrRole = groupsById.get(this.originalApproverID());
		if (groupOrRole != null)
		{
			// A group approver is returned directly; for a role, the original group and then the
			// approver group are tried, skipping any that are themselves roles.
			if (groupOrRole.isRole() == false)
			{
				return groupOrRole; // originalApproverID is group.
			}
			else
			{
				// get the originalApproverGroupID
				groupOrRole = groupsById.get(this.originalApproverGroupID());
				if (groupOrRole != null && groupOrRole.isRole() == false)
				{
					return groupOrRole;
				}
				else
				{
					// try approverGroupID
					groupOrRole = groupsById.get(this.approverGroupID());
					if (groupOrRole != null && groupOrRole.isRole() == false)
						return groupOrRole;
				}
			}
		}
		return null;
	}

	
	// get Role connected to the current approver.
	public Group getAssignedRole(Map<String, Group> groupsById)
	{
		Group groupOrRole = groupsById.get(this.originalApproverID());
		if (groupOrRole != null && groupOrRole.isRole() == true)
		{
			return groupOrRole; // originalApproverID is a role....
		}
		else
		{
			return null;
		}
	}

	// set the approver active
	public void setActive(boolean value)
	{
		// Only a real change marks the object modified.
		if (Objects.equals(value, _active) == false)
		{
			_active = value;
			_Modified = true;
		}
	}

	// check if an approver is active
	public boolean isActive()
	{
		return _active;
	}

	// set forward action
	public void setForwardAction(ForwardAction fa)
	{
		_forwardApproval = fa;
		// Setting null is valid and marks the approver as loaded with no forward.
		_isForwardApprovalLoaded = true;
	}

	
	// check if a forward is done to a user.
	public boolean isUserForwardedApprover(String userID)
	{
		if (_isForwardApprovalLoaded == false)
		{
			_logger.severe(
					"ComplexStageApprover.isUserForwardedApprover: Forward Approval Object not correctly initialized");
			throw new RuntimeException(
					"ComplexStageApprover.isUserForwardedApprover: Forward Approval Object not correctly initialized");
		}
		if (_forwardApproval != null)
		{
			return Objects.equals(_forwardApproval.getForwardTo(), userID);
		}
		else
		{
			return false;
		}
	}

	
	// returns TRUE, if the approval is part of a forward action
	public boolean isForwardedApproval()
	{
		if (_isForwardApprovalLoaded == false)
		{
			_logger.severe(
					"ComplexStageApprover.isForwardedApproval: Forward Approval Objects are not correctly initialized");
			throw new RuntimeException(
					"ComplexStageApprover.isForwardedApproval: Forward Approval Objects are not correctly initialized");
		}
		return (_forwardApproval != null);
	}

	// return the forward action
	public ForwardAction getForwardedApproval()
	{
		return _forwardApproval;
	}

	
	// copy all the data from another object
	public void copy(ComplexStageApprover toBeCopied)
	{
		super.copy(toBeCopied);
		this._approvalStageID = toBeCopied._approvalStageID;
		this._approverUserID = toBeCopied._approverUserID;
		this._approverGroupID = toBeCopied._approverGroupID;

		this._originalApproverID = toBeCopied._originalApproverID;
		this._originalApproverGroupID = toBeCopied._originalApproverGroupID;
		this._originalApproverType = toBeCopied._originalApproverType;

		this._approverName = toBeCopied._approverName;
		this._approverIsRole = toBeCopied._approverIsRole;
		this._approverType = toBeCopied._approverType;
		this._active = toBeCopied._active;

		if (toBeCopied.getForwardedApproval() != null)
		{
			// The forward action is copied into a new object, so later changes to it do not touch
			// the source.
			ForwardAction fa = new ForwardAction();
			fa.copy(toBeCopied.getForwardedApproval());
			this._forwardApproval = fa;
		}
		else
		{
			this._forwardApproval = null;
		}
		this._isForwardApprovalLoaded = toBeCopied._isForwardApprovalLoaded;
	}

	
	// return a string for compare purposes
	public String compareString()
	{
		// Only the original approver and group feed this string; two approvers with neither both
		// yield "".
		String toCompare = "";
		if (this._originalApproverID != null)
		{
			toCompare += "originalApproverID" + this._originalApproverID;
		}
		if (this._originalApproverGroupID != null)
		{
			toCompare += "originalGroupApproverID" + this._originalApproverGroupID;
		}
		return toCompare;
	}

}

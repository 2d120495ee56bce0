/*
 * Holds one stage of an approval rule: its due-date settings, flags for rejection, review and
 * forwarding behaviour, and a vector of ComplexStageApprover entries. The initialize overloads
 * fill every field without setting _Modified, while the setters set it, most of them only when the
 * value actually changes. The lookup methods scan the approver vector, and the remove, replace and
 * de-expand methods edit that same vector in place. The int codes for rejection and review
 * behaviour are turned into their string keys by uponRejectionString and requireReviewStateString.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

public class ComplexApprovalStage extends BaseObject{

	private static final long serialVersionUID = 1L;

	/**
	 * Codes stored in _uponrejection; uponRejectionString maps each to the matching
	 * UponRejectionStrings key and falls back to REJECTSTOPAFTERSTAGE for any unknown code.
	 */
	public static class UponRejectionValues{
		public static final int REJECTSTOPAFTERSTAGE=0;
		public static final int REJECTSTOPSIMM=1;
		public static final int REJECTCONTINUE=2;
	}
	
	public static class UponRejectionStrings{
		public static final String REJECTSTOPAFTERSTAGE="RejectStopsApprovalAfterStep";
		public static final String REJECTSTOPSIMM="RejectStopsApprovalImmediate";
		public static final String REJECTCONTINUE="RejectDoesNotStopApproval";
	}
	
	/**
	 * Codes stored in _requireReviewState; requireReviewStateString maps every value other than
	 * ANY or CURRENT to the NO string.
	 */
	public static class RequireReviewStateValues{
		public static final int NO=0;
		public static final int ANY=1;
		public static final int CURRENT=2;
		
	}
	
	public static class RequireReviewStateStrings{
		public static final String NO="RequireReviewNo";
		public static final String ANY="RequireReviewAny";
		public static final String CURRENT="RequireReviewCurrent";
	}
	
	@Override
	public void clear() {
		super.clear();
	}
	
	protected String _approvalRuleID=null;
	protected String _name=null;
	protected int _counter=0;
	protected Timestamp _dueDate=null;
	protected long _leadTime = 0;
	protected boolean _condApprovalAllowed=true;
	protected boolean _fwdApprovalLinkAllowed=true;
	protected boolean _keepForwardedApprovalWhenNewVersion=true;
	protected int _uponrejection=UponRejectionValues.REJECTSTOPAFTERSTAGE;
	protected int _requireReviewState=RequireReviewStateValues.NO;
	protected short _approvalCycleState=DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE;
	protected boolean _inheritPreviousApprovals=false;
	protected String _duedateAttributeID = null;			// id of attribute used to set the stage due date
	@GraphJson(exclude=true)
	protected String _duedateAttributeName = null;
	protected long _duedateOffset = 0;			// used together with _duedateAttributeID, to adjust stage due dates
	
	/**
	 * Starts as an empty vector and is replaced only when initialize receives a non-null vector;
	 * approvers() returns this same instance, so callers that edit it are editing the stage.
	 */
	protected Vector<ComplexStageApprover> _approvers=new Vector<>();

	protected  String _workflowTaskID=null;
	public void initialize(String approvalRuleID, String name, int counter)
	{
		// Uses defaults that differ from the field initializers: forward link and keep-forwarded
		// are passed as false here, although the fields start as true, and condApprovalAllowed is
		// passed as true.
		initialize(approvalRuleID, name, counter, null , 0, true, false, false, UponRejectionValues.REJECTSTOPAFTERSTAGE, RequireReviewStateValues.NO, false, null, null, 0);
	}
	
	public void initialize(String approvalRuleID, String name, int counter, Timestamp dueDate, long leadtime, boolean condApprovalAllowed, boolean fwdApprovalLinkAllowed, boolean keepForwardedApprovalWhenNewVersion,int uponrejection,int requirereviewstate, boolean inheritPreviousApprovals, String stageDueDateAttributeID, String stageDueDateAttributeName, long stageDueDateOffset)
	{
		// Passes null approvers, so the stage keeps its current vector.
		initialize(approvalRuleID, name, counter, dueDate, leadtime, condApprovalAllowed, fwdApprovalLinkAllowed, keepForwardedApprovalWhenNewVersion, uponrejection, requirereviewstate, inheritPreviousApprovals, null, stageDueDateAttributeID, stageDueDateAttributeName, stageDueDateOffset);
	}

	public void initialize(String approvalRuleID, String name, int counter, Timestamp dueDate, long leadtime, boolean condApprovalAllowed, boolean fwdApprovalLinkAllowed, boolean keepForwardedApprovalWhenNewVersion,int uponrejection,int requirereviewstate, boolean inheritPreviousApprovals, Vector<ComplexStageApprover> approvers, String stageDueDateAttributeID, String stageDueDateAttributeName, long stageDueDateOffset)
	{
		// Assigns fields directly and never sets _Modified, so a freshly initialized stage is not
		// flagged as changed.
		_approvalRuleID = approvalRuleID;
		_name = name;
		_counter = counter;
		_dueDate = dueDate;
		_leadTime = leadtime;
		_duedateAttributeID = stageDueDateAttributeID;
		_duedateAttributeName = stageDueDateAttributeName;
		_duedateOffset = stageDueDateOffset;
		_condApprovalAllowed=condApprovalAllowed;
		_fwdApprovalLinkAllowed=fwdApprovalLinkAllowed;
		_keepForwardedApprovalWhenNewVersion=keepForwardedApprovalWhenNewVersion;
		_uponrejection=uponrejection;
		_requireReviewState=requirereviewstate;
		_inheritPreviousApprovals=inheritPreviousApprovals;
		
		// A non-null vector is stored by reference, not copied, so later edits through either
		// reference affect both.
		if (approvers != null)
			_approvers = approvers;
	}

	public void setDueDate(Timestamp dueDate)
	{
		_dueDate = dueDate;
		_Modified = true;
	}
	public void setCounter(int counter)
	{
		_counter = counter;
		_Modified = true;
	}

	public void setAppRuleID(String appRuleID)
	{
		_approvalRuleID = appRuleID;
		_Modified = true;
	}

	public void setApprovers(Vector<ComplexStageApprover> approvers)
	{
		// Copies the given approvers before clearing, so passing the vector returned by
		// approvers() keeps the stage's approvers.
		Vector<ComplexStageApprover> copy = new Vector<>(approvers);
		_approvers.clear();
		_approvers.addAll(copy);
		_Modified = true;
	}
	public void addApprover(ComplexStageApprover approver)
	{
		_approvers.add(approver);
		_Modified = true;
	}

	/**
	 * Returns true at the first ONE_OF_GROUP or ONE_OF_ROLE entry, and false for an empty vector.
	 */
	public boolean hasGroupApproval()
	{
		if  (_approvers!=null){
			for (int i=0; i<_approvers.size(); i++)
			{
				ComplexStageApprover approver = _approvers.elementAt(i);
				// Only ONE_OF_GROUP and ONE_OF_ROLE count as group approval here. WHOLE_GROUP does
				// not, although isApprover treats every type but USER as group based.
				if ((approver.approverType()==ComplexStageApprover.ONE_OF_GROUP) ||
					(approver.approverType()==ComplexStageApprover.ONE_OF_ROLE))
					return true;
			}
		}
		return false;
	}

	/**
	 * IDs are compared case-insensitively. isUserApprover selects the match: the user ID of USER
	 * entries, or the group ID of every other type. orgApproverID must be non-null whenever the
	 * vector has entries, because equalsIgnoreCase is called on it.
	 */
	public boolean isApprover(String orgApproverID, boolean isUserApprover)
	{
		if  (_approvers!=null){
			for (int i=0; i<_approvers.size(); i++)
			{
				ComplexStageApprover approver = _approvers.elementAt(i);
				int approverType=approver.approverType();
				// USER is a user approval, any other type is group based
				if (isUserApprover) {
					if ((approverType==ComplexStageApprover.USER) &&
							(orgApproverID.equalsIgnoreCase(approver.approverUserID())))
						return true;
				}
				else{
					if ((approverType!=ComplexStageApprover.USER) &&
							(orgApproverID.equalsIgnoreCase(approver.approverGroupID())))
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Inactive approvers are skipped. A group action matches on group ID, case-insensitively. For
	 * a user action, an entry that treats the user as a forwarded approver matches only when its
	 * forwarded object ID equals the approval's forwarded ID, and two nulls count as equal. Any
	 * other entry needs an exact, case-sensitive user ID match.
	 */
	public boolean isApprovalPartOfThisStage( PageListUserApproval submittedApproval)
	{
		if (_approvers==null)
			return false;

		for (int i=0; i<_approvers.size(); i++)
		{
			ComplexStageApprover approver = _approvers.elementAt(i);
			if (!approver.isActive())
				continue;

			if (submittedApproval.isActionOnBehalfOfGroup())
			{
				if (submittedApproval.getGroupID().equalsIgnoreCase(approver.approverGroupID()))
				{
					return true; 
				}
			}
			else
			{
				String userApproverID= submittedApproval.getUserID(); 

				//check for forwarded approver
				if (approver.isUserForwardedApprover(userApproverID)){
					//check for parent object (usergroup or user)
					if (Objects.equals(approver.getForwardedObjectID(), submittedApproval.getForwardedApprovalID()) ){
						return true; 
					}
				}else{
					if (Objects.equals(userApproverID, approver.approverUserID()))
						return true;   
				}
			}

		}
		return false;
	}


	/**
	 * The setters below flag _Modified only when the value differs, so setting the same value
	 * again leaves the stage unmodified.
	 */
	public void setUponRejection(int value)
	{
		if (_uponrejection!=value)
		{
			_uponrejection=value;
			_Modified = true;
		}

	}

	public void setRequireReviewState(int value)
	{
		if (_requireReviewState!=value)
		{
			_requireReviewState=value;
			_Modified = true;
		}

	}

	public void setApprovalCycleState(short value)
	{
		if (_approvalCycleState!=value)
		{
			_approvalCycleState=value;
			_Modified = true;
		}

	}

	public void setInheritPreviousApprovals(boolean value)
	{
		if (_inheritPreviousApprovals!=value)
		{
			_inheritPreviousApprovals=value;
			_Modified = true;
		}

	}
	
	/**
	 * Collapses expanded user entries back to their original approver. For example, three entries
	 * expanded from group G become one G entry, because an original is added only when no entry
	 * already in the new list has the same group ID under IdGenerator.equals. All other entries
	 * pass through in order. _Modified is not set.
	 */
	public void deExpandApprovers() {
		if(_approvers != null) {
			Vector<ComplexStageApprover> _deExpandedApprovers = new Vector<>();
			for(ComplexStageApprover approver : _approvers) {
				if(approver.isUserExpanded()) {// is de-expanded user
					ComplexStageApprover deExpandedUser = approver.getOriginalApprover();
					boolean alreadyExistingApprover = false;
					for(ComplexStageApprover expandedApprover : _deExpandedApprovers) {
						if(IdGenerator.equals(expandedApprover.approverGroupID(),deExpandedUser.approverGroupID())){
							alreadyExistingApprover = true;
						}
					}
					if(!alreadyExistingApprover) {
						_deExpandedApprovers.add(deExpandedUser);
					}
					
				}else {
					_deExpandedApprovers.add(approver);
				}
			}
			// Refills the existing vector instead of assigning the new one, so references obtained
			// from approvers() see the collapsed list.
			_approvers.clear();
			_approvers.addAll(_deExpandedApprovers);
		}
	}
	public String approvalRuleID(){return _approvalRuleID;}
	public String name(){return _name;}
	public int counter(){return _counter;}
	public Timestamp dueDate(){return _dueDate;}
	public long leadTime(){return _leadTime;}
	public void setLeadTime(long _leadTime) {
		if (this._leadTime != _leadTime) {
			this._leadTime = _leadTime;
			this._Modified = true;
		}
	}
	
	public String getDueDateAttributeID() {
		return _duedateAttributeID;
	}
	
	public String getDueDateAttributeName() {
		return _duedateAttributeName;
	}
	
	/**
	 * When the new ID fails StringUtils.checkForValue, the offset is reset to 0 as well, since the
	 * offset only adjusts dates taken from that attribute.
	 */
	public void setDueDateAttributeID(String _duedateAttributeID) {
		if (!Objects.equals(this._duedateAttributeID, _duedateAttributeID)) {
			this._duedateAttributeID = _duedateAttributeID;
			this._Modified = true;
			if (!StringUtils.checkForValue(_duedateAttributeID)) {
				this._duedateOffset = 0;
			}
		}
	}
	
	public long getDueDateOffset() {
		return _duedateOffset;
	}
	
	public void setDueDateOffset(long _duedateOffset) {
		if( this._duedateOffset != _duedateOffset) {
			this._duedateOffset = _duedateOffset;
			this._Modified = true;
		}
	}
	
	public boolean isCondApprovalAllowed(){return _condApprovalAllowed;}
	/**
	 * Objects.equals on two autoboxed booleans gives the same result as a plain != test here.
	 */
	public void setCondApprovalAllowed(boolean value){
		if (!Objects.equals(this._condApprovalAllowed, value)) {
			this._condApprovalAllowed = value;
			this._Modified = true;
		}
	}
	public boolean isFwdApprovalLinkAllowed(){return _fwdApprovalLinkAllowed;}
	public void setFwdApprovalLinkAllowed(boolean value){
		if (!Objects.equals(this._fwdApprovalLinkAllowed, value)) {
			this._fwdApprovalLinkAllowed = value;
			this._Modified = true;
		}
	}
	public void setKeepForwardedApprovalNewVersion(boolean value){
		if (!Objects.equals(this._keepForwardedApprovalWhenNewVersion, value)) {
			this._keepForwardedApprovalWhenNewVersion = value;
			this._Modified = true;
		}
	}
	public boolean isKeepForwardedApprovalNewVersion(){return _keepForwardedApprovalWhenNewVersion;}
	public int uponrejection(){return _uponrejection;}
	public int getRequireReviewState(){return _requireReviewState;}
	public short getApprovalCycleState(){return _approvalCycleState;}

	/**
	 * Returns the live vector, not a copy; adding or removing through it bypasses _Modified.
	 */
	public Vector<ComplexStageApprover> approvers()	{return _approvers;}

	public String condApprovalAllowedString(){
		if (_condApprovalAllowed)
			return "true";
		else
			return "false";
	}

	public boolean getInheritPreviousApprovals(){
		return _inheritPreviousApprovals;
	}

	public String uponRejectionString(){
		if (_uponrejection==UponRejectionValues.REJECTSTOPAFTERSTAGE)
			return UponRejectionStrings.REJECTSTOPAFTERSTAGE;
		else if (_uponrejection==UponRejectionValues.REJECTCONTINUE)
			return UponRejectionStrings.REJECTCONTINUE;
		else if (_uponrejection==UponRejectionValues.REJECTSTOPSIMM)
			return UponRejectionStrings.REJECTSTOPSIMM;
		else
			return UponRejectionStrings.REJECTSTOPAFTERSTAGE;
	}

	public String requireReviewStateString(){
		if (_requireReviewState==RequireReviewStateValues.ANY)
			return RequireReviewStateStrings.ANY;
		else if (_requireReviewState==RequireReviewStateValues.CURRENT)
			return RequireReviewStateStrings.CURRENT;
		else
			return RequireReviewStateStrings.NO;
	}

	public String getWorkflowTaskID() {
		return _workflowTaskID;
	}
	/**
	 * Unlike most setters here, this one sets _Modified even when the ID is unchanged.
	 */
	public void setWorkflowTaskID(String newWorkflowId) {
		_workflowTaskID = newWorkflowId;
		_Modified = true;
	}

	/**
	 * Walks backwards so that removing index i does not shift entries not yet visited. Every entry
	 * equal to the argument is removed, not only the first, and _Modified is set only if something
	 * was removed.
	 */
	public void removeApprover(ComplexStageApprover approver)
	{
		if  (_approvers==null)
			return;

		for(int i=_approvers.size()-1; i>=0; i--) {
			if(_approvers.elementAt(i).equals(approver)) {
				_approvers.remove(i);
				_Modified=true;
			}
		}
	}
	
	/**
	 * removes group approvals matching the approver ids list
	 * @param orgApproverID - group ID of the approvals to remove
	 * @param originaApproverIDs - list of role IDs
	 */
	public void removeApproverByGroupID(String orgApproverID,Set<String> originaApproverIDs)
	{
		if  (_approvers==null)
			return;

		for(int i=_approvers.size()-1; i>=0; i--) {
			ComplexStageApprover approver=  _approvers.elementAt(i);
			
			// Group IDs below are compared with case-sensitive equals, unlike isApprover; an entry
			// with a null group ID here would throw.
			if (approver.isUserApprover())
				continue; // skip if its an approval on behalf of user
			
			if(approver.approverGroupID().equals(orgApproverID)) {
				
				// A null set removes every group entry with this group ID. Otherwise only entries
				// whose original approver ID is in ID format and contained in the set are removed.
				if (originaApproverIDs==null || (IdGenerator.isIDFormat(approver.originalApproverID()) && originaApproverIDs.contains(approver.originalApproverID())) ) {
					_approvers.remove(i);
					_Modified = true;
				}
				
			}
		}
	}
	
	/**
	 * removes approvals-on-behalf matching the approver ids list
	 * for each approver---userGroupID finds role--->originaApproverIDs.
	 * @param orgApproverID - user ID of the approvals to remove
	 * @param originaApproverIDsMap - role IDs per original group ID
	 */
	public void removeApproverByUserID(String orgApproverID,Map<String,Set<String>> originaApproverIDsMap)
	{
		if  (_approvers==null)
			return;

		for(int i=_approvers.size()-1; i>=0; i--) {
			ComplexStageApprover approver=  _approvers.elementAt(i);
			
			if (!approver.isUserApprover())
				continue; // skip if its a group approval
			
			if(approver.approverUserID().equals(orgApproverID)) {
				
				// The lookup key is the entry's original group ID, or null when that value is not
				// in ID format; a map may therefore hold a null key for entries with no valid
				// original group.
				String originalGroupID = IdGenerator.isIDFormat(approver.originalApproverGroupID()) ? approver.originalApproverGroupID():null;
				Set<String> originalRoleIDs = originaApproverIDsMap==null ? null : originaApproverIDsMap.get(originalGroupID);
				
				// A null map removes every entry for this user. Otherwise an entry with original
				// group G and original approver R is removed only if the map's set for G contains
				// R.
				if (originaApproverIDsMap==null || (IdGenerator.isIDFormat(approver.originalApproverID())  && originalRoleIDs!=null && originalRoleIDs.contains(approver.originalApproverID())) ) {
					_approvers.remove(i);
					_Modified = true;
				}
				
			}
		}
	}

	/**
	 * Builds probe approvers for the old ID and compares them with ComplexStageApprover.equals. A
	 * group gets a ONE_OF_GROUP probe and a WHOLE_GROUP probe; a user gets one USER probe, while
	 * the second probe is left as constructed apart from setForwardAction(null). Every matching
	 * entry is rewritten in place rather than replaced.
	 */
	public void replaceApproverInStage(String oldApproverID, boolean oldApproverIsGroup, String newApproverID, boolean newApproverIsGroup)
	{
		if  (_approvers!=null) {
			ComplexStageApprover orgApproverObj = new ComplexStageApprover();
			ComplexStageApprover orgApproverAllOfObj = new ComplexStageApprover();
			
			if (oldApproverIsGroup) {
				orgApproverObj.initialize(null, null,  oldApproverID,  ComplexStageApprover.ONE_OF_GROUP);
				orgApproverAllOfObj.initialize(null, null,  oldApproverID,  ComplexStageApprover.WHOLE_GROUP);
			}
			else {
				orgApproverObj.initialize(null,oldApproverID, null, ComplexStageApprover.USER);
				orgApproverAllOfObj.setForwardAction(null);
			}

			for (int i=0; i<_approvers.size(); i++) {
				ComplexStageApprover approver = _approvers.elementAt(i);
				// When the old approver is a user, the new group gets ONE_OF_GROUP. When the old
				// approver is a group, the new group keeps the matched entry's own type.
				int approverType= oldApproverIsGroup ? approver.approverType(): ComplexStageApprover.ONE_OF_GROUP;
				
				if (approver.equals(orgApproverObj) || approver.equals(orgApproverAllOfObj)) {
					
					if (newApproverIsGroup) {
						approver.setGroupID(newApproverID,approverType);
						// The new group also becomes the entry's original approver, with no
						// original group.
						approver.setOriginalApprover(newApproverID, null, approverType);
					}
					else {
						approver.setUserID(newApproverID);
						// Replacing with a user clears the original approver link and sets
						// USER.
						approver.setOriginalApprover(null, null, ComplexStageApprover.USER);
					}
					_Modified= true;
				}
			}
		}
	}

	
	/**
	 * Takes the due date of the last stage in the vector; returns null for a null or empty vector.
	 */
	public static Timestamp getDueDate(Vector<ComplexApprovalStage> stages){
		if(stages== null || stages.size()==0)
			return null;
		
		return  stages.get(stages.size()-1).dueDate();
	}
	
	/**
	 * True only when forwarded approvals are dropped on a new version and previous approvals are
	 * inherited.
	 */
	public boolean checkCopyApprovalUnity() {
		return !_keepForwardedApprovalWhenNewVersion && _inheritPreviousApprovals;
	}
}

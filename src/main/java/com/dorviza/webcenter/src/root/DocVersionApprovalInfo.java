/*
 * Holds the approval record for one document version at one stage of a complex approval: the
 * project, document, version and author it concerns, settings copied from the stage, the cycle
 * state, the due date and who started it. A record is filled by initializeDocVersionApprovalInfo
 * from a workflow ID, a DocVersion and a ComplexApprovalStage, or copied from another record with
 * clone. Most setters compare the new value with the current one and set the inherited _Modified
 * flag only on a real change, so the flag tells the caller whether anything needs saving. The
 * deprecated overdue flag and its timestamp are kept in step by their setters.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

public class DocVersionApprovalInfo extends BaseObject implements Serializable{

	private static final long			serialVersionUID	= 8282719476351246367L;
	
	/**
	 * Codes for _ApprovalCycleState; NO_RULE (-1) is the field default and the value clear()
	 * restores.
	 */
	public static class ApprovalCycleStates implements Serializable{
		
		private static final long		serialVersionUID			= 1039961354340932142L;
		
		public static final short NO_RULE			= -1;
		public static final short STOPPED			= 0;
		public static final short STARTED			= 1;
		public static final short FINISHED			= 2;
		public static final short WAITING_FOR_WORKFLOW	= 3;
	}
	
	/**
	 * Values for _newVersionPinStatus; DEFAULT is the value clear() restores.
	 */
	public static class NewVersionOutputPinStates {
	  public static final short DEFAULT            = 0;
	  public static final short NEWVERSIONRESOLVED = 1;
	}

	protected String		_projectID 							= "";
	protected String		_docVersionID 					= "";
	protected String		_ApprovalState  				= "";
	protected short			_ApprovalCycleState			= ApprovalCycleStates.NO_RULE;
	/**
	 * Null until first set; once a set date is cleared, setApprovalDueDate stores
	 * BaseAttrValue.zeroTime rather than null, so readers must treat both as no due date.
	 */
	protected Timestamp _ApprovalDueDate				= null;
	/**
	 * After setDueDateAttributeID runs, this holds either a value that passes
	 * IdGenerator.isIDFormat or null.
	 */
	protected String		_duedateAttributeID			= null;
	protected long			_duedateOffset					= 0;
	@Deprecated
	protected boolean		_OverdueNotificationSent	= false;
	
	protected String		_docID							= "";
	protected short _VersionCounter							= 1;
	protected String		_docVersionAuthorID			= "";
	protected String		_stage_id							= "";
	protected short 		_stage_counter					= 1;
	protected String		_stage_name						= "";
	protected String		_stage_copied_from_id		= "";
	protected boolean 	_is_current_stage				= false;
	protected boolean 	_cond_approval_allowed = true;
	protected boolean 	_fwd_approval_link_allowed = false;
	protected boolean 	_keep_forwarded_approval_new_version = false;
	protected String		_approval_master_user_id	= "";
	protected String		_approval_master_group_id	= "";
	protected Timestamp	_started_date				= null;
	protected String		_started_user_id			= "";
	protected String		_started_delegate_id			= "";
	protected String		_workflow_Task_ID					= "";
	protected short 		_newVersionPinStatus				= 0;
	/**
	 * Kept in step with _OverdueNotificationSent: setting a non-null time turns the flag on, and
	 * turning the flag off nulls this time.
	 */
	protected java.sql.Timestamp overdueNotificationSentAt = null;
	
	public DocVersionApprovalInfo() {
	}

	/**
	 * setDocumentInfo and setStageInfo write fields directly without touching _Modified, so only a
	 * changed, non-null project ID marks the record modified here.
	 */
	public void initializeDocVersionApprovalInfo(String WorkflowID, DocVersion dv, ComplexApprovalStage cas)
	{
		setProjectID(WorkflowID);
		setDocumentInfo( dv );
		setStageInfo( cas );
	}
	
	@Override
	public void clear() {
		
		super.clear();
		
		_projectID					= "";
		_docVersionID 				= "";
		_ApprovalState  			= "";
		_ApprovalCycleState		= ApprovalCycleStates.NO_RULE;
		_ApprovalDueDate   			= null;
		_OverdueNotificationSent	= false;
		_duedateAttributeID			= null;
		_duedateOffset					= 0;
		_docID		  					= "";
		_docVersionAuthorID		= "";
		_VersionCounter		 		= 1;
		_is_current_stage				= false;
		_cond_approval_allowed = true;
		_fwd_approval_link_allowed = false;
		_keep_forwarded_approval_new_version = false;
		_started_delegate_id			= "";
		_workflow_Task_ID					= "";
		_newVersionPinStatus  = NewVersionOutputPinStates.DEFAULT;
	}

	/**
	 * Dereferences cas throughout, so a null stage throws NullPointerException; the due-date
	 * attribute ID is copied as given, without the ID-format check that setDueDateAttributeID
	 * applies.
	 */
	public void setStageInfo(ComplexApprovalStage cas)
	{
		_stage_id	= cas.getObjectID();
		_stage_counter = (short) cas.counter();
		_stage_name   = cas.name();
		// Reset to an empty string, matching the field default.
		_stage_copied_from_id = "";
		_cond_approval_allowed = cas.isCondApprovalAllowed();
		_fwd_approval_link_allowed = cas.isFwdApprovalLinkAllowed();
		_keep_forwarded_approval_new_version = cas.isKeepForwardedApprovalNewVersion();
		_duedateAttributeID = cas.getDueDateAttributeID();
		_duedateOffset			= cas.getDueDateOffset();
	}

	/**
	 * Writes straight to the field and leaves _Modified as it is, as setCondApprovalAllowed below
	 * does too.
	 */
	public void setIsCurrentStage( boolean current )
	{
		_is_current_stage = current;
	}
	
	public void setCondApprovalAllowed( boolean isCondApproval )
	{
		_cond_approval_allowed = isCondApproval;
	}
	
	public void setFwdApprovalLinkAllowed( boolean isFwdLink )
	{
		// Objects.equals on two booleans autoboxes them and is true exactly when the values match,
		// so _Modified is set only on a real change.
		if ( !java.util.Objects.equals( _fwd_approval_link_allowed, isFwdLink ) )
		{
			_Modified = true;
			_fwd_approval_link_allowed = isFwdLink;
		}
	}
	
	public void setKeepForwardedApprovalWhenNewVersion( boolean setting )
	{
		if ( !java.util.Objects.equals( _keep_forwarded_approval_new_version, setting ) )
		{
			_Modified = true;
			_keep_forwarded_approval_new_version = setting;
		}
	}
	
	public void setDocumentInfo(DocVersion dv)
	{
		_docVersionID	= dv.getObjectID();
		_docID				= dv.getDocumentID();
		_VersionCounter = dv.getVersionCounter();
		_docVersionAuthorID = dv.getAuthorID();
	}


	/**
	 * Copies another record through the public setters, so each field that differs marks this
	 * record modified and equal fields leave the flag alone.
	 */
	public void clone(DocVersionApprovalInfo obj)
	{

		setObjectID(obj.getObjectID());
		setLoaded(obj.isLoaded());
		setDeleted(obj.isDeleted());
		setModTimeStamp(obj.getModTimeStamp());
		// getApprovalDueDate turns a null source date into BaseAttrValue.zeroTime, so a source
		// without a due date still gives this record a non-null zeroTime date.
		setApprovalDueDate(obj.getApprovalDueDate());
		setDueDateAttributeID(obj.getDueDateAttributeID());
		setDueDateOffset(obj.getDueDateOffset());
		setProjectID(obj.getProjectID());
		setDocVersionID(obj.getDocVersionID());
		setApprovalCycleState(obj.getApprovalCycleState());
		setApprovalState(obj.getApprovalState());
		setOverdueNotificationSent(obj.isOverdueNotificationSent());
		// Runs after the flag copy and re-derives the flag from the timestamp: a source with flag
		// true but a null time ends up here with the flag false.
		setOverdueNotificationSentAt( obj.getOverdueNotificationSentAt() );
		setAuthorID(obj.getAuthorID());	
		setVersionCounter(obj.getVersionCounter());
		setDocID(obj.getDocID());
		// Stores the source record's object ID, not the source's own copied-from value, so the
		// copy points back to the record it came from.
		setStageCopiedFrom(obj.getObjectID());
		setStageCounter(obj.getStageCounter());
		setStageID(obj.getStageID());
		setStageName(obj.getStageName());
		setWorkflowTaskID( obj.getWorkflowTaskID() );
		setNewVersionPinStatus( obj.getNewVersionPinStatus() );
	}
	
		public short getApprovalCycleState() {
			return _ApprovalCycleState;
		}
		public String getApprovalState() {
			return _ApprovalState;
		}

		public void setApprovalCycleState(short approvalCycleState) {

			if (approvalCycleState != this._ApprovalCycleState) {

				this._ApprovalCycleState = approvalCycleState;
				this._Modified = true;
			}
		}

		public void setApprovalState(String approvalState) {

			// A null argument is ignored, and compareTo returning 0 for equal strings leaves the
			// flag untouched.
			if (null != approvalState && 0 != approvalState.compareTo(this._ApprovalState)) {

				this._ApprovalState = approvalState;
				this._Modified = true;
			}
		}

		/**
		 * Never returns null: a missing date comes back as BaseAttrValue.zeroTime, while
		 * getNormalizedApprovalDueDate maps both null and zeroTime to null.
		 */
		public Timestamp getApprovalDueDate() {
			
			if (this._ApprovalDueDate==null) return BaseAttrValue.zeroTime;
			return this._ApprovalDueDate;
		}

		public Timestamp getNormalizedApprovalDueDate() {
			
			if (this._ApprovalDueDate==null) return null;
			
			if (this._ApprovalDueDate.equals( BaseAttrValue.zeroTime)) return null;
			
			return this._ApprovalDueDate;
		}

		/**
		 * True only for a date that is neither null nor zeroTime, the same cases in which
		 * getNormalizedApprovalDueDate returns non-null.
		 */
		public boolean validDueDate() {
			if (this._ApprovalDueDate == null) return false;
			if (BaseAttrValue.zeroTime.equals( this._ApprovalDueDate )) return false;
			return true;
			
		}
		/**
		 * A null argument does nothing while no date has been set; once a date is set, null
		 * replaces it with zeroTime instead of null.
		 */
		public void setApprovalDueDate(Timestamp approvalDueDate) {

			if (null != approvalDueDate) 
			{
				if (this._ApprovalDueDate != null)
				{
					if (0 != approvalDueDate.compareTo(this._ApprovalDueDate)) {

						this._ApprovalDueDate = approvalDueDate;
						this._Modified = true;
					}
				}
				else
				{
					// first time set
					this._ApprovalDueDate = approvalDueDate;
					this._Modified = true;
				}
				
			}
			else if ( this._ApprovalDueDate != null )
			{
				// due date was set, now is no longer set
				this._ApprovalDueDate = BaseAttrValue.zeroTime;
				this._Modified = true;
			}

		}
		
		/**
		 * Keeps only values that pass IdGenerator.isIDFormat. With a valid current ID, an equal
		 * value returns early and any other value replaces it, becoming null if it fails the
		 * check. With no valid current ID, only a valid new ID is stored.
		 */
		public void setDueDateAttributeID( String dueDateAttributeID )
		{
			if ( IdGenerator.isIDFormat( _duedateAttributeID ) )
			{
				if ( _duedateAttributeID.equals( dueDateAttributeID ) )
					return;
				if ( IdGenerator.isIDFormat( dueDateAttributeID ) )
					_duedateAttributeID = dueDateAttributeID;
				else
					_duedateAttributeID = null;
				_Modified = true;
			}
			else if ( IdGenerator.isIDFormat( dueDateAttributeID ) )
			{
				_duedateAttributeID = dueDateAttributeID;
				_Modified = true;
			}
		}
		
		public void setDueDateOffset( long dueDateOffset )
		{
			if ( _duedateOffset != dueDateOffset )
			{
				_duedateOffset = dueDateOffset;
				_Modified = true;
			}
		}
		
		public String getDocVersionID() {
			
			return _docVersionID;
		}

		public String getDocID() {
			
			return _docID;
		}
		
		public String getAuthorID() {
			
			return _docVersionAuthorID;
		}
		
		public short getVersionCounter() {
			
			return _VersionCounter;
		}
		
		public String getProjectID() {
			
			return _projectID;
		}

		public boolean getIsCurrentStage() { return _is_current_stage; }
		
		public boolean getCondApprovalAllowed() { return _cond_approval_allowed; }
		
		public boolean getFwdApprovalLinkAllowed() { return _fwd_approval_link_allowed; }
		
		public boolean getKeepForwardedApprovalNewVersion() { return _keep_forwarded_approval_new_version; }
		
		public String getStageID() 
		{
			return _stage_id;
		}
		
		public String getStageName() 
		{
			return _stage_name;		
		}

		public short getStageCounter()
		{
			return _stage_counter;
		}
		
		public String getStageCopiedFrom() 
		{
			return _stage_copied_from_id;
		}
		
		public String getApprovalMasterGroupID() 
		{
			return _approval_master_group_id;
		}
		
		public String getApprovalMasterUserID()
		{
			return _approval_master_user_id;
		}
		
		public java.sql.Timestamp getStartedDate()
		{
			return _started_date;
		}
		
		public String getStartedUserID()
		{
			return _started_user_id;
		}

		public String getDueDateAttributeID()
		{
			return _duedateAttributeID;
		}
		
		public long getDueDateOffset()
		{
			return _duedateOffset;
		}

		public void setDocVersionID(String docVersionID) {

			if (null != docVersionID	&& 0 != docVersionID.compareTo(this._docVersionID))
			{
				this._docVersionID = docVersionID;
				this._Modified = true;
			}
		}

		public void setDocID(String docID) {

			if (null != docID	&& 0 != docID.compareTo(this._docID))
			{
				this._docID = docID;
				this._Modified = true;
			}
		}
		
		public void setAuthorID(String AuthorID) {

			if (null != AuthorID && 0 != AuthorID.compareTo(this._docVersionAuthorID))
			{
				this._docVersionAuthorID = AuthorID;
				this._Modified = true;
			}
		}
		
		public void setVersionCounter(short VersionCounter ) {

			if (this._VersionCounter != VersionCounter)
			{
				this._VersionCounter = VersionCounter;
				this._Modified = true;
			}
		}
		
		public void setProjectID(String projectID) {

			if (null != projectID && 0 != projectID.compareTo(this._projectID))
			{
				this._projectID = projectID;
				this._Modified = true;
			}
		}
		
		@Deprecated
		public boolean isOverdueNotificationSent() {
			
			return _OverdueNotificationSent;
		}

		@Deprecated
		public void setOverdueNotificationSent(boolean OverdueNotificationSent) {

			// Turning the flag off also nulls the sent time, so a cleared flag never leaves an old
			// timestamp behind.
			if (_OverdueNotificationSent != OverdueNotificationSent) {
				_OverdueNotificationSent = OverdueNotificationSent;
				_Modified = true;
				
				if ( !_OverdueNotificationSent )
				{
					overdueNotificationSentAt = null;
				}
			}
		}

		public void setStageID(String stageID) 
		{
			if (null != stageID && 0 != stageID.compareTo(this._stage_id))
			{
				this._stage_id = stageID;
				this._Modified = true;
			}
		}
		
		public void setStageName(String stageName) 
		{
			if (null != stageName && 0 != stageName.compareTo(this._stage_name))
			{
				this._stage_name = stageName;
				this._Modified = true;
			}
		}
		
		public void setStageCopiedFrom(String stageCopiedFrom)
		{
			if (null != stageCopiedFrom && 0 != stageCopiedFrom.compareTo(this._stage_copied_from_id))
			{
				this._stage_copied_from_id = stageCopiedFrom;
				this._Modified = true;
			}
		}
		
		public void setStageCounter( short stageCounter )
		{
			if (_stage_counter!= stageCounter )
			{
				_stage_counter= stageCounter;
				this._Modified = true;
			}
		}
		
		public void setApprovalMasterUserID( String approval_master_userID )
		{
			if ((null != approval_master_userID) && (0 != approval_master_userID.compareTo(_approval_master_user_id))) 
			{
				_approval_master_user_id = approval_master_userID;
				_Modified = true;
			}
		}
		
		public void setApprovalMasterGroupID( String approval_master_groupID )
		{
			if ((null != approval_master_groupID) && (0 != approval_master_groupID.compareTo(_approval_master_group_id))) 
			{
				_approval_master_group_id = approval_master_groupID;
				_Modified = true;
			}
		}
		
		public void setStartedDate( java.sql.Timestamp startedDate )
		{
			// The reference check covers the same object and both being null; the next check
			// compares by value, so an equal timestamp in a different object is no change. Any
			// other case, including a change to null, is stored and marked modified.
			if ( _started_date == startedDate ) return;
			
			if ( _started_date != null && startedDate != null && _started_date.equals( startedDate ) ) return;
			
			_started_date = startedDate;
			_Modified = true;
		}
		
		public void setStartedUserID( String starterID )
		{
			if ( ( null != starterID ) && ( 0 != starterID.compareTo( _started_user_id ) ) )
			{
			 _started_user_id = starterID;
			 _Modified = true;
			}
		}
		
	  public java.sql.Timestamp getOverdueNotificationSentAt()
	  {
	    return overdueNotificationSentAt;
	  }
	  
	  /**
	   * Marks the record modified on every call, even with an unchanged value, and then sets the
	   * flag from whether the time is null.
	   */
	  public void setOverdueNotificationSentAt( java.sql.Timestamp overdueNotificationSentAt )
	  {
	    this.overdueNotificationSentAt = overdueNotificationSentAt;
	    this._Modified                 = true;
	    
	    // keep the deprecated sent flag in line with the timestamp
	    if ( this.overdueNotificationSentAt != null )
	      setOverdueNotificationSent( true );
	    else
	      setOverdueNotificationSent( false );
	  }
	  
	  public String getStarterDelegateID()
	  {
	    return this._started_delegate_id;
	  }
	  
	  public void setStarterDelegateID( String delegateid )
	  {
	    // Objects.equals accepts null on either side, so unlike the compareTo-based setters, a
	    // null here is stored as a real value.
	    if ( !java.util.Objects.equals(delegateid, _started_delegate_id ) )
	    {
	      _started_delegate_id = delegateid;
	      this.setModified( true );
	    }
	  }

	  public String getWorkflowTaskID()
	  {
	    return this._workflow_Task_ID;
	  }
	  
	  public void setWorkflowTaskID( String task_id )
	  {
	    if ( !java.util.Objects.equals(task_id, _workflow_Task_ID ) )
	    {
	      _workflow_Task_ID = task_id;
	      this.setModified( true );
	    }
	  }

	  public short getNewVersionPinStatus()
	  {
	    return this._newVersionPinStatus;
	  }
	  
	  public void setNewVersionPinStatus( short pinstatus )
	  {
	    if ( this._newVersionPinStatus != pinstatus )
	    {
	      this._newVersionPinStatus = pinstatus;
	      this.setModified( true );
	    }
	  }
	  
	  /**
	   * A record counts as workflow-managed when its workflow task ID passes
	   * IdGenerator.isIDFormat.
	   */
	  public boolean isWorkflowManaged()
	  {
	    return IdGenerator.isIDFormat( _workflow_Task_ID );
	  }
	  
	  /**
	   * Approved means _ApprovalState equals one of four fixed state IDs; a state in neither this
	   * list nor the one below is neither approved nor rejected.
	   */
	  public boolean isStageApproved()
	  {
	    return ( _ApprovalState.equals( "00001_0000000003" ) 
	        || _ApprovalState.equals("00001_0000000006")
	        || _ApprovalState.equals("00001_0000000005") 
	        || _ApprovalState.equals("00001_0000000007") );
	  }
	  
	  /**
	   * No state ID appears in both lists, so at most one of isStageApproved and isStageRejected
	   * is true.
	   */
	  public boolean isStageRejected()
	  {
	    return ( _ApprovalState.equals( "00001_0000000001" ) 
	        || _ApprovalState.equals("00001_0000000004") );  
	  }
}

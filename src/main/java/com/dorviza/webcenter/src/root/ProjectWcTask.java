package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.duration.Duration;
import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.root.json.XmlByteArrayAdapter;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.root.view.DocVersionPairView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Optional;
import java.util.Vector;

/**
 * A workflow task.
 */
public class ProjectWcTask extends BaseObject
		implements Serializable
{
	private static final long serialVersionUID = -6256157960209829805L;
	
    //start task options
    public static final short ST_MANUALLY = 0;
    public static final short ST_AUTO_AT_TIME = 1;
    public static final short ST_AUTO_AFTER_PREDECESSORS = 2;
    public static final short ST_AUTO_AFTER_PRED_AND_TIME = 3;
    public static final short ST_AUTO_AFTER_PROJECTCREATION = 4;

	protected String _ProjectID = "";
	protected String _TaskTypeID = "";
	protected String _Description = "";
	protected String _Name = "";
	protected String _CreatorID = "";
	protected String _CreatorDelegateID = null; 
	protected String _OwnerID = "";
	protected String _DelegateID = null;
	protected boolean _OwnerIsGroup = false;

	@GraphJson(exclude = true)
	protected boolean _OwnerIsRole = false;

	@GraphJson(exclude = true)
	protected String _PrevOwnerID = "";
	
	@GraphJson(exclude = true)
	protected boolean _PrevOwnerIsGroup = false;
	
	@GraphJson(exclude = true)
	protected boolean _PrevOwnerIsRole = false;

	protected String _StatusID = "";
	protected String _PrevStatusID = "";
	protected boolean _LinkPredecsDocs = false;
	protected short _StartTaskOption = ST_AUTO_AT_TIME;
	protected boolean _AllowManualStart = true;
	protected String _NewProjectStatusID = "";
	protected String _MainAssigneeID = "";
	
	protected boolean _ModifiedStatus = false;
	protected boolean _ModifiedOwner = false;
	protected boolean _ModifiedDate = false;
	protected boolean _ModifiedTaskDetails = false;
	protected boolean _ModifiedWorkflowXML = false;
	protected boolean _ModifiedWfReportXML = false;

	protected Timestamp _CreatedDate = new Timestamp(System.currentTimeMillis());
	protected Timestamp _StartedDate = null;
	protected Timestamp _DueDate = BaseAttrValue.zeroTime;
	protected Timestamp _EstimatedDate = null;
	protected Timestamp _ActualCompletedDate = null;
	protected long _LeadTime = -1;

	protected String _DueDateAttributeID = null;
	protected long _DueDateOffset = 0;

	protected String _MasterID = "";

	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _WorkflowXML = null;

	protected String _WorkflowSignature = null;

	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _WfReportXML = null;
	protected boolean _IsWorkflowTask = false;
	private boolean _IsWorkflowFlagSet = false;
	private boolean _isSigned = false;
	
	protected Vector<DocVersionPairView> _DocVersionPairViewList = new Vector<DocVersionPairView>();
	protected Vector<ProjectWcTaskDoc> _ProjectWcTaskDocList = new Vector<ProjectWcTaskDoc>();
	protected Vector<ProjectWcTaskSpecificationView> _SpecValueViewList = new Vector<ProjectWcTaskSpecificationView>();
	protected Vector<ProjectWcTaskChecklistItem> _CheckList = new Vector<ProjectWcTaskChecklistItem>();
	protected Vector<WcTaskRelation> _PredecessorList = null;
	@Deprecated
	protected boolean _OverdueNotificationSent = false;
	
    protected Timestamp overdueNotificationSentAt = null;

	protected HashSet<String> _notificationTags = new HashSet<String>();

	protected boolean doRegenerateProjectIndex = false;
	
	// IDs of tasks whose assignee has changed
	protected Vector<String> reassignedTaskIDs  = new Vector<String>();
	
	//Debug
	private String _debugTimings = null;
	
    private String _autonamingBaseName = null;

	/**
	 * Creates a new ProjectWcTask.
	 */
	public ProjectWcTask()
	{
		super();
	}

	/**
	 * Clear all fields.
	 */
	@Override
	 public void clear()
	{
		super.clear();
		_ProjectID = "";
		_TaskTypeID = "";
		_Description = "";
		_Name = "";
		_OwnerID = "";
		_OwnerIsGroup = false;
		_CreatorID = "";
		_CreatorDelegateID = null;
		_PrevOwnerID = "";
		_PrevOwnerIsGroup = false;
		_StatusID = "";
		_PrevStatusID = "";
		_CreatedDate = new Timestamp(System.currentTimeMillis());
		_StartedDate = null;
		_DueDate = BaseAttrValue.zeroTime;
		_EstimatedDate = null;
		_ActualCompletedDate = null;
		_LeadTime = -1;
		_LinkPredecsDocs = false;
		_StartTaskOption = ST_AUTO_AT_TIME;
		_AllowManualStart = true;
		_NewProjectStatusID = "";
		_MainAssigneeID = "";
		_DocVersionPairViewList.removeAllElements();
		_ProjectWcTaskDocList.removeAllElements();
		_SpecValueViewList.removeAllElements();
		_CheckList.removeAllElements();
		_notificationTags.clear();
		_PredecessorList = null;
		_MasterID = "";
		_WorkflowXML = null;
		_WorkflowSignature = null;
		_WfReportXML = null;
		_IsWorkflowTask = false;
		_IsWorkflowFlagSet = false;
		_ModifiedStatus = false;
		_ModifiedOwner = false;
		_ModifiedDate = false;
		_ModifiedTaskDetails = false;
		_ModifiedWorkflowXML = false;
		_ModifiedWfReportXML = false;
		_DueDateAttributeID = null;
		_DueDateOffset = 0;
		_DelegateID = null;
		_isSigned = false;
		_autonamingBaseName = null;
	}

	/**
	 * Clones this object into cloneTo.
	 * 
	 * @param cloneFrom object to clone into current object.
	 */
	public void clone(ProjectWcTask cloneFrom)
	{
		setObjectID(cloneFrom.getObjectID());
		setLoaded(cloneFrom.isLoaded());
		setDeleted(cloneFrom.isDeleted());
		setModTimeStamp(cloneFrom.getModTimeStamp());
		// Every setter below marks the object modified when a value differs, so the source's flags
		// are captured first and reapplied at the end; without this a clone would always look
		// dirty.
		boolean isModified = cloneFrom.isModified();
		boolean isModifiedDate = cloneFrom.isModifiedDate();
		boolean isModifiedOwner= cloneFrom.isModifiedOwner();
		boolean isModifiedStatus = cloneFrom.isModifiedStatus();
		boolean isModifiedTaskDetails= cloneFrom.isModifiedTaskDetails();
		boolean isModifiedWorkflowXML = cloneFrom.isModifiedWorkflowXML();
		boolean isModifiedWfReportXML = cloneFrom.isModifiedWfReportXML();

		setActualCompletedDate(cloneFrom.getActualCompletedDate());
		setCreatedDate(cloneFrom.getCreatedDate());
		setDescription(cloneFrom.getDescription());
		setDueDate(cloneFrom.getDueDate());
		setDueDateAttributeID(cloneFrom.getDueDateAttributeID());
		setDueDateOffset(cloneFrom.getDueDateOffset());
		setEstimatedDate(cloneFrom.getEstimatedDate());
		setLeadTime(cloneFrom.getLeadTime());
		setName(cloneFrom.getName());
		setOwner(cloneFrom.getOwnerID(),cloneFrom.isOwnerGroup());
		setDelegateID(cloneFrom.getDelegateID());
		setCreatorID(cloneFrom.getCreatorID());
		setCreatorDelegateID(cloneFrom.getCreatorDelegateID());
		setPreviousOwner(cloneFrom.getPreviousOwnerID(),cloneFrom.isPreviousOwnerGroup());
		setProjectID(cloneFrom.getProjectID());
		setStartedDate(cloneFrom.getStartedDate());
		setStatusID(cloneFrom.getStatusID());
		// Assigned directly because setStatusID would overwrite the previous status with this
		// task's current status before applying the new one.
		_PrevStatusID = cloneFrom.getPrevStatusID();
		setTaskTypeID(cloneFrom.getTaskTypeID());
		setLinkPredecsDocs(cloneFrom.getLinkPredecsDocs());
		setStartTaskOption(cloneFrom.getStartTaskOption());
		setAllowManualStart(cloneFrom.getAllowManualStart());
		setNewProjectStatus(cloneFrom.getNewProjectStatusID());
		_notificationTags = new HashSet<String>(cloneFrom.getAllNotificationTags());
		setMasterID(cloneFrom.getMasterID());

		if (cloneFrom.getWorkflowXML() == null)
			setWorkflowXML(null);
		else
			setWorkflowXML(cloneFrom.getWorkflowXML().clone());
		// The workflow signature is copied after setWorkflowXML, which always marks the XML as
		// modified and forces the workflow flag; the saved modification flags are restored at the
		// end so the copy keeps the source's dirty state instead.
		setWorkflowSignature(cloneFrom.getWorkflowSignature());		
		// These two flags are assigned directly after setWorkflowXML because that setter derives
		// _IsWorkflowTask from null-ness and sets _IsWorkflowFlagSet to true; copying them here
		// keeps an explicit flag that differs from the XML.
		_IsWorkflowTask = cloneFrom.isWorkflowTask();
		_IsWorkflowFlagSet = cloneFrom.isWorkflowFlagSet();
		if (cloneFrom.getWfReportXML() == null)
			setWfReportXML(null);
		else
			setWfReportXML(cloneFrom.getWfReportXML().clone());

		setMainAssigneeID(cloneFrom.getMainAssigneeID());
		setIsSigned(cloneFrom.isSigned());
		// Restores the captured flags, overriding whatever the setters above set. isModified on
		// the source also counts modified specification, checklist and predecessor items, so a
		// source that is dirty only through those children still yields _Modified true here.
		setModified(isModified);
		setModifiedDate(isModifiedDate);
		setModifiedOwner(isModifiedOwner);
		setModifiedStatus(isModifiedStatus);
		setModifiedTaskDetails(isModifiedTaskDetails);
		setModifiedWorkflowXML(isModifiedWorkflowXML);
		setModifiedWfReportXML(isModifiedWfReportXML);

		// Must stay after the flag restore only if its setter ever tracks changes; currently it
		// assigns without marking the object modified.
		setAutonamingBaseName(cloneFrom.getAutonamingBaseName().orElse(null));
	}

	/**
	 * Completely replaces this object by given from object.
	 * 
	 * @param from object to replace current object.
	 */
	public void replaceBy(ProjectWcTask from){

		// clone restores the source's flags, but the list setters below always set _Modified to
		// true, so the source's flag is saved again and reapplied last.
		boolean isModified = from.isModified();

		clone(from);

		setChecklist(from.getChecklist());
		// Unlike the other lists, this setter does not accept null; a source with a null document
		// list makes this throw.
		setDocList(from.getDocList());
		// The list is copied, but the document objects in it are shared with the source.
		setProjectWcTaskDocList(from.getProjectWcTaskDocList());
		setPredecessors(from.getPredecessors());
		setSpecificationViews(from.getSpecificationViews());

		setModified(isModified);		
	}

	@Override
	public boolean isModified()
	{
		// A task counts as modified when its own flag is set or any specification, checklist item
		// or predecessor relation reports a change; null entries are skipped and the scans stop at
		// the first modified child.
		boolean retval = _Modified;
		//check whether this objects sub elements are modified
		if( retval == false )
		{
			for( int i = 0; i < _SpecValueViewList.size() && retval == false; i++ )
			{
				if ( null != _SpecValueViewList.get(i) ) {
					retval = _SpecValueViewList.get(i).isModified();
				}
			}
		}
		if( retval == false )
		{
			for( int i = 0; i < _CheckList.size() && retval == false; i++ )
			{
				if ( null != _CheckList.get(i) ) {
					retval = _CheckList.get(i).isModified();
				}
			}
		}
		// The predecessor list may be null, unlike the other lists, which are always allocated.
		if( retval == false  && _PredecessorList != null)
		{
			for( int i = 0; i < _PredecessorList.size() && retval == false; i++ )
			{
				if ( null != _PredecessorList.get(i) ) {
					retval = _PredecessorList.get(i).isModified();
				}
			}
		}

		return retval;
	}

	/**
	 * Sets or reset modifiedStatus flag.
	 * 
	 * ModifiedStatus flag is set if latest modification is about status.
	 * 
	 * @param val value to be set for flag.
	 */
	public void setModifiedStatus(boolean val)
	{
		_ModifiedStatus = val;
	}

	/**
	 * Sets or reset modifiedOwner flag.
	 * 
	 * ModifiedOwner flag is set if latest modification is about owner.
	 * 
	 * @param val value to be set for flag.
	 */
	public void setModifiedOwner(boolean val)
	{
		_ModifiedOwner = val;
	}

	/**
	 * Sets or reset modifiedDate flag.
	 * 
	 * ModifiedDate flag is set if latest modification is about date.
	 * 
	 * @param val value to be set for flag.
	 */
	public void setModifiedDate(boolean val)
	{
		_ModifiedDate = val;
	}

	/**
	 * Sets or reset modifiedTaskDetails flag.
	 * 
	 * ModifiedTaskDetails flag is set if latest modification is about task details.
	 * 
	 * @param val value to be set for flag.
	 */
	public void setModifiedTaskDetails(boolean val)
	{
		_ModifiedTaskDetails = val;
	}


	/**
	 * Sets or reset modifiedWorkflowXML flag.
	 * 
	 * modifiedWorkflowXML flag is set if latest modification is about workflow XML.
	 * 
	 * @param val value to be set for flag.
	 */
	public void setModifiedWorkflowXML(boolean val)
	{
		_ModifiedWorkflowXML = val;
	}

	/**
	 * Sets or reset modifiedWfReportXML flag.
	 * 
	 * modifiedWfReportXML flag is set if latest modification is about workflow report XML.
	 * 
	 * @param val value to be set for flag.
	 */
	public void setModifiedWfReportXML(boolean val)
	{
		_ModifiedWfReportXML = val;
	}

	/**
	 * Resets some flags.
	 * 
	 * Reset modifications and loaded status when it's updated 
	 * without errors.
	 */
	@Override
	public void successfulUpdate()
	{
		_Loaded = true;
		_Modified = false;
		_ModifiedStatus = false;
		_ModifiedDate = false;
		_ModifiedOwner = false;
		_ModifiedTaskDetails = false;
		_ModifiedWorkflowXML = false;
		_ModifiedWfReportXML = false;
		// The previous status only describes the change just saved, so it is cleared once the
		// update succeeds; the previous owner is kept.
		_PrevStatusID = ""; // reset the previous STATUS ID
		// The previous OWNER is not reset
	}

	/**
	 * Sets actual completed date for current task.
	 * 
	 * @param actualCompletedDate the actual completed date to be set.
	 */
	public void setActualCompletedDate(Timestamp actualCompletedDate)
	{
		if ( null != actualCompletedDate )
		{
			if ( _ActualCompletedDate != null )
			{
				if ( 0 != actualCompletedDate.compareTo(_ActualCompletedDate) )
				{
					_ActualCompletedDate = actualCompletedDate;
					_Modified = true;
					_ModifiedDate = true;
				}
			}
			else
			{
				_ActualCompletedDate = actualCompletedDate;
				_Modified = true;
				_ModifiedDate = true;
			}
		}
		else
		{
			if ( _ActualCompletedDate != null )
			{
				// Clearing stores zeroTime instead of null once a value was present, so the change
				// is recorded; getActualCompletedDate maps zeroTime back to null while
				// getRealActualCompletedDate returns it.
				_ActualCompletedDate = BaseAttrValue.zeroTime;
				_Modified = true;
				_ModifiedDate = true;
			}
		}
	}

	/**
	 * Sets created date for current task.
	 * 
	 * @param createdDate the created date to be set.
	 */
	public void setCreatedDate(Timestamp createdDate)
	{
		if ( null != createdDate )
		{
			// The new date replaces the old one only when their times differ; an equal timestamp
			// leaves the flags untouched.
			if ( 0 != createdDate.compareTo(_CreatedDate) )
			{
				_CreatedDate = createdDate;
				_Modified = true;
				_ModifiedDate = true;
			}
		}
		else
			throw new IllegalArgumentException("Created date cannot be set to null");
	}

	/**
	 * Sets description for current task.
	 * 
	 * @param description the description to be set.
	 */
	public void setDescription(String description)
	{
		// A null description is ignored rather than clearing the field.
		if ( null == description )
			return;
		if ( 0 != description.compareTo(_Description) )
		{
			_Description = description;
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
	}

	/**
	 * Sets new due date for current task. 
	 */
	public void setDueDate(Timestamp dueDate)
	{
		if ( null != dueDate )
		{
			// The field starts as zeroTime and this setter never stores null, so the inner check
			// only fails if the field was set to null elsewhere, in which case the new date is
			// ignored.
			if ( _DueDate != null )
			{
				if ( 0 != dueDate.compareTo(_DueDate) )
				{
					// A copy is stored so later changes to the caller's Timestamp do not alter the
					// due date.
					_DueDate = (Timestamp) dueDate.clone();
					_Modified = true;
					_ModifiedDate = true;
					_ModifiedTaskDetails = true;
				}
			}
		}
		else
			throw new IllegalArgumentException("Due date cannot be set to null");
	}

	/**
	 * Sets DueDate attribute ID for the current task.
	 * 
	 * @param attrID  Attribute ID to link to. 
	 */
	public void setDueDateAttributeID(String attrID) {
		// Only values accepted by IdGenerator.isIDFormat count as a link. When a link exists, any
		// other value replaces it, and a value not in ID format removes it; with no link, a value
		// not in ID format changes nothing.
		if (IdGenerator.isIDFormat(_DueDateAttributeID))
		{
			if (_DueDateAttributeID.equals(attrID))
				return;
			
			if (IdGenerator.isIDFormat(attrID)) {
				_DueDateAttributeID = attrID;
			}
			else {
				_DueDateAttributeID = null;
			}
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
		else
		{
			if (IdGenerator.isIDFormat(attrID)) {
				_DueDateAttributeID = attrID;
				_Modified = true;
				_ModifiedTaskDetails = true;
			}
		}
	}
	
	/**
	 * Returns linked attribute ID for the duedate
	 * 
	 * @return	linked attribute
	 */
	public String getDueDateAttributeID() {
		return _DueDateAttributeID;
	}
	
	public boolean hasDueDateAttributeLink() {
		return IdGenerator.isIDFormat(_DueDateAttributeID);
	}
	
	/**
	 * Sets DueDate offset value for the current task.
	 * 
	 * @param offset to linked attribute.
	 */
	public void setDueDateOffset(long offset) {
		if (_DueDateOffset != offset) {
			_DueDateOffset = offset;
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
	}
	
	/**
	 * @return	offset time to linked due date attribute.
	 */
	public long getDueDateOffset() {
		return _DueDateOffset;
	}
	
	/**
	 * Sets estimated date for current task.
	 * 
	 * @param estimatedDate estimated date to be set.
	 */
	public void setEstimatedDate(Timestamp estimatedDate)
	{
		if ( null != estimatedDate )
		{
			if ( _EstimatedDate != null )
			{
				if ( 0 != estimatedDate.compareTo(_EstimatedDate) )
				{
					_EstimatedDate = estimatedDate;
					_Modified = true;
					_ModifiedDate = true;
				}
			}
			else
			{
				_EstimatedDate = estimatedDate;
				_Modified = true;
				_ModifiedDate = true;
			}
		}
		else
		{
			if ( _EstimatedDate != null )
			{
				// Clearing stores zeroTime, which getEstimatedDate reports as null and
				// getRealEstimatedDate returns unchanged.
				_EstimatedDate = BaseAttrValue.zeroTime;
				_Modified = true;
				_ModifiedDate = true;
			}
		}
	}

	/**
	 * Sets LeadTime for the task.
	 * 
	 * @param leadtime specifies time which system expect 
	 *                 to get workflow task completed.
	 */
	public void setLeadTime(long leadtime)
	{
		if( leadtime != _LeadTime)
		{
			_LeadTime = leadtime;
			_Modified = true;
			_ModifiedDate = true;
			_ModifiedTaskDetails = true;
		}
	}

	/**
	 * Sets name for current task.
	 * 
	 * @param name name to be set for task.
	 */
	public void setName(String name)
	{
		if ( null == name )
			return;
		if ( 0 != name.compareTo(_Name) )
		{
			_Name = name;
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
	}

	/**
	 * Sets project ID for current task.
	 * 
	 * @param projectID project ID to be set for task.
	 */
	public void setProjectID(String projectID)
	{
		if ( null == projectID )
			return;
		if ( 0 != projectID.compareTo(_ProjectID) )
		{
			_ProjectID = projectID;
			_Modified = true;
		}
	}

	/**
	 * Sets started date for current task.
	 * 
	 * @param startedDate date when task has started.
	 */
	public void setStartedDate(Timestamp startedDate)
	{
		if ( null != startedDate )
		{
			if ( _StartedDate != null )
			{
				if ( 0 != startedDate.compareTo(_StartedDate) )
				{
					_StartedDate = startedDate;
					_Modified = true;
					_ModifiedDate = true;
				}
			}
			else
			{
				_StartedDate = startedDate;
				_Modified = true;
				_ModifiedDate = true;
			}
		}
		else
		{
			if ( _StartedDate != null )
			{
				// Clearing stores zeroTime, which getStartedDate reports as null and
				// getRealStartedDate returns unchanged.
				_StartedDate = BaseAttrValue.zeroTime;
				_Modified = true;
				_ModifiedDate = true;
			}
		}
	}

	/**
	 * Sets status ID.
	 * 
	 * @param statusID the ID value of the status to be set for task.
	 */
	public void setStatusID(String statusID)
	{
		if ( null == statusID )
			return;
		if ( 0 != statusID.compareTo(_StatusID) )
		{
			// The old status is kept so the change can be seen until successfulUpdate clears it;
			// only the latest change is held, so two changes before a save keep only the middle
			// value.
			_PrevStatusID = _StatusID;
			_StatusID = statusID;
			_Modified = true;
			_ModifiedStatus = true;
		}
	}

	/**
	 * Sets taskType ID.
	 * 
	 * @param taskTypeID the ID value of the taskType to be set for task.
	 */
	public void setTaskTypeID(String taskTypeID)
	{
		if ( null == taskTypeID )
			return;
		if ( 0 != taskTypeID.compareTo(_TaskTypeID) )
		{
			_TaskTypeID = taskTypeID;
			_Modified = true;
		}
	}

	/**
	 * Sets owner for current task.
	 * 
	 * @param owner the owner of the task.
	 */
	public void setOwner(ProjectWCTaskOwner owner)
	{
		// An owner that is null or not loaded clears the owner to the empty ID as a user.
		if (owner != null && owner.isLoaded())
		{				
			boolean isGroup = owner.isGroup();
			boolean isRole = owner.isRole();
			// The user owner is read even for a group, so it must be present in either case.
			String ownerID = owner.getUserOwner().getObjectID();
			if (isGroup)
				ownerID = owner.getGroupOwner().getObjectID();

			setOwner(ownerID,isGroup);
			// Must follow setOwner, because setOwnerIsRole is ignored unless the owner is already
			// marked as a group.
			setOwnerIsRole(isRole);
		}
		else
			setOwner("", false);
	}
	
	/**
	 * Sets previous owner for current task.
	 * 
	 * @param prevOwner the previous owner of the task.
	 */
	public void setPreviousOwner(ProjectWCTaskOwner prevOwner)
	{
		if (prevOwner != null && prevOwner.isLoaded())
		{	
			boolean isGroup = prevOwner.isGroup();
			boolean isRole = prevOwner.isRole();
			String ownerID = prevOwner.getUserOwner().getObjectID();
			if (isGroup)
				ownerID = prevOwner.getGroupOwner().getObjectID();

			setPreviousOwner(ownerID,isGroup);
			// Must follow setPreviousOwner, because the role flag is ignored unless the previous
			// owner is marked as a group.
			setPreviousOwnerIsRole(isRole);
		}
		else
			setPreviousOwner("", false);
	}
	
	/**
	 * Sets owner for current task.
	 * 
	 * @param ownerID ID of the owner of the task.
	 * @param isGroup group if this task owner_id.
	 */
	public void setOwner(String ownerID,boolean isGroup)
	{
		if (ownerID == null)
		{
			ownerID = "";
			isGroup = false;
		}

		// IDs are compared ignoring case, so a change of case alone is not treated as a new owner.
		// A change of group flag alone counts as a new owner.
		if (!ownerID.equalsIgnoreCase(_OwnerID) || isGroup != _OwnerIsGroup) // different owner
		{
			// The outgoing owner is recorded as previous owner before being replaced, so previous
			// owner tracks the last real reassignment.
			setPreviousOwner(_OwnerID, _OwnerIsGroup);  // so set the previous owner to the current owner
			_OwnerID = ownerID;
			_OwnerIsGroup = isGroup;
			_Modified = true;
			_ModifiedOwner = true;
		}
	}

	/**
	 * Sets previous owner for current task.
	 * 
	 * @param prevOwnerID ID of the previous owner of the task.
	 * @param isGroup group if this task _PrevOwnerID.
	 */
	public void setPreviousOwner(String prevOwnerID, boolean isGroup)
	{
		if (prevOwnerID == null)
		{
			prevOwnerID = "";
			isGroup= false;
		}
		
		if(!prevOwnerID.equalsIgnoreCase(_PrevOwnerID) || isGroup != _PrevOwnerIsGroup){
			_PrevOwnerID = prevOwnerID;
			_PrevOwnerIsGroup = isGroup;
			_Modified = true;
		}
	}

	/**
	 * Sets owner_is_group.
	 * 
	 * @param ownerIsGroup group if this task owner_id.
	 */
	public void setOwnerIsGroup(boolean ownerIsGroup)
	{
		if( ownerIsGroup != _OwnerIsGroup )
		{
			_OwnerIsGroup = ownerIsGroup;
			_Modified = true;
			_ModifiedOwner = true;
		}
	}

	/**
	 * Sets whether the group owner is a role. Ignored if the owner is not a group.
	 * 
	 * @param ownerIsRole role if this task owner_id.
	 */
	public void setOwnerIsRole(boolean ownerIsRole)
	{
		// The role flag only applies to group owners. Setting it marks the owner modified even
		// when the value does not change.
		if (_OwnerIsGroup)
		{
			_OwnerIsRole = ownerIsRole;
			_Modified = true;
			_ModifiedOwner = true;
		}
	}
	
	/**
	 * Sets previous OwnerID group type.
	 * 
	 * @param prevOwnerIsGroup group if this task _PrevOwnerID . (For roles)
	 */
	public void setPreviousOwnerIsGroup(boolean prevOwnerIsGroup)
	{
		if( prevOwnerIsGroup != _PrevOwnerIsGroup )
		{
			_PrevOwnerIsGroup = prevOwnerIsGroup;
			_Modified = true;
		}
	}
	
	/**
	 * Sets whether the previous group owner is a role. Ignored if the previous owner is not a group.
	 * 
	 * @param prevOwnerIsRole role if this task _PrevOwnerID.
	 */
	public void setPreviousOwnerIsRole(boolean prevOwnerIsRole)
	{
		// The role flag only applies to a previous owner that is a group, and it is not cleared
		// when the previous owner is replaced.
		if (_PrevOwnerIsGroup)
		{
			_PrevOwnerIsRole = prevOwnerIsRole;
			_Modified = true;
			_ModifiedOwner = true;
		}
	}

	/**
	 * Sets task creator ID.
	 * 
	 * @param creatorID id of the creator of task.
	 */
	public void setCreatorID(String creatorID)
	{
		if ( null == creatorID )
			creatorID = "";
		if ( 0 != creatorID.compareTo(_CreatorID) )
		{
			_CreatorID = creatorID;
			_Modified = true;
		}
	}
	
	/**
	 * Marks predecessors documents for being set in current project.
	 * 
	 * @param value boolean value to be set for predecessors documents linked flag.
	 */
	public void setLinkPredecsDocs(boolean value)
	{
		if( value != _LinkPredecsDocs )			
		{
			_LinkPredecsDocs = value;
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
	}

	/**
	 * Sets task startTaskOption condition.
	 * 
	 * @param condition start task option (one of the ST_* constants).
	 */
	public void setStartTaskOption(short condition)
	{
		if( condition != _StartTaskOption )
		{
			_StartTaskOption = condition;
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
	}

	/**
	 * Sets flag that allow manual start if possible.
	 * 
	 * @param value boolean value for manual start.
	 */
	public void setAllowManualStart(boolean value)
	{
		if( value != _AllowManualStart )
		{
			_AllowManualStart = value;
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
	}

	/**
	 * Sets status which is set for project after task completion.
	 * 
	 * @param projStatusID status of current task's project.
	 */
	public void setNewProjectStatus(String projStatusID)
	{
		if (projStatusID == null)
			projStatusID = "";

		if(!projStatusID.equalsIgnoreCase(_NewProjectStatusID))
		{
			_NewProjectStatusID = projStatusID;
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
	}

	/**
	 * Sets ID of the main assignee for the task.
	 * 
	 * @param mainAssigneeID id of the main assignee.
	 */
	public void setMainAssigneeID(String mainAssigneeID)
	{
		if (mainAssigneeID == null)
			mainAssigneeID = "";

		if(!mainAssigneeID.equalsIgnoreCase(_MainAssigneeID))
		{
			_MainAssigneeID = mainAssigneeID;
			_Modified = true;
			_ModifiedTaskDetails = true;
		}
	}

	/*
	 * Sets whether the task is signed.
	 */
	public void setIsSigned(boolean isSigned){
		if(_isSigned != isSigned)
		{
			_isSigned = isSigned;
			_Modified = true;
		}
	}
	
	/**
	 * Adds tag to set or reset project emails.
	 * 
	 * @param notifTag tag to add.
	 */
	public void addNotificationTag(String notifTag)
	{
		// The set keeps each tag once, so adding a duplicate has no effect.
		_notificationTags.add(notifTag);
	}

	/**
	 * Adds tags to set or reset project emails. A null set is ignored.
	 *
	 * @param notifTags tags to add.
	 */
	public void addAllNotificationTags(HashSet<String> notifTags)
	{
		if (notifTags != null)
			_notificationTags.addAll(notifTags);
	}

	/**
	 * Resets all notificationTags so that they become empty.
	 */
	public void resetNotificationTags()
	{
		_notificationTags.clear();
	}

	/**
	 * Gets all tags for changed workflow task.
	 * 
	 * @return set of tags for changed workflow task.
	 */
	public HashSet<String> getAllNotificationTags()
	{
		// The live set is returned, so callers that change it change this task's tags.
		return _notificationTags;
	}

	/**
	 * Gets actual completed date of task.
	 * 
	 * @return actual completed date of task.
	 */
	public Timestamp getActualCompletedDate()
	{
		if ( _ActualCompletedDate == null)
			return null;
		if ( _ActualCompletedDate.equals(BaseAttrValue.zeroTime) )
			return null;

		return _ActualCompletedDate;
	}

	/**
	 * Gets actual end date of task.
	 * 
	 * @return actual end date of task.
	 */
	public Timestamp getActualDueDate()
	{
		if ( _DueDate == null )
			return null;
		if ( _DueDate.equals(BaseAttrValue.zeroTime) )
			return null;

		return _DueDate;
	}

	/**
	 * Gets created date of task.
	 * 
	 * @return created date of task.
	 */
	public Timestamp getCreatedDate()
	{
		return _CreatedDate;
	}

	/**
	 * Gets current actual completed date of task, without null check for zerotime.
	 *  
	 * @return actual completed date of task if completed.
	 */
	public Timestamp getRealActualCompletedDate()
	{
		if ( _ActualCompletedDate == null)
			return null;
		return _ActualCompletedDate;
	}

	/**
	 * Calculates all workdays+workhours from task start and math to workdays-workhours
	 * from task complete.
	 * 
	 * @return number of workdays and workhours from task start and to task complete.
	 */
	public double getDuration() {
		Timestamp completionDate = getActualCompletedDate();
		Timestamp startDate = getStartedDate();
		
		// Without a start date the duration is 0. A null completion date is passed on to Duration
		// as is.
		if( startDate != null ) {
			Duration duration = new Duration("", Duration.OVERALL_DURATION);
			duration.setDates(startDate, completionDate);
			return duration.getDuration();
		}
		return 0; //Task has not started
	}
	
	/**
	 * Calculates all workdays+workhours from task due date and match to workdays-workhours from task completion
	 * @return number of workdays and workhours from due date and completion
	 */
	public double getDurationOverdue() {
		Timestamp completionDate = getActualCompletedDate();
		Timestamp dueDate = getActualDueDate();
		
		// Without a real due date (null or zeroTime) the overdue duration is 0.
		if( dueDate != null ) {
			Duration overdueDuration = new Duration("", Duration.OVERALL_DURATION_OVERDUE);
			overdueDuration.setDates(dueDate, completionDate);
			return overdueDuration.getDuration();
		}else {
			return 0.0;
		}
	}
	
	/**
	 * Gets task description.
	 * 
	 * @return task description.
	 */
	public String getDescription()
	{
		return _Description;
	}

	/**
	 * Gets due date of task.
	 * 
	 * @return due date of task.
	 */
	public Timestamp getDueDate()
	{
		return _DueDate;
	}

	/**
	 * Gets estimated date of task.
	 * 
	 * @return estimated date of task.
	 */
	public Timestamp getEstimatedDate()
	{
		if ( _EstimatedDate == null )
			return null;
		if ( _EstimatedDate.equals(BaseAttrValue.zeroTime) )
			return null;

		return _EstimatedDate;
	}

	/**
	 * Gets current estimated date of task, without null check for zerotime.
	 * 
	 * @return estimated date of task if completed.
	 */
	public Timestamp getRealEstimatedDate()
	{
		if ( _EstimatedDate == null )
			return null;

		return _EstimatedDate;
	}

	/**
	 * Gets lead time of completion task.
	 *
	 * Lead time interval specifies time which system expects 
	 * to get workflow task completed.
	 * 
	 * @return leadTime of completion task.
	 */
	public long getLeadTime()
	{
		return _LeadTime;
	}

	/**
	 * Gets number of days in lead time of completion task.
	 * 
	 * @return a number of days in leadTime of completion task.
	 */
	public int getLeadTimeDays()
	{
		 //1000 * 60 * 60 * 24 = 1 day in milli seconds
		 return (int)(_LeadTime / (1000 * 60 * 60 * 24));
	}

	/**
	 * Gets number of hours in lead time of completion task.
	 * 
	 * @return a number of hours in leadTime of completion task.
	 */
	public int getLeadTimeHours()
	{
		 //1000 * 60 * 60 = 1 hour in milli seconds
		 return (int)(_LeadTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
	}

	/**
	 * Gets name of task.
	 * 
	 * @return task name.
	 */
	public String getName()
	{
		return _Name;
	}

	/**
	 * Gets project ID of task.
	 * 
	 * @return task's project ID.
	 */
	public String getProjectID()
	{
		return _ProjectID;
	}

	/**
	 * Gets started date of task.
	 * 
	 * @return start date of task.
	 */
	public Timestamp getStartedDate()
	{
		if ( _StartedDate == null )
			return null;
		if ( _StartedDate.equals(BaseAttrValue.zeroTime) )
			return null;

		return _StartedDate;
	}

	/**
	 * Gets current started date of task, without null check for zerotime.
	 * 
	 * @return started date of task if completed.
	 */
	public Timestamp getRealStartedDate()
	{
		if ( _StartedDate == null )
			return null;

		return _StartedDate;
	}

	/**
	 * Gets status ID of task.
	 * 
	 * @return task's status ID.
	 */
	public String getStatusID()
	{
		return _StatusID;
	}

	/**
	 * Gets previous status ID of task.
	 * 
	 * @return task's previous status ID.
	 */
	public String getPrevStatusID()
	{
		return _PrevStatusID;
	}

	/**
	 * Gets task type ID of task.
	 * 
	 * @return task's task type ID.
	 */
	public String getTaskTypeID()
	{
		return _TaskTypeID;
	}

	/**
	 * Gets flag whether predecessors documents should be set in current project.
	 * 
	 * @return flag value.
	 */
	public boolean getLinkPredecsDocs()
	{
		return _LinkPredecsDocs;
	}

	/**
	 * Gets task startTaskOption condition.
	 * 
	 * @return startTaskOption condition.
	 */
	public short getStartTaskOption()
	{
		return _StartTaskOption;
	}

	/**
	 * Gets flag which allows to start task manually if possible.
	 * 
	 * @return allowManualStart flag.
	 */
	public boolean getAllowManualStart()
	{
		return _AllowManualStart;
	}

	/**
	 * Gets value of status which is set for project 
	 * after task completion.
	 *
	 * @return status which is set for project after task completion.
	 */
	public String getNewProjectStatusID()
	{
		return _NewProjectStatusID;
	}

	/**
	 * Gets ID of the main assignee of the task.
	 * 
	 * @return ID of main assignee.
	 */
	public String getMainAssigneeID()
	{
		return _MainAssigneeID;
	}

	/**
	 * Gets list of DocVersionPairViews assigned to current task.
	 * 
	 * @return list of DocVersionPairViews assigned to current task.
	 */
	public Vector<DocVersionPairView> getDocList()
	{
		return _DocVersionPairViewList;
	}

	/**
	 * Sets list of DocVersionPairViews for current task.
	 * 
	 * @param vector list of DocVersionPairViews assigned to current task.
	 */
	public void setDocList( Vector<DocVersionPairView> vector )
	{
		_DocVersionPairViewList.removeAllElements();
		DocVersionPairView dvpv = null;
		// A null vector throws, and each element is cloned, so a null element also throws.
		for( int i = 0; i < vector.size(); i++ )
		{
			dvpv = vector.get(i);
			_DocVersionPairViewList.add( dvpv.clone() );
		}
	}

	/**
	 * Gets list of ProjectWcTaskSpecifications assigned to current task.
	 * 
	 * @return list of ProjectWcTaskSpecifications assigned to current task.
	 */
	public Vector<ProjectWcTaskSpecification> getSpecifications()
	{
		// Each view is unwrapped into its specification object; a null entry in the view list
		// would throw here, although isModified tolerates null entries.
		Vector<ProjectWcTaskSpecification> specValueList = new Vector<ProjectWcTaskSpecification>(_SpecValueViewList.size());
		for (ProjectWcTaskSpecificationView specValueView : _SpecValueViewList)
		{
			specValueList.add(specValueView.getProjectWcTaskSpecificationObj());
		}
		return specValueList;
	}

	public Vector<ProjectWcTaskSpecificationView> getSpecificationViews()
	{
		return _SpecValueViewList;
	}
	
	/**
	 * Sets list of ProjectWcTaskSpecifications for current task.
	 * 
	 * @param specValueList list of ProjectWcTaskSpecifications assigned to current task.
	 */
	public void setSpecifications(Vector<ProjectWcTaskSpecification> specValueList)
	{
		_SpecValueViewList.removeAllElements();
		if(specValueList!=null) {
			for (ProjectWcTaskSpecification specValue : specValueList) {
				_SpecValueViewList.add(new ProjectWcTaskSpecificationView(specValue));
			}
		}
		_Modified = true;
	}

	/**
	 * Sets list of ProjectWcTaskSpecificationView for current task.
	 * 
	 * @param specValueViewList list of ProjectWcTaskSpecificationView assigned to current task.
	 */
	public void setSpecificationViews(Vector<ProjectWcTaskSpecificationView> specValueViewList)
	{
		_SpecValueViewList.removeAllElements();
		if(specValueViewList!=null) {
			for (ProjectWcTaskSpecificationView specificationView : specValueViewList) {
				_SpecValueViewList.add(specificationView.clone());
			}
		}
		_Modified = true;
	}

	/**
	 * Sets list of attributes for for current task.
	 * 
	 * @param attrViewList list of attributes assigned to current task.
	 */
	public void setAttrAsSpecifications(Vector<AttributeValueView> attrViewList)
	{
		// The existing views are always dropped, but the task is only marked modified if something
		// was removed or added, so replacing an empty list with an empty list is not a change.
		if (!_SpecValueViewList.isEmpty())
		{
			_SpecValueViewList.removeAllElements();
			_Modified = true;
		}
		if(attrViewList!=null && !attrViewList.isEmpty()) {

			for (AttributeValueView attrView : attrViewList)
			{
				// Each attribute value must be a ProjectWcTaskSpecification, or the cast fails;
				// the required flag is taken from the attribute view.
				ProjectWcTaskSpecificationView specView = new ProjectWcTaskSpecificationView((ProjectWcTaskSpecification) attrView.getValue());
				specView.setIsRequired(attrView.isRequired());
				_SpecValueViewList.add(specView);
			}
			_Modified = true;
		}
	}

	/**
	 * Returns list of ProjectWcTaskChecklistItems assigned to current task.
	 * 
	 * @return checklist items.
	 */
	public Vector<ProjectWcTaskChecklistItem> getChecklist()
	{
		return _CheckList;
	}

	/**
	 * Sets list of ProjectWcTaskChecklistItems for current task.
	 * 
	 * @param vector list which will be assigned to current task.
	 */
	public void setChecklist( Vector<ProjectWcTaskChecklistItem> vector )
	{
		_CheckList.removeAllElements();
		if(vector!=null) {
			for (ProjectWcTaskChecklistItem listItem : vector) {
				_CheckList.add(listItem.clone());
			}
		}
		_Modified = true;
	}

	/**
	 * Returns list of predecessors of current task.
	 * 
	 * @return list of predecessors of current task.
	 */
	public Vector<WcTaskRelation> getPredecessors()
	{
		return _PredecessorList;
	}

	/**
	 * Sets list of predecessors for current task. 
	 * 	   
	 * @param vector list of predecessors for current task.
	 */
	@SuppressWarnings("unchecked")
	public void setPredecessors( Vector<WcTaskRelation> vector )
	{
		_PredecessorList = null;
		if(vector!=null) {
			// Only the vector is copied; the relation objects are shared with the caller.
			_PredecessorList = (Vector<WcTaskRelation>) vector.clone();
		}
		_Modified = true;
	}

	/**
	 * Returns owner ID value of current task.
	 * 
	 * @return owner ID of current task.
	 */
	public String getOwnerID()
	{
		return _OwnerID;
	}

	/**
	 * Compares the assignee of the current task with the given assignee.
 	 *
	 * @param taskToCompare the task which assignee must be compared
	 * @return true if the assignee of the current task and assignee of the toCompare task are same.
	 */
	public boolean hasSameAssignee(ProjectWcTask taskToCompare)
	{
		return (((taskToCompare.isOwnerGroup() == this.isOwnerGroup()) && taskToCompare.getOwnerID().equals(this.getOwnerID())));
	}

	/**
	 * Compares the status of the current task with the given status.
 	 *
	 * @param toCompare the task which status must be compared
	 * @return true if the status of the current task and status of the toCompare task are same.
	 */
	public boolean hasSameStatus(ProjectWcTask toCompare)
	{
		return (toCompare.getStatusID().equals(this._StatusID));
	}

	/**
	 * Returns true if current task's owner is group.
	 * 
	 * @return true if current task's owner is group.
	 */
	public boolean isOwnerGroup()
	{
		return _OwnerIsGroup;
	}
 
	/**
	 * Returns true if current task's owner is role.
	 * 
	 * @return true if current task's owner is role.
	 */
	public boolean isOwnerRole()
	{
		return _OwnerIsRole;
	}
	
	/**
	 * Returns the previous OwnerID value of current task.
	 * 
	 * @return previous owner ID of current task.
	 */
	public String getPreviousOwnerID()
	{
		return _PrevOwnerID;
	}
	
	/**
	 * Returns true if previous current task's owner is group.
	 * 
	 * @return true if previous current task's owner is group.
	 */
	public boolean isPreviousOwnerGroup()
	{
		return _PrevOwnerIsGroup;
	}
	
	/**
	 * Returns true if previous current task's owner is role.
	 * 
	 * @return true if previous current task's owner is role.
	 */
	public boolean isPreviousOwnerRole()
	{
		return _PrevOwnerIsRole;
	}

	/**
	 * Return ID of the creator of the task.
	 * 
	 * @return the ID of the creator of the task.
	 */
	public String getCreatorID()
	{
		return _CreatorID;
	}

	/**
	 * Returns array of ProjectWcTaskDoc assigned to current task. 
	 * 
	 * @return array of ProjectWcTaskDocs assigned to current task. 
	 */
	public Vector<ProjectWcTaskDoc> getProjectWcTaskDocList()
	{
		return _ProjectWcTaskDocList;
	}

	/**
	 * Assigns array of projectWcTaskDocs to current task.
	 * 
	 * @param projectWcTaskDoc new array of projectWcTaskDocs to be assigned to current task. 
	 */
	public void setProjectWcTaskDocList(Vector<ProjectWcTaskDoc> projectWcTaskDoc)
	{
		Vector<ProjectWcTaskDoc> docList = (projectWcTaskDoc == null) ? null : new Vector<ProjectWcTaskDoc>(projectWcTaskDoc);
		_ProjectWcTaskDocList.removeAllElements();
		// The old vector is emptied before being replaced, so a caller still holding it sees it
		// become empty. The new vector is copied first, so passing this task's own list keeps
		// its documents; a null vector is stored as null.
		_ProjectWcTaskDocList = docList;
		_Modified = true;
	}

	/**
	 * Checks whether task status is modified.
	 * 
	 * @return modofied dtatus of task.
	 */
	public boolean isModifiedStatus()
	{
		return _ModifiedStatus;
	}

	/**
	 * Checks whether task date is modified.
	 * 
	 * @return modified date dtatus.
	 */
	public boolean isModifiedDate()
	{
		return _ModifiedDate;
	}

	/**
	 * Checks whether owner of task is modified.
	 * 
	 * @return modofied dtatus of task's owner.
	 */
	public boolean isModifiedOwner()
	{
		return _ModifiedOwner;
	}

	/**
	 * Checks whether task details are modified.
	 * 
	 * @return modofied dtatus of task's details.
	 */
	public boolean isModifiedTaskDetails()
	{
		return _ModifiedTaskDetails;
	}

	/**
	 * Checks whether notification was sent when the task got overdue.
	 * 
	 * @return true if notification was sent when the task got overdue, false otherwise.
	 */
	@Deprecated
	public boolean isOverdueNotificationSent() {
		return _OverdueNotificationSent;
	}

	/**
	 * Checks whether task workflow XML is modified.
	 * 
	 * @return modofied dtatus of task's workflow XML.
	 */
	public boolean isModifiedWorkflowXML()
	{
		return _ModifiedWorkflowXML;
	}

	/**
	 * Checks whether task workflow report XML is modified.
	 * 
	 * @return modofied dtatus of task's workflow report XML.
	 */
	public boolean isModifiedWfReportXML()
	{
		return _ModifiedWfReportXML;
	}

	/**
	 * Sets whether notification about the fact that task is overdue was sent or not.
	 * 
	 * Resetting the flag also clears the timestamp (overdueNotificationSentAt).
	 */
	@Deprecated
	public void setOverdueNotificationSent(boolean overdueNotificationSent) {
		_OverdueNotificationSent = overdueNotificationSent;
		_Modified = true;
		
		// Resetting the flag also drops the timestamp; setting it keeps whatever timestamp is
		// present.
		if (!_OverdueNotificationSent)
			overdueNotificationSentAt = null;
	}
	
	public boolean isSigned() {
		return _isSigned;
	}
	
	/**
	 * Compares lists of task ID's from passed params.
	 * 
	 * @param origList original workflow tasks list.
	 * @param targetList for comparing the task ID's with the original list.
	 * @return return <b>true</b> in case of a differences between the target and the original lists task id's,
	 * 						 <b>else</b> return <b>false</b>.
	 */
	public static boolean areListsDifferent(Vector<ProjectWcTask> origList, Vector<ProjectWcTask> targetList)
	{
		boolean result = false;
		
		// Null and empty lists count as the same. Exactly one of the two lists being empty or null
		// makes them different.
		if(VectorUtils.isEmptyOrNull(origList) != VectorUtils.isEmptyOrNull(targetList)){
			return true;
		}
		if( (origList == null) && (targetList == null) )
		{
			return false;
		}
		if( (origList != null  && targetList != null) &&
			(origList.size() != targetList.size()) )
		{	//different list size
			return true;
		}
		if( (origList != null  && targetList != null) &&
				(origList.size() == targetList.size()) )
		{
			Vector<String> origListIDs = getTaskIDsFromVector(origList);
			Vector<String> targetListIDs = getTaskIDsFromVector(targetList);
			// Lists of equal size are equal when every original ID is found in the target; order
			// is ignored. Tasks with a null ID are dropped first, and duplicate IDs can make lists
			// with different contents compare as equal.
			for (String curOrigTaskID : origListIDs) {
				if( !targetListIDs.contains(curOrigTaskID) )
				{
					return true;
				}
				else
					continue;
			}
		}
		return result;
	}
	
	/**
	 * Returns boolean flag indicating whether Projection indeces should be regenerated or not.
	 * @return boolean
	 */
	public boolean doRegenerateProjectIndeces()
	{
		return doRegenerateProjectIndex;
	}

	/**
	 * Returns a Vector of IDs of tasks that have changed their assignee.
	 * @return Vector of task IDs
	 */
	public Vector<String> getReassignedTaskIDs()
	{
		return this.reassignedTaskIDs;
	}

	/**
	 * Sets boolean flag indicating whether Project indeces should be regenerated or not.
	 * @param flag boolean
	 */
	public void setDoRegenerateProjectIndeces(boolean flag)
	{
		doRegenerateProjectIndex = flag;
	}

	/**
	 * Sets vector of IDs of tasks that have assignees changed.
	 * @param list Vector of task IDs
	 */
	public void setReassignedTaskIDs(Vector<String> list)
	{
		// The vector is stored without a copy, so the caller and this task share it.
		reassignedTaskIDs = list;
	}
	
	/**
	 * Sets masterhead ID.
	 * 
	 * @param masterID the ID of masterhead to be set for current task.
	 */
	public void setMasterID(String masterID)
	{
		if ( null == masterID )
			return;
		if ( 0 != masterID.compareTo(_MasterID) )
		{
			_MasterID = masterID;
			_Modified = true;
		}
	}

	/**
	 * Gets masterhead ID.
	 * 
	 * @return the masterhead ID.
	 */
	public String getMasterID()
	{
		return _MasterID;
	}
	
	/**
	 * Checks whether task is a subtask of masterhead with given ID.
	 * 
	 * @param masterID task masterhead ID to be proved over. 
	 * @return true if current task is subtask of given masterhead and false otherwise.
	 */
	public boolean isSubtaskOf(String masterID)
	{
		// Throws if the master ID was set to null; setMasterID ignores null, so only the initial
		// empty string or a real ID is expected.
		return (_MasterID.equalsIgnoreCase(masterID));
	}
		
	/**
	 * Checks whether current task is a subtask.
	 * 
	 * @return true if current task is subtask and false otherwise.
	 */
	public boolean isSubtask()
	{
		return (_MasterID.trim().length() > 0);
	}

	/**
	 * Returns byte array containing workflow XML data for current task.
	 * 
	 * @return workflow XML data for current task.
	 */
	public byte[] getWorkflowXML()
	{
		return _WorkflowXML;
	}

	/**
	 * Sets workflow XML data for current task.
	 * 
	 * @param workflowXML the workflow XML data for current task.
	 */
	public void setWorkflowXML(byte[] workflowXML)
	{
		_WorkflowXML = workflowXML;
		// Storing XML also marks the task as a workflow task and fixes the flag, so isWorkflowTask
		// no longer depends on the XML; a null array marks it as not a workflow task.
		_IsWorkflowTask = (workflowXML != null);
		_IsWorkflowFlagSet = true;
		_Modified = true;
		_ModifiedWorkflowXML = true;
	}

	/**
	 * Returns signature value of workflow XML data of current task.
	 * 
	 * @return signature value of workflow XML data of current task.
	 */
	public String getWorkflowSignature()
	{
		return _WorkflowSignature;
	}

	/**
	 * Sets workflow XML signature for current task.
	 * 
	 * @param workflowSignature the workflow XML signature for current task.
	 */
	public void setWorkflowSignature(String workflowSignature)
	{
		if( !StringUtils.compare(workflowSignature, _WorkflowSignature) ) {
			_WorkflowSignature = workflowSignature;
			_Modified = true;
		}
	}

	/**
	 * Returns byte array containing workflow report XML data for current task.
	 * 
	 * @return workflow report XML data for current task.
	 */
	public byte[] getWfReportXML()
	{
		return _WfReportXML;
	}

	/**
	 * Sets workflow report XML data for current task.
	 * 
	 * @param reportXML the workflow report XML data for current task.
	 */
	public void setWfReportXML(byte[] reportXML)
	{
		_WfReportXML = reportXML;
		_Modified = true;
		_ModifiedWfReportXML = true;
	}

	public void setIsWorkflowTask(boolean isWFTask)
	{
		// Once set, the flag overrides the presence of workflow XML in isWorkflowTask; unlike the
		// other setters this does not mark the task modified.
		_IsWorkflowFlagSet = true;
		_IsWorkflowTask = isWFTask;
	}

	public boolean isWorkflowTask()
	{
		// Until the flag has been set explicitly, a task counts as a workflow task only if it has
		// workflow XML.
		if (_IsWorkflowFlagSet)
			return _IsWorkflowTask;
		else
			return (getWorkflowXML() != null);
	}

	public boolean isNotStartedTask() {
		return _StatusID.equals("00001_0000000001");
	}

	public boolean isCompleted() {
		return "00001_0000000003".equals(_StatusID);
	}

	/**
	 * Checks whether the task is cancelled.
	 *
	 * @return true if the task is cancelled
	 */
	public boolean isCancelled() {
		return "00001_0000000005".equals(_StatusID);
	}

	public boolean isWorkflowFlagSet()
	{
		return _IsWorkflowFlagSet;
	}

	/** Gets the time when overdue notification was sent, or null if it wasn't sent */
    public Timestamp getOverdueNotificationSentAt () {
	    return overdueNotificationSentAt;
    }
    
    /**
     * Sets the time when overdue notification has been sent. 
     * The boolean flag (_OverdueNotificationSent) is set accordingly:
     *
     * if null: _OverdueNotificationSent = false
     * else:  _OverdueNotificationSent = true
     *
     * @param overdueNotificationSentAt the timestamp which should be set.
     */
    public void setOverdueNotificationSentAt(Timestamp overdueNotificationSentAt) {
	    this.overdueNotificationSentAt = overdueNotificationSentAt;
	    _Modified = true;
	    
	    // Setting the timestamp also sets the deprecated flag to match; a null timestamp clears
	    // the flag as well.
	    if (this.overdueNotificationSentAt != null)
			setOverdueNotificationSent(true);
	    else
	    	setOverdueNotificationSent(false);
    }
    
    public void setTimings(String timings){
    	_debugTimings=timings;
    }
    
    public String getTimings() {
    	return _debugTimings==null?"":_debugTimings;
    }
    
    
    /**
     * Returns the list of taskIDs of the given tasks vector.
     *
     * @param taskList The task list.
     * @return the list of taskIDs of the given tasks vector.
     */
	public static Vector<String> getTaskIDsFromVector(Vector<ProjectWcTask> taskList)
	{
		Vector<String> ret = new Vector<String>();
		
		if(taskList != null)
		{
			for (ProjectWcTask task : taskList)
			{
				if(task != null && task.getObjectID() != null)
				{
					ret.add(task.getObjectID());
				}
			}
		}
		
		return ret;
	}

	public String getDelegateID() {
		return _DelegateID;
	}

	public void setDelegateID(String delegateID) {
		// This setter and the creator delegate setter do not mark the task modified.
		this._DelegateID = delegateID;
	}

	/**
	 * Returns the ID of the creator's delegate for this task.
	 *
	 * @return the creator delegate ID.
	 */
	public String getCreatorDelegateID() {
		return _CreatorDelegateID;
	}
 
	/**
	 * Sets the ID of the creator's delegate for this task.
	 * @param creatorDelegateID
	 */
	public void setCreatorDelegateID(String creatorDelegateID) {
		this._CreatorDelegateID = creatorDelegateID;
	}

	public void setAutonamingBaseName(String autonamingBaseName) {
		this._autonamingBaseName = autonamingBaseName;
	}

	public Optional<String> getAutonamingBaseName() {
		return Optional.ofNullable(_autonamingBaseName);
	}

	public boolean workflowEquals(ProjectWcTask task){
		return WcTaskType.workflowXMLEquals(this._WorkflowXML,task.getWorkflowXML());
	}
	public boolean isStartedManually(){
		return _StartTaskOption == ST_MANUALLY;
	}
	
	/**
	 * Sets the owner ID directly, without change tracking.
	 * @param ownerId
	 */
	public static void configureOwnerId(ProjectWcTask task, String ownerId) {
		// Bypasses the setters, so neither the previous owner nor the modification flags are
		// updated.
		task._OwnerID = ownerId;
	}
	
	
	/**
	 * Sets the previous owner ID directly, without change tracking.
	 * @param ownerId
	 */
	public static void configurePreviousOwnerId(ProjectWcTask task, String ownerId) {
		// Bypasses the setter, so the modification flag is not set.
		task._PrevOwnerID = ownerId;
	}
	
} // End of class

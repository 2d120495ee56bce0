/*
 * Holds the editable definition of a task or workflow type: name, description and creator text,
 * checklist, specification and status lists, three int bit sets of options, four XML byte arrays,
 * and IDs for the main assignee, due date attribute, dashboards and icon. Most setters write only
 * when the value differs and then raise the inherited _Modified flag, while the XML setters also
 * raise a flag for their own blob; successfulUpdate lowers those flags and clear resets the
 * class's own fields. copy fills an existing instance and cloneTaskType a new one, and only
 * cloneFull also carries over the four vectors. specificationLayoutEquals and workflowXMLEquals
 * compare XML after stripping dates, timestamps, category names, ID-like tokens or webcenterinfo
 * blocks.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.gson.GSONReadOnly;
import com.dorviza.webcenter.src.root.json.XmlByteArrayAdapter;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

public class WcTaskType extends BaseObject implements Serializable
{

	/**
	 * Fixed so that serialized instances keep the same stream identity across builds as long as
	 * the field layout stays compatible.
	 */
	private static final long serialVersionUID = 7346815318119840083L;

	public WcTaskType()
	{
		super();
	}

	/**
	 * The setters for these three text fields ignore null, so they can only be replaced by another
	 * string.
	 */
	protected String _TaskTypeName = "";
	protected String _Description = "";
	protected String _CreatorID = "";

	/**
	 * Initial capacity 5, growing by 5. Within this class the four vectors are only emptied by
	 * clear and appended to by their setters; cloneFull is the only copy path that fills them.
	 */
	protected Vector<WcTaskTypeChecklistItem> _Checklist = new Vector<WcTaskTypeChecklistItem>(5, 5);

	protected int _Approximate_Length = 0;
	protected int _Approximate_Time = 0;
	/**
	 * The three dashboard IDs start as null, and their setters accept null as a valid value.
	 */
	protected String _dashboardID;
	protected String _creationDashboardID;
	protected String _executionDashboardID;
	protected boolean _executionDashboardOpensViewer = false;

	protected boolean _FinishIfCompleted = false;
	/**
	 * Bits of _Properties. The document bits below reuse the same powers of two, so a constant
	 * only means something against its own field: value 1 is the assignee-only checklist bit in
	 * _Properties but the document section bit in _DocumentPrefs.
	 */
	public static final int CHECKLIST_PERM_ASSIGNEE_ONLY_BIT = (1 << 0);
	public static final int CHECKLIST_PERM_WARNING_BIT = (1 << 1);
	public static final int AUTO_UPDATE_PROJECT_ATTRS_BIT = (1 << 2);
	public static final int ASSIGN_ROLES_VIA_TASK_SPECS_BIT = (1 << 3);

	protected int _Properties = 0;

	protected Vector<WcTaskTypeSpecification> _Specifications = new Vector<WcTaskTypeSpecification>(5, 5);
	protected Vector<WcTaskTypeStatus> _StatusList = new Vector<WcTaskTypeStatus>(5, 5);
	protected Vector<String> _StatusIDList = new Vector<String>(5, 5);

	protected String _DefDocAttrCatID = "";
	protected String _DefDocAttrCatName = "";
	protected String _DefDocFolderName = "";
	/**
	 * Bits of _DocumentPrefs. The is... getters further down test these positions with the
	 * literals 1 to 64 rather than the names. MULTI_UPLOAD_ENABLED_BIT is stored inverted: a set
	 * bit means multi upload is off.
	 */
	public static final int DOC_SECTION_ENABLED_BIT = (1 << 0);
	public static final int START_APPROVAL_ON_ATTACHED_DOC_BIT = (1 << 1);
	public static final int DOC_REQUIRED_TO_COMPLETE_BIT = (1 << 2);
	public static final int COMPLETE_WHEN_ALL_APPROVED_BIT = (1 << 3);
	public static final int ALL_APPROVED_REQUIRED_TO_COMPLETE_BIT = (1 << 4);
	public static final int AUTO_UPDATE_DOC_ATTRS_BIT = (1 << 5);
	public static final int MULTI_UPLOAD_ENABLED_BIT = (1 << 6);
	protected int _DocumentPrefs = 0;

	protected int _DiscussionPrefs = 0;
	/**
	 * Bit of _DiscussionPrefs, tested by isDiscussionsEnabled with the literal 1.
	 */
	public static final int DISCUSSIONS_ENABLED_BIT = (1 << 0);
	protected boolean _ShowDocumentDiscussions = false;

	/**
	 * Named values for _DiscussionContext. setDiscussionContext does not check against them, and
	 * clear resets the field to 0, CURRENT_TASK.
	 */
	public class TaskDiscussionContext
	{
		public static final int CURRENT_TASK = 0;
		public static final int PARENT_WORKFLOW = 1;
		public static final int ROOT_WORKFLOW = 2;
		public static final int PROJECT = 3;
	}

	//discussion context
	protected int _DiscussionContext;

	/**
	 * Each XML byte array is paired with a modified flag that its setter raises and
	 * successfulUpdate lowers, so callers can tell which blob changed apart from the general
	 * _Modified flag. The arrays are serialized to JSON through XmlByteArrayAdapter.
	 */
	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _WorkflowXML = null;
	@GSONReadOnly
	protected boolean _ModifiedWorkflowXML = false;
	protected String _WorkflowSignature = "";

	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _LayoutXML = null;
	@GSONReadOnly
	protected boolean _ModifiedLayoutXML = false;
	@GSONReadOnly
	protected boolean _LayoutXMLDirty = false;

	protected boolean _RestrictAssignees = false;
	protected String _MainAssigneeID = null;

	protected boolean _CleanProjAttrsByEmptySpecs = false;

	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _DocumentCreationConfigXML = null;
	@GSONReadOnly
	protected boolean _ModifiedDocCreationConfigXML = false;

	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _DocumentRenderingConfigXML = null;
	@GSONReadOnly
	protected boolean _ModifiedDocRenderingConfigXML = false;

	//the URL of the icon to use as an image for the workflow
	protected String _IconURL = "";

    //usage of the icon ID
	protected String _IconID = null;

	/**
	 * If a new value for IsWorkflow is set, it is used. Otherwise the type is
	 * considered to be a WF if the WorkflowXML is not null.
	 */
	protected boolean _IsWorkflow;
	/**
	 * Within this class only clear sets this back to false; copy and the clone methods carry it
	 * over.
	 */
	protected boolean _IsWorkflowSet;

	protected boolean _isNotifyCreator = false;
	protected boolean _isAutomaticallyDeleted = false;
	protected boolean _isDeepValidationOfAttributes = false;

	protected String _DueDateAttributeID = null;
	protected long _DueDateOffset = 0;
	protected boolean _DueDateEditable = true;

	/**
	 * Holds one of the CompleteTaskSignoffSetting values; 0 is DISABLED, which is also what clear
	 * restores.
	 */
	protected int _UserSignoffOnCompletion = 0;

	/**
	 * Named values for _UserSignoffOnCompletion. isUserSignoffOnCompletionNeeded treats every
	 * value other than DISABLED as needing a signoff, including values outside 0 to 3.
	 */
	public class CompleteTaskSignoffSetting
	{
		public static final int DISABLED = 0;                       //no signoff with user & password needed
		public static final int PW_ONLY = 1;                        //only a password needed: enter password of current user
		public static final int PW_AND_USERNAME_ALWAYS = 2;         //user needs to specify user name and his password
		public static final int PW_AND_USERNAME_ONCE = 3;           //user may be predefined but user password will be checked

	}

	/**
	 * Runs BaseObject's reset first, then restores each field of this class. The vectors are
	 * emptied in place, so a reference obtained earlier from getChecklist or the other list
	 * getters now sees an empty list.
	 */
	@Override
	public void clear()
	{
		super.clear();

		_TaskTypeName = "";
		_CreatorID = "";
		_Checklist.removeAllElements();
		_Approximate_Length = 0;
		_Approximate_Time = 0;
		_Description = "";
		_FinishIfCompleted = false;
		_Properties = 0;
		_Specifications.removeAllElements();
		_StatusList.removeAllElements();
		_StatusIDList.removeAllElements();
		_DefDocAttrCatID = "";
		_DefDocAttrCatName = "";
		_DefDocFolderName = "";
		_DocumentPrefs = 0;
		_DiscussionPrefs = 0;
		_ShowDocumentDiscussions = false;
		_DiscussionContext = 0;
		_WorkflowXML = null;
		_WorkflowSignature = null;
		_ModifiedWorkflowXML = false;
		_LayoutXML = null;
		_ModifiedLayoutXML = false;
		_LayoutXMLDirty = false;
		_DocumentCreationConfigXML = null;
		_ModifiedDocCreationConfigXML = false;
		_DocumentRenderingConfigXML = null;
		_ModifiedDocRenderingConfigXML = false;
		_IconURL = "";
        _IconID = null;
		_IsWorkflow = false;
		_IsWorkflowSet = false;
		_RestrictAssignees = false;
		_MainAssigneeID = null;
		_isNotifyCreator = false;
		_isAutomaticallyDeleted = false;
		_isDeepValidationOfAttributes = false;
		_CleanProjAttrsByEmptySpecs = false;
		_DueDateAttributeID = null;
		_DueDateOffset = 0;
		_DueDateEditable = true;
		_UserSignoffOnCompletion = 0;
		_dashboardID = null;
		_creationDashboardID = null;
		_executionDashboardID = null;
		_executionDashboardOpensViewer = false;
	}

	/**
	 * Copies every scalar, ID and XML field of taskType into this instance on top of
	 * BaseObject.copy, but leaves the checklist, specification, status and status-ID vectors
	 * untouched. Workflow and layout arrays are cloned, while the two document config arrays are
	 * assigned by reference, so both objects share those arrays.
	 */
	public void copy(WcTaskType taskType)
	{
		super.copy(taskType);

		_TaskTypeName = taskType.getTaskTypeName();
		_CreatorID = taskType.getCreatorID();
		_Approximate_Length = taskType.getApproximateLengthOfTask();
		_Approximate_Time = taskType.getApproximateTime();
		_Description = taskType.getDescription();
		_FinishIfCompleted = taskType.isFinishIfCompleted();
		_Properties = taskType.getProperties();
		_DefDocAttrCatID = taskType.getDefDocAttrCatID();
		_DefDocAttrCatName = taskType.getDefDocAttrCatName();
		_DefDocFolderName = taskType.getDefDocFolderName();
		_DocumentPrefs = taskType.getDocumentPrefs();
		_DiscussionPrefs = taskType.getDiscussionPrefs();
		_ShowDocumentDiscussions = taskType.showDocumentDiscussions();
		_DiscussionContext = taskType.getDiscussionContext();
		// Cloning keeps in-place edits of one object's workflow bytes from showing in the other;
		// null stays null.
		if (taskType.getWorkflowXML() == null)
		{
			_WorkflowXML = null;
		}
		else
		{
			_WorkflowXML = taskType.getWorkflowXML().clone();
		}
		_WorkflowSignature = taskType.getWorkflowSignature();
		_ModifiedWorkflowXML = taskType.isModifiedWorkflowXML();
		if (taskType.getLayoutXML() == null)
		{
			_LayoutXML = null;
		}
		else
		{
			_LayoutXML = taskType.getLayoutXML().clone();
		}
		_ModifiedLayoutXML = taskType.isModifiedLayoutXML();
		_LayoutXMLDirty = taskType.getLayoutXMLDirty();
		_DocumentCreationConfigXML = taskType.getDocCreationConfigXML();
		_ModifiedDocCreationConfigXML = taskType.isModifiedDocCreationConfigXML();
		_DocumentRenderingConfigXML = taskType.getDocRenderingConfigXML();
		_ModifiedDocRenderingConfigXML = taskType.isModifiedDocRenderingConfigXML();
		_IconURL = taskType.getIconURL();
        _IconID = taskType.getIconID();
		// Receives the derived isWorkflow() result. A source with no explicit flag but non-null
		// workflow XML therefore gives _IsWorkflow true here, while _IsWorkflowSet is copied as
		// false.
		_IsWorkflow = taskType.isWorkflow();
		_IsWorkflowSet = taskType.isWorkflowSet();
		_RestrictAssignees = taskType.isRestrictAssignees();
		_MainAssigneeID = taskType.getMainAssigneeID();
		_isNotifyCreator = taskType.isNotifyCreator();
		_isAutomaticallyDeleted = taskType.isAutomaticallyDeleted();
		_isDeepValidationOfAttributes = taskType.isDeepValidationOfAttributes();
		_CleanProjAttrsByEmptySpecs = taskType.doCleanProjAttrsByEmptySpecs();
		_DueDateAttributeID = taskType.getDueDateAttributeID();
		_DueDateOffset = taskType.getDueDateOffset();
		_DueDateEditable = taskType.getDueDateEditable();
		_UserSignoffOnCompletion = taskType.getUserSignoffOnCompletion();
		_dashboardID = taskType.getDashboardID();
		_creationDashboardID = taskType.getCreationDashboardID();
		_executionDashboardID = taskType.getExecutionDashboardID();
		_executionDashboardOpensViewer = taskType.isExecutionDashboardOpensViewer();
	}

	/**
	 * Builds a new instance with the same object ID, loaded flag, deleted flag and modification
	 * timestamp, then assigns fields directly and clones all four XML arrays when they are
	 * non-null. The vectors stay empty in the result, and this object's modified state is not
	 * transferred; cloneFull adds both.
	 */
	public WcTaskType cloneTaskType()
	{
		WcTaskType clonedType = new WcTaskType();

		clonedType.setObjectID(this.getObjectID());
		clonedType.setLoaded(this.isLoaded());
		clonedType.setDeleted(this.isDeleted());
		clonedType.setModTimeStamp(this.getModTimeStamp());
		clonedType._TaskTypeName = this.getTaskTypeName();
		clonedType._CreatorID = this.getCreatorID();
		clonedType._Approximate_Length = this.getApproximateLengthOfTask();
		clonedType._Approximate_Time = this.getApproximateTime();
		clonedType._Description = this.getDescription();
		clonedType._FinishIfCompleted = this.isFinishIfCompleted();
		clonedType._Properties = this.getProperties();
		clonedType._DefDocAttrCatID = this.getDefDocAttrCatID();
		clonedType._DefDocAttrCatName = this.getDefDocAttrCatName();
		clonedType._DefDocFolderName = this.getDefDocFolderName();
		clonedType._DocumentPrefs = this.getDocumentPrefs();
		clonedType._DiscussionPrefs = this.getDiscussionPrefs();
		clonedType._DiscussionContext = this.getDiscussionContext();
		clonedType._ShowDocumentDiscussions = this.showDocumentDiscussions();
		if (this.getWorkflowXML() != null)
		{
			clonedType._WorkflowXML = this.getWorkflowXML().clone();
		}
		clonedType._ModifiedWorkflowXML = this.isModifiedWorkflowXML();
		clonedType._WorkflowSignature = this.getWorkflowSignature();
		if (this.getLayoutXML() != null)
		{
			clonedType._LayoutXML = this.getLayoutXML().clone();
		}
		clonedType._ModifiedLayoutXML = this.isModifiedLayoutXML();
		if (this.getDocCreationConfigXML() != null)
		{
			clonedType._DocumentCreationConfigXML = this.getDocCreationConfigXML().clone();
		}
		clonedType._ModifiedDocCreationConfigXML = this.isModifiedDocCreationConfigXML();
		if (this.getDocRenderingConfigXML() != null)
		{
			clonedType._DocumentRenderingConfigXML = this.getDocRenderingConfigXML().clone();
		}
		clonedType._ModifiedDocRenderingConfigXML = this.isModifiedDocRenderingConfigXML();
		clonedType._LayoutXMLDirty = this.getLayoutXMLDirty();
		clonedType._IconURL = this.getIconURL();
        clonedType._IconID = this.getIconID();
		// As in copy, the derived isWorkflow() value is stored, so the clone reports the same
		// answer even if its _IsWorkflowSet is false.
		clonedType._IsWorkflow = this.isWorkflow();
		clonedType._IsWorkflowSet = this.isWorkflowSet();
		clonedType._RestrictAssignees = this.isRestrictAssignees();
		clonedType._MainAssigneeID = this.getMainAssigneeID();
		clonedType._CleanProjAttrsByEmptySpecs = this.doCleanProjAttrsByEmptySpecs();
		clonedType._isNotifyCreator = this.isNotifyCreator();
		clonedType._isAutomaticallyDeleted = this.isAutomaticallyDeleted();
		clonedType._isDeepValidationOfAttributes = this.isDeepValidationOfAttributes();
		clonedType._DueDateAttributeID = this.getDueDateAttributeID();
		clonedType._DueDateOffset = this.getDueDateOffset();
		clonedType._DueDateEditable = this.getDueDateEditable();
		clonedType._UserSignoffOnCompletion = this.getUserSignoffOnCompletion();
		clonedType._dashboardID = this.getDashboardID();
		clonedType._creationDashboardID = this.getCreationDashboardID();
		clonedType._executionDashboardID = this.getExecutionDashboardID();
		clonedType._executionDashboardOpensViewer = this.isExecutionDashboardOpensViewer();
		return clonedType;
	}

	/**
	 * This method clones this TaskType with ALL elements (including Specifications, Statuses, Checklist)
	 *
	 * @return the cloned type with all elements
	 */
	public WcTaskType cloneFull()
	{
		final WcTaskType cloned = cloneTaskType();

		// Checklist
		final List<WcTaskTypeChecklistItem> checklistItems = getChecklist();
		// Each checklist item is copied into a fresh WcTaskTypeChecklistItem, so edits to the
		// clone's items do not reach this object. setChecklist appends to the clone's vector,
		// which is still empty at this point.
		if (CollectionUtils.checkForValue(checklistItems))
		{
			cloned.setChecklist(checklistItems.stream().map(item -> {
				WcTaskTypeChecklistItem copy = new WcTaskTypeChecklistItem();
				copy.copy(item);
				return copy;
			}).collect(Collectors.toList()));
		}

		final List<WcTaskTypeSpecification> specifications = getSpecifications();
		if (CollectionUtils.checkForValue(specifications))
		{
			// Specifications are deep copied the same way and wrapped in a Vector before being
			// appended to the clone.
			cloned.setSpecifications(new Vector<WcTaskTypeSpecification>(specifications.stream().map(item -> {
				WcTaskTypeSpecification copy = new WcTaskTypeSpecification();
				copy.copy(item);
				return copy;
			}).collect(Collectors.toList())));
		}

		final List<WcTaskTypeStatus> statusList = getStatusList();
		if (CollectionUtils.checkForValue(statusList))
		{
			// Statuses go through the static WcTaskTypeStatus.clone instead of the copy method the
			// other element types use.
			cloned.setStatusList(new Vector<WcTaskTypeStatus>(statusList.stream().map(item -> WcTaskTypeStatus.clone(item)).collect(Collectors.toList())));
		}

		final List<String> statusIdList = getStatusIDList();
		if (CollectionUtils.checkForValue(statusIdList))
		{
			// Strings are immutable, so copying the list itself is enough to separate the two
			// objects.
			cloned.setStatusIDList(new Vector<String>(statusIdList));
		}

		// modified state
		cloned.setModified(isModified());

		// The list setters above raise the clone's _Modified, and the setModified call just before
		// this line overrides that with this object's state, so a clone of an unmodified type is
		// not reported as modified.
		return cloned;
	}

	public String getCreatorID()
	{
		return _CreatorID;
	}

	/**
	 * Null is ignored, so the creator cannot be cleared here. compareTo finds any difference,
	 * including case only, and only a difference marks the object modified.
	 */
	public void setCreatorID(String creatorID)
	{
		if (null == creatorID)
		{
			return;
		}

		if (0 != creatorID.compareTo(_CreatorID))
		{
			_CreatorID = creatorID;
			_Modified = true;
		}
	}

	public String getTaskTypeName()
	{
		return _TaskTypeName;
	}

	/**
	 * Same rules as setCreatorID: null is ignored and an exact comparison decides whether the name
	 * changes.
	 */
	public void setTaskTypeName(String taskName)
	{
		if (null == taskName)
		{
			return;
		}

		if (0 != taskName.compareTo(_TaskTypeName))
		{
			_TaskTypeName = taskName;
			_Modified = true;
		}
	}

	@Deprecated // use getIconID instead
	public String getIconURL()
	{
		return _IconURL;
	}

	/**
	 * Unlike the name setters, this one accepts null and compares with Objects.equals, so changing
	 * null to an empty string counts as a change.
	 */
	public void setIconURL(String iconurl)
	{
		if (!Objects.equals(_IconURL, iconurl))
		{
			_IconURL = iconurl;
			_Modified = true;
		}
	}

	/**
	 * Example: a fresh instance given workflow XML bytes reports true; after setIsWorkflow(false)
	 * it reports false even though the XML is still present.
	 */
	public boolean isWorkflow()
	{
		if (_IsWorkflowSet)
		{
			return _IsWorkflow;
		}
		else
		{
			return getWorkflowXML() != null;
		}
	}

	public boolean isWorkflowSet()
	{
		return _IsWorkflowSet;
	}

	/**
	 * Makes the flag explicit on every call, even with the same value, and leaves _Modified
	 * untouched.
	 */
	public void setIsWorkflow(boolean iswf)
	{
		_IsWorkflowSet = true;
		_IsWorkflow = iswf;
	}

	/**
	 * Returns the live vector itself; changes made through it do not raise _Modified. The
	 * specification, status and status-ID getters behave the same way.
	 */
	public Vector<WcTaskTypeChecklistItem> getChecklist()
	{
		return _Checklist;
	}

	/**
	 * Appends rather than replaces: two calls with two items each leave four items. Null or empty
	 * input changes nothing and leaves _Modified as it was.
	 */
	public void setChecklist(List<WcTaskTypeChecklistItem> checklist)
	{
		if (checklist != null && checklist.size() > 0)
		{
			_Checklist.addAll(checklist);
			this._Modified = true;
		}
	}

	public int getApproximateLengthOfTask()
	{
		return _Approximate_Length;
	}

	/**
	 * Unlike most setters, this one marks the object modified even when the value is unchanged;
	 * setApproximateTime does the same.
	 */
	public void setApproximateLengthOfTask(int approximate_Length)
	{
		_Approximate_Length = approximate_Length;
		_Modified = true;
	}

	public String getDescription()
	{
		return _Description;
	}

	public void setDescription(String description)
	{
		if (null == description)
		{
			return;
		}

		if (0 != description.compareTo(_Description))
		{
			_Description = description;
			_Modified = true;
		}
	}

	public boolean isFinishIfCompleted()
	{
		return _FinishIfCompleted;
	}

	public void setFinishIfCompleted(boolean finishIfCompleted)
	{
		if (_FinishIfCompleted != finishIfCompleted)
		{
			_FinishIfCompleted = finishIfCompleted;
			_Modified = true;
		}
	}

	/**
	 * returns the property bits (see CHECKLIST_PERM_ASSIGNEE_ONLY_BIT )
	 * 
	 * @return the property bits
	 */
	public int getProperties()
	{
		return _Properties;
	}

	/**
	 * returns true if only the assignee is allowed to change the checklist checkboxes
	 * 
	 * @return true if only the assignee is allowed to change the checklist checkboxes, false otherwise
	 */
	public boolean isChecklistEditableByAssigneeOnly()
	{
		return (_Properties & CHECKLIST_PERM_ASSIGNEE_ONLY_BIT) != 0;
	}

	/**
	 * return true if project attributes are updated from completed tasks, false otherwise
	 * 
	 * @return true if project attributes are updated from completed tasks, false otherwise
	 */
	public boolean isAutoUpdateProjectAttrs()
	{
		return (_Properties & AUTO_UPDATE_PROJECT_ATTRS_BIT) != 0;
	}

	/**
	 * return true if roles are assigned according to the specifications of this tasktype.
	 * 
	 * @return true if the assign-roles-via-task-specs bit is set, false otherwise
	 */
	public boolean isAssignRolesByTaskSpecs()
	{
		// Reads the bit through the inherited getBitValue helper instead of the inline mask the
		// neighbouring checks use.
		return getBitValue(_Properties, WcTaskType.ASSIGN_ROLES_VIA_TASK_SPECS_BIT);
	}

	/**
	 * set the property bits (see CHECKLIST_PERM_ASSIGNEE_ONLY_BIT )
	 * 
	 * @param props
	 *            the property bits to set
	 */
	public void setProperties(int props)
	{
		// Replaces the whole bit set at once. Example: props 5 sets the assignee-only checklist
		// bit (1) and the auto-update project attributes bit (4) and clears the others.
		if (props != _Properties)
		{
			_Properties = props;
			_Modified = true;
		}
	}

	/**
	 * define if only the assignee is allowed to change the checklist checkboxes
	 * 
	 * @param enable
	 *            true leads to restriction to assignee, false gives rights to all users
	 */
	public void setChecklistEditableByAssigneeOnly(boolean enable)
	{
		// Changes only its own bit and marks the object modified only when the state actually
		// flips. Example: with _Properties 6, enabling gives 7, and disabling from 7 gives 6
		// again.
		if (isChecklistEditableByAssigneeOnly() != enable)
		{
			if (enable)
			{
				_Properties |= CHECKLIST_PERM_ASSIGNEE_ONLY_BIT;
			}
			else
			{
				_Properties &= ~CHECKLIST_PERM_ASSIGNEE_ONLY_BIT;
			}
			_Modified = true;
		}
	}

	/**
	 * defines if project attributes are updated from completed tasks
	 * 
	 * @param enable
	 *            true enables attribute update from completed tasks, false disables
	 */
	public void setAutoUpdateProjectAttrs(boolean enable)
	{
		if (isAutoUpdateProjectAttrs() != enable)
		{
			if (enable)
			{
				_Properties |= AUTO_UPDATE_PROJECT_ATTRS_BIT;
			}
			else
			{
				_Properties &= ~AUTO_UPDATE_PROJECT_ATTRS_BIT;
			}
			_Modified = true;
		}
	}

	/**
	 * defines that roles are assigned according to the selected task specs.
	 * 
	 * @param enable
	 *            true sets the assign-roles-via-task-specs bit, false clears it
	 */
	public void setAssignRolesByTaskSpecs(boolean enable)
	{
		// The inherited setBitValue computes the new bit set, and the result is assigned to
		// _Properties directly.
		_Properties = setBitValue(_Properties, ASSIGN_ROLES_VIA_TASK_SPECS_BIT, enable);

	}

	public Vector<WcTaskTypeSpecification> getSpecifications()
	{
		return _Specifications;
	}

	/**
	 * Same appending rule as setChecklist, with the null or empty check left to
	 * CollectionUtils.checkForValue; the status and status-ID setters follow it too.
	 */
	public void setSpecifications(List<WcTaskTypeSpecification> specifications)
	{
		if (CollectionUtils.checkForValue(specifications))
		{
			_Specifications.addAll(specifications);
			this._Modified = true;
		}
	}

	public Vector<WcTaskTypeStatus> getStatusList()
	{
		return _StatusList;
	}

	public void setStatusList(List<WcTaskTypeStatus> statusList)
	{
		if (CollectionUtils.checkForValue(statusList))
		{
			_StatusList.addAll(statusList);
			this._Modified = true;
		}
	}

	public Vector<String> getStatusIDList()
	{
		return _StatusIDList;
	}

	public void setStatusIDList(List<String> statusIDList)
	{
		if (CollectionUtils.checkForValue(statusIDList))
		{
			_StatusIDList.addAll(statusIDList);
			this._Modified = true;
		}
	}

	public int getApproximateTime()
	{
		return _Approximate_Time;
	}

	public void setApproximateTime(int approximate_Time)
	{
		_Approximate_Time = approximate_Time;
		_Modified = true;
	}

	public String getDefDocAttrCatID()
	{
		return _DefDocAttrCatID;
	}

	public String getDefDocAttrCatName()
	{
		return _DefDocAttrCatName;
	}

	/**
	 * Compares ignoring case, so a change in case only, such as abc to ABC, keeps the old value
	 * and does not mark the object modified. Null is ignored. The category name and folder name
	 * setters use the same rule.
	 */
	public void setDefDocAttrCatID(String newCatID)
	{
		if (newCatID == null)
		{
			return;
		}

		if (!newCatID.equalsIgnoreCase(_DefDocAttrCatID))
		{
			_DefDocAttrCatID = newCatID;
			_Modified = true;
		}
	}

	public void setDefDocAttrCatName(String newCatName)
	{
		if (newCatName == null)
		{
			return;
		}

		if (!newCatName.equalsIgnoreCase(_DefDocAttrCatName))
		{
			_DefDocAttrCatName = newCatName;
			_Modified = true;
		}
	}

	public String getDefDocFolderName()
	{
		return _DefDocFolderName;
	}

	public void setDefDocFolderName(String newFolderName)
	{
		if (newFolderName == null)
		{
			return;
		}

		if (!newFolderName.equalsIgnoreCase(_DefDocFolderName))
		{
			_DefDocFolderName = newFolderName;
			_Modified = true;
		}
	}

	/**
	 * Replaces all document bits at once; the setters below each change a single bit and leave the
	 * others alone.
	 */
	public void setDocumentPrefs(int newDocPrefs)
	{
		if (newDocPrefs != _DocumentPrefs)
		{
			_DocumentPrefs = newDocPrefs;
			_Modified = true;
		}
	}

	public void setDocSectionEnabled(boolean enable)
	{
		if (isDocSectionEnabled() != enable)
		{
			if (enable)
			{
				_DocumentPrefs |= DOC_SECTION_ENABLED_BIT;
			}
			else
			{
				_DocumentPrefs &= ~DOC_SECTION_ENABLED_BIT;
			}
			_Modified = true;
		}
	}

	/**
	 * The bit stores the disabled state, so disabling sets it and enabling clears it. Example:
	 * with prefs 64, enabling gives 0 and isMultiUploadEnabled then returns true.
	 */
	public void setMultiUploadEnabled(boolean enable)
	{
		if (isMultiUploadEnabled() != enable)
		{
			if (enable == false)
			{
				_DocumentPrefs |= MULTI_UPLOAD_ENABLED_BIT;
			}
			else
			{
				_DocumentPrefs &= ~MULTI_UPLOAD_ENABLED_BIT;
			}
			_Modified = true;
		}
	}

	public void setStartApprovalOnAttachedDoc(boolean enable)
	{
		if (isStartApprovalOnAttachedDoc() != enable)
		{
			if (enable)
			{
				_DocumentPrefs |= START_APPROVAL_ON_ATTACHED_DOC_BIT;
			}
			else
			{
				_DocumentPrefs &= ~START_APPROVAL_ON_ATTACHED_DOC_BIT;
			}
			_Modified = true;
		}
	}

	/**
	 * Example: with prefs 1, enabling gives 5, and isDocRequiredToComplete then tests bit 4.
	 */
	public void setDocRequiredToComplete(boolean enable)
	{
		if (isDocRequiredToComplete() != enable)
		{
			if (enable)
			{
				_DocumentPrefs |= DOC_REQUIRED_TO_COMPLETE_BIT;
			}
			else
			{
				_DocumentPrefs &= ~DOC_REQUIRED_TO_COMPLETE_BIT;
			}
			_Modified = true;
		}
	}

	public void setCompleteWhenAllApproved(boolean enable)
	{
		if (isCompleteWhenAllApproved() != enable)
		{
			if (enable)
			{
				_DocumentPrefs |= COMPLETE_WHEN_ALL_APPROVED_BIT;
			}
			else
			{
				_DocumentPrefs &= ~COMPLETE_WHEN_ALL_APPROVED_BIT;
			}
			_Modified = true;
		}
	}

	public void setAllApprovedRequiredToComplete(boolean enable)
	{
		if (isAllApprovedRequiredToComplete() != enable)
		{
			if (enable)
			{
				_DocumentPrefs |= ALL_APPROVED_REQUIRED_TO_COMPLETE_BIT;
			}
			else
			{
				_DocumentPrefs &= ~ALL_APPROVED_REQUIRED_TO_COMPLETE_BIT;
			}
			_Modified = true;
		}
	}

	public void setAutoUpdateDocAttrs(boolean enable)
	{
		if (isAutoUpdateDocAttrs() != enable)
		{
			if (enable)
			{
				_DocumentPrefs |= AUTO_UPDATE_DOC_ATTRS_BIT;
			}
			else
			{
				_DocumentPrefs &= ~AUTO_UPDATE_DOC_ATTRS_BIT;
			}
			_Modified = true;
		}
	}

	public int getDocumentPrefs()
	{
		return _DocumentPrefs;
	}

	public boolean isRestrictAssignees()
	{
		return _RestrictAssignees;
	}
	public String getMainAssigneeID()
	{
		return _MainAssigneeID;
	}
	public boolean doCleanProjAttrsByEmptySpecs()
	{
		return _CleanProjAttrsByEmptySpecs;
	}

	public void setRestrictAssignees(boolean restrictAssignees)
	{
		if (_RestrictAssignees != restrictAssignees)
		{
			_RestrictAssignees = restrictAssignees;
			_Modified = true;
		}
	}
	/**
	 * Only values that pass IdGenerator.isIDFormat are stored. If the current value is an ID, an
	 * equal value returns early, another ID replaces it, and anything else, null included, clears
	 * the field to null. If the current value is not an ID, only an ID is accepted and anything
	 * else leaves the field as it was.
	 */
	public void setMainAssigneeID(String value)
	{

		if (IdGenerator.isIDFormat(_MainAssigneeID))
		{
			if (_MainAssigneeID.equals(value))
			{
				return;
			}
			else if (IdGenerator.isIDFormat(value))
			{
				_MainAssigneeID = value;
				_Modified = true;
			}
			else
			{
				_MainAssigneeID = null;
				_Modified = true;
			}
		}
		else
		{
			if (IdGenerator.isIDFormat(value))
			{
				_MainAssigneeID = value;
				_Modified = true;
			}
		}
	}

	public void setCleanProjAttrsByEmptySpecs(boolean flag)
	{
		if (_CleanProjAttrsByEmptySpecs != flag)
		{
			_CleanProjAttrsByEmptySpecs = flag;
			_Modified = true;
		}
	}

	/**
	 * The literal masks here and below match the named constants: 1 document section, 2 start
	 * approval, 4 document required, 8 complete when all approved, 16 all approved required, 32
	 * auto-update document attributes, 64 multi upload.
	 */
	public boolean isDocSectionEnabled()
	{
		return (_DocumentPrefs & 1) != 0;
	}

	public boolean isMultiUploadEnabled()
	{
		// Inverted test: returns true when bit 64 is clear, so a fresh instance with prefs 0
		// allows multi upload.
		return !((_DocumentPrefs & 64) == 64);
	}

	public boolean isStartApprovalOnAttachedDoc()
	{
		return (_DocumentPrefs & 2) != 0;
	}

	public boolean isDocRequiredToComplete()
	{
		return (_DocumentPrefs & 4) != 0;
	}

	public boolean isCompleteWhenAllApproved()
	{
		return (_DocumentPrefs & 8) != 0;
	}

	public boolean isAllApprovedRequiredToComplete()
	{
		return (_DocumentPrefs & 16) != 0;
	}

	public boolean isAutoUpdateDocAttrs()
	{
		return (_DocumentPrefs & 32) != 0;
	}

	public void setDiscussionPrefs(int newDisPrefs)
	{
		if (newDisPrefs != _DiscussionPrefs)
		{
			_DiscussionPrefs = newDisPrefs;
			_Modified = true;
		}
	}

	public void setDiscussionsEnabled(boolean enable)
	{
		if (isDiscussionsEnabled() != enable)
		{
			if (enable)
			{
				_DiscussionPrefs |= DISCUSSIONS_ENABLED_BIT;
			}
			else
			{
				_DiscussionPrefs &= ~DISCUSSIONS_ENABLED_BIT;
			}
			_Modified = true;
		}
	}

	public int getDiscussionPrefs()
	{
		return _DiscussionPrefs;
	}

	public boolean isDiscussionsEnabled()
	{
		return (_DiscussionPrefs & 1) != 0;
	}

	public boolean showDocumentDiscussions()
	{
		return _ShowDocumentDiscussions;
	}

	public void setShowDocumentDiscussions(boolean showDocumentDiscussions)
	{
		if (_ShowDocumentDiscussions != showDocumentDiscussions)
		{
			_ShowDocumentDiscussions = showDocumentDiscussions;
			_Modified = true;
		}
	}

	public int getDiscussionContext()
	{
		return _DiscussionContext;
	}

	/**
	 * Accepts any int. The TaskDiscussionContext constants 0 to 3 are the named values.
	 */
	public void setDiscussionContext(int context)
	{
		if (context != _DiscussionContext)
		{
			_DiscussionContext = context;
			_Modified = true;
		}
	}

	public byte[] getWorkflowXML()
	{
		return _WorkflowXML;
	}

	public String getWorkflowSignature()
	{
		return _WorkflowSignature;
	}

	public boolean isModifiedWorkflowXML()
	{
		return _ModifiedWorkflowXML;
	}

	/**
	 * Stores the given array itself rather than a copy, and raises both flags even if identical
	 * bytes are passed. Later edits to the caller's array therefore change this object without
	 * raising any flag.
	 */
	public void setWorkflowXML(byte[] workflowXML)
	{
		_WorkflowXML = workflowXML;
		_Modified = true;
		_ModifiedWorkflowXML = true;
	}

	/**
	 * StringUtils.compare decides equality, and only a difference marks the object modified. The
	 * workflow XML flag is not touched.
	 */
	public void setWorkflowSignature(String workflowSignature)
	{
		if (!StringUtils.compare(workflowSignature, _WorkflowSignature))
		{
			_WorkflowSignature = workflowSignature;
			_Modified = true;
		}
	}

	/**
	 * Changes only the XML flag and leaves _Modified as it is; the other setModified... methods
	 * for XML blobs behave the same way.
	 */
	public void setModifiedWorkflowXML(boolean val)
	{
		_ModifiedWorkflowXML = val;
	}

	public byte[] getLayoutXML()
	{
		return _LayoutXML;
	}

	public boolean getLayoutXMLDirty()
	{
		return _LayoutXMLDirty;
	}

	public boolean isModifiedLayoutXML()
	{
		return _ModifiedLayoutXML;
	}

	public void setLayoutXML(byte[] layoutXML)
	{
		_LayoutXML = layoutXML;
		_Modified = true;
		_ModifiedLayoutXML = true;
	}

	/**
	 * Unlike the per-blob modified flags, this one raises _Modified when it changes and is not
	 * reset by successfulUpdate.
	 */
	public void setLayoutXMLDirty(boolean layoutXMLDirty)
	{
		if (_LayoutXMLDirty != layoutXMLDirty)
		{
			_LayoutXMLDirty = layoutXMLDirty;
			_Modified = true;
		}
	}

	public void setModifiedLayoutXML(boolean val)
	{
		_ModifiedLayoutXML = val;
	}

	public void setModifiedDocCreationConfigXML(boolean val)
	{
		_ModifiedDocCreationConfigXML = val;
	}

	public boolean isModifiedDocCreationConfigXML()
	{
		return _ModifiedDocCreationConfigXML;
	}

	/**
	 * Same pattern as setWorkflowXML: the array reference is stored and both flags are raised on
	 * every call.
	 */
	public void setDocCreationConfigXML(byte[] configXML)
	{
		_DocumentCreationConfigXML = configXML;
		_Modified = true;
		_ModifiedDocCreationConfigXML = true;
	}

	public byte[] getDocCreationConfigXML()
	{
		return _DocumentCreationConfigXML;
	}

	public void setModifiedDocRenderingConfigXML(boolean val)
	{
		_ModifiedDocRenderingConfigXML = val;
	}

	public boolean isModifiedDocRenderingConfigXML()
	{
		return _ModifiedDocRenderingConfigXML;
	}

	/**
	 * Same pattern as setDocCreationConfigXML, for the rendering configuration.
	 */
	public void setDocRenderingConfigXML(byte[] configXML)
	{
		_DocumentRenderingConfigXML = configXML;
		_Modified = true;
		_ModifiedDocRenderingConfigXML = true;
	}

	public byte[] getDocRenderingConfigXML()
	{
		return _DocumentRenderingConfigXML;
	}

	public void setNotifyCreator(boolean isNotifyCreator)
	{
		if (_isNotifyCreator != isNotifyCreator)
		{
			_isNotifyCreator = isNotifyCreator;
			_Modified = true;
		}
	}

	public boolean isNotifyCreator()
	{
		return _isNotifyCreator;
	}

	public void setAutomaticallyDeleted(boolean isAutomaticallyDeleted)
	{
		if (_isAutomaticallyDeleted != isAutomaticallyDeleted)
		{
			_isAutomaticallyDeleted = isAutomaticallyDeleted;
			_Modified = true;
		}
	}

	public boolean isAutomaticallyDeleted()
	{
		return _isAutomaticallyDeleted;
	}

	public void setDeepValidationOfAttributes(boolean isDeepValidation)
	{
		if (_isDeepValidationOfAttributes != isDeepValidation)
		{
			_isDeepValidationOfAttributes = isDeepValidation;
			_Modified = true;
		}
	}

	public boolean isDeepValidationOfAttributes()
	{
		return _isDeepValidationOfAttributes;
	}

	/**
	 * Same ID-format rules as setMainAssigneeID. An equal value returns before _Modified is
	 * touched; when the current value is an ID, any other value either replaces it, if it is an
	 * ID, or clears it. A current value that is not an ID only gives way to an ID.
	 */
	public void setDueDateAttributeID(String value)
	{

		if (IdGenerator.isIDFormat(_DueDateAttributeID))
		{
			if (_DueDateAttributeID.equals(value))
			{
				return;
			}
			else if (IdGenerator.isIDFormat(value))
			{
				_DueDateAttributeID = value;
			}
			else
			{
				_DueDateAttributeID = null;
			}
			_Modified = true;
		}
		else
		{
			if (IdGenerator.isIDFormat(value))
			{
				_DueDateAttributeID = value;
				_Modified = true;
			}
		}
	}

	public String getDueDateAttributeID()
	{
		return _DueDateAttributeID;
	}
	public long getDueDateOffset()
	{
		return _DueDateOffset;
	}

	/**
	 * Reuses the isIDFormat test that setDueDateAttributeID applies before it stores a value.
	 */
	public boolean hasDueDateAttributeLink()
	{
		return IdGenerator.isIDFormat(_DueDateAttributeID);
	}

	public void setDueDateOffset(long value)
	{
		if (_DueDateOffset != value)
		{
			_DueDateOffset = value;
			_Modified = true;
		}
	}

	public boolean getDueDateEditable()
	{
		return _DueDateEditable;
	}

	public void setDueDateEditable(boolean value)
	{
		if (_DueDateEditable != value)
		{
			_DueDateEditable = value;
			_Modified = true;
		}
	}

	public int getUserSignoffOnCompletion()
	{
		return _UserSignoffOnCompletion;
	}

	public void setUserSignoffOnCompletion(int value)
	{
		if (_UserSignoffOnCompletion != value)
		{
			_UserSignoffOnCompletion = value;
			_Modified = true;
		}
	}

	/**
	 * True for PW_ONLY and both username modes, and for any other non-zero value as well.
	 */
	public boolean isUserSignoffOnCompletionNeeded()
	{
		return getUserSignoffOnCompletion() != CompleteTaskSignoffSetting.DISABLED;
	}

	/**
	 * Reset delta-dependent attributes (_Modified etc.).
	 */
	@Override
	public void successfulUpdate()
	{
		// Marks the object loaded and lowers _Modified and the four XML blob flags.
		// _LayoutXMLDirty is kept, so only its setter or clear lowers it.
		_Loaded = true;
		_Modified = false;
		_ModifiedWorkflowXML = false;
		_ModifiedLayoutXML = false;
		_ModifiedDocCreationConfigXML = false;
		_ModifiedDocRenderingConfigXML = false;
	}

	/**
	 * Returns the full URL of an icon with the given icon URL. Is the iconURL is null or empty, a default icon with
	 * another default will be chosen; a hand for tasks and a workflow icon for workflows.
	 *
	 * @param iconUrl
	 *            the icon URL
	 * @param isWorkflow
	 *            true if the icon is displayed for a workflow, fals if the icon is for a Task
	 * @return the full URL to the given icon
	 */
	public static String getDefaultIconURL(String iconUrl, boolean isWorkflow)
	{
		// Examples: (null, true) gives the workflow image path, ("", false) gives the hand image,
		// and ("abc.png", either flag) gives images/statuses/abc.png. The isWorkflow flag is only
		// consulted for empty input.
		if (iconUrl == null || iconUrl.length() == 0)
		{
			if (!isWorkflow)
			{
				iconUrl = "workflow/images/hand.png";
			}
			else
			{
				iconUrl = "workflow/images/task_XX_workflow_3.png";
			}
		}
		else
		{
			iconUrl = "images/statuses/" + iconUrl;
		}
		return iconUrl;
	}

	/**
	 * Needs the specification IDs in the same order and with the same count, then layout XML that
	 * is either byte-identical or equal after stripping. Specifications A, B against B, A return
	 * false before the layout is examined.
	 */
	public boolean specificationLayoutEquals(final WcTaskType taskType)
	{
		// @formatter:off
        final List<String> currentSpecificationIDs = getSpecifications().stream()
                .map(spec -> spec.getSpecificationID())
                .collect(Collectors.toList());
        final List<String> otherSpecificationIDs = taskType.getSpecifications().stream()
                .map(spec -> spec.getSpecificationID())
                .collect(Collectors.toList());
        // specifications must match pairwise
        if (!Objects.equals(currentSpecificationIDs, otherSpecificationIDs)) {
            return false;
        }
        // Byte-identical arrays, including both being null, return here and skip the string work.
        if(Arrays.equals(_LayoutXML, taskType.getLayoutXML())) {
            return true;
        }

        // remove modification dates, modification time stamps, attribute category names and IDs before comparing
        String thisCategory = null;
        // Each replaceAll removes one kind of content: modification date and timestamp elements
        // vanish entirely, <attributeCategory><name>X</name> becomes <attributeCategory> so
        // category names are ignored, and any run of five digits, an underscore and ten digits is
        // dropped wherever it appears.
        if(_LayoutXML != null) {
            thisCategory = (new String(_LayoutXML, StandardCharsets.UTF_8))
                    .replaceAll("<modificationDate>[^<]*</modificationDate>", "")
                    .replaceAll("<modificationTimeStamp>[^<]*</modificationTimeStamp>", "")
                    .replaceAll("<attributeCategory><name>[^<]*</name>", "<attributeCategory>")
                    .replaceAll("\\d{5}_\\d{10}", "");
        }
        String otherCategory  = null;
        // Runs the identical chain on the other layout. The two chains must stay in step, or
        // layouts that differ only in stripped parts would compare unequal.
        if (taskType.getLayoutXML() != null) {
            otherCategory = (new String(taskType.getLayoutXML(), StandardCharsets.UTF_8))
                    .replaceAll("<modificationDate>[^<]*</modificationDate>", "")
                    .replaceAll("<modificationTimeStamp>[^<]*</modificationTimeStamp>", "")
                    .replaceAll("<attributeCategory><name>[^<]*</name>", "<attributeCategory>")
                    .replaceAll("\\d{5}_\\d{10}", "");

        }

        // Both null was already settled by Arrays.equals, so at least one side is a string here.
        return StringUtils.valueEquals(thisCategory, otherCategory);
        // @formatter:on
	}

	/**
	 * Compares the workflows after removing the webcenter info part.
	 */
	public boolean workflowEquals(WcTaskType taskType)
	{
		return workflowXMLEquals(_WorkflowXML, taskType.getWorkflowXML());
	}

	/**
	 * Works on raw arrays, so workflowEquals and any caller holding bytes apply the same rule. The
	 * byte comparison is tried first, with the string comparison only as a fallback.
	 */
	public static boolean workflowXMLEquals(byte[] workflowXML1, byte[] workflowXML2)
	{
		// try fast test first
		if (Arrays.equals(workflowXML1, workflowXML2))
		{
			return true;
		}

		// if that fails, convert to string, remove the webcenterinfo part, and compare
		String thisWF = null;
		if (workflowXML1 != null)
		{
			// The pattern is greedy, so with several webcenterinfo blocks on one line everything
			// from the first opening tag to the last closing tag is removed. Without the DOTALL
			// flag, . does not match line terminators.
			thisWF = new String(workflowXML1, StandardCharsets.UTF_8).replaceAll("<webcenterinfo>.*</webcenterinfo>", "");
		}
		String otherWF = null;
		if (workflowXML2 != null)
		{
			otherWF = new String(workflowXML2, StandardCharsets.UTF_8).replaceAll("<webcenterinfo>.*</webcenterinfo>", "");
		}

		return StringUtils.valueEquals(thisWF, otherWF);
	}

	/**
	 * Compares with Objects.equals, so null is a valid value, and marks the change through
	 * setModified instead of writing _Modified; the creation and execution dashboard setters
	 * follow the same pattern.
	 */
	public void setDashboardID(String dashboardID)
	{
		if (!Objects.equals(_dashboardID, dashboardID))
		{
			_dashboardID = dashboardID;
			setModified(true);
		}
	}

	public String getDashboardID()
	{
		return _dashboardID;
	}

	/**
	 * Sets the creation dashboard ID.
	 *
	 * @param creationDashboardID
	 *            the creation dashboard ID
	 */
	public void setCreationDashboardID(String creationDashboardID)
	{
		if (!Objects.equals(_creationDashboardID, creationDashboardID))
		{
			_creationDashboardID = creationDashboardID;
			setModified(true);
		}
	}

	/**
	 * Returns the explicitly set execution dashboard ID, may be null.
	 */
	public String getExecutionDashboardID()
	{
		return _executionDashboardID;
	}

	/**
	 * Sets the execution dashboard used while a task of this type is executed.
	 *
	 * @param executionDashboardId
	 *            the execution dashboard ID
	 */
	public void setExecutionDashboardID(String executionDashboardId)
	{
		if (!Objects.equals(_executionDashboardID, executionDashboardId))
		{
			_executionDashboardID = executionDashboardId;
			setModified(true);
		}
	}

	public boolean isExecutionDashboardOpensViewer()
	{
		return _executionDashboardOpensViewer;
	}

	public void setExecutionDashboardOpensViewer(boolean executionDashboardOpensViewer)
	{
		if (_executionDashboardOpensViewer != executionDashboardOpensViewer)
		{
			_executionDashboardOpensViewer = executionDashboardOpensViewer;
			setModified(true);
		}
	}

	/**
	 * Returns the dashboard ID assigned for the creation of this workflow, may be null.
	 */
	public String getCreationDashboardID()
	{
		return _creationDashboardID;
	}

	/**
	 * Returns the task type icon ID.
	 *
	 * @return the icon ID
	 */
	public String getIconID()
	{
		return _IconID;
	}

	/**
	 * sets the new icon ID; values that are neither null nor in ID format are ignored.
	 *
	 * @param iconID
	 *            new icon ID to set
	 */
	public void setIconID(String iconID)
	{
		// Example: with an ID stored, setIconID(null) clears it and marks the object modified,
		// while a malformed non-null string leaves the stored ID in place.
		if (iconID == null || IdGenerator.isIDFormat(iconID))
		{
			if (!Objects.equals(iconID, _IconID))
			{
				_IconID = iconID;
				_Modified = true;
			}
		}
	}

	/**
	 * disables any icon on this type (clears icon ID and icon URL)
	 */
	public void clearIcon()
	{
		// Each setter marks the object modified only if its own value changes, so clearing an icon
		// that is already clear leaves _Modified as it was.
		setIconURL("");
		setIconID(null);
	}

}

/*
 * Holds one approval rule: where it applies (project, folder, document, version), who acts as
 * approval master, how due dates and new versions are handled, notification settings, and an
 * ordered list of ComplexApprovalStage objects. Most setters compare with the current value and
 * raise the inherited _Modified flag only on a real change. Stage-level operations delegate to
 * each stage and copy its modified state up to the rule. Stages carry 1-based counters that
 * setStageAtIndex and removeStage renumber. A rule with one unnamed stage, or with no stage list,
 * is simple, and approver edits then go to its first stage whatever stage name is passed.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.approval.ApprovalUtility;
import com.dorviza.webcenter.exceptions.InvalidApprovalRuleException;
import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.root.json.NotificationMapAdapter;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.gson.annotations.JsonAdapter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class ComplexApprovalRule extends BaseObject {

	private static final long serialVersionUID = 1L;

	protected String _projectID = null;
	protected String _folderID = null;
	protected String _documentID = null;
	protected String _docVersionID = null;

	protected int _uponNewVersion = ApprovalUtility.uploadNewVersionOptions.UponNewVersion_Restart;

	protected int _masterOption = ApprovalMasterOptions.UPLOADER;
	protected String _masterUser = null;
	protected String _masterGroup = null;
	/**
	 * Display name only, kept out of GraphJson output; set by the master-details setters without
	 * marking the rule modified.
	 */
	@GraphJson(exclude = true)
	protected String _masterName = null;
	protected boolean _masterIsRole = false;

	protected int _dueDateOption = ApprovalUtility.dueDateTypeOptions.NoDueDates;
	protected Timestamp _fixedDueDate = null;

	protected String _duedateAttributeID = null;
	/**
	 * Display name for the due-date attribute, likewise kept out of GraphJson output.
	 */
	@GraphJson(exclude = true)
	protected String _duedateAttributeName = null;
	protected long _duedateOffset = 0;

	protected int _notificationOption = ApprovalUtility.notificationTypeOptions.Default;
	/**
	 * Maps an event object ID to its notifyAt value and is serialized through
	 * NotificationMapAdapter; getNotificationsAsEvents reads only Integer values from it.
	 */
	@JsonAdapter(NotificationMapAdapter.class)
	protected Properties /* event ObjectId -> notifyAt */ notifications = null;

	/**
	 * Ordered stages; list position and each stage's counter are kept in step by setStageAtIndex
	 * and removeStage.
	 */
	protected List<ComplexApprovalStage> stages = new Vector<ComplexApprovalStage>();

	/**
	 * Integer codes stored in _masterOption; approvalMasterString maps each one to the matching
	 * ApprovalMasterStrings name.
	 */
	public static class ApprovalMasterOptions {
		public static final int PM = 1;
		public static final int UPLOADER = 0;
		public static final int USER = 2;
		public static final int GROUP = 3;
	}

	public static class ApprovalMasterStrings {
		public static final String PM = "ProjectManager";
		public static final String UPLOADER = "Uploader";
		public static final String USER = "User";
		public static final String GROUP = "Group";
	}

	public ComplexApprovalRule() {

	}

	public ComplexApprovalRule(int nrStages) {
		super();
		stages = new Vector<ComplexApprovalStage>();
	}

	@Override
	public void clear() {
		super.clear();
	}

	public ComplexApprovalRule(String approvalRuleXML) {
		super();
	}

	/**
	 * Nulls the object IDs of the rule, of every stage and of every approver in each stage, so the
	 * object graph no longer carries any identifiers.
	 */
	public void clearIDs() {
		_ObjectId = null;
		if (stages != null)
			for (int i = 0; i < stages.size(); i++) {
				stages.get(i)._ObjectId = null;
				if (stages.get(i)._approvers != null) {
					for (int j = 0; j < stages.get(i)._approvers.size(); j++) {
						stages.get(i)._approvers.elementAt(j)._ObjectId = null;
					}
				}
			}
	}

	/**
	 * Overwrites scope, master, due-date and notification settings in one call and always marks
	 * the rule modified; stages, notifications, _masterName and _masterIsRole are left as they
	 * are.
	 */
	public void initialize(String projectID, String folderID, String documentID, String docVersionID, int uponNewVersion, int stageMasterOption,
			String stageMasterUser, String stageMasterGroup, int dueDateOption, Timestamp fixedDueDate, int notificationOption, String duedateAttributeID,
			String duedateAttributeName, long duedateOffset) {

		_projectID = projectID;
		_folderID = folderID;
		_documentID = documentID;
		_docVersionID = docVersionID;

		_uponNewVersion = uponNewVersion;

		_masterOption = stageMasterOption;
		_masterUser = stageMasterUser;
		_masterGroup = stageMasterGroup;

		_dueDateOption = dueDateOption;
		_fixedDueDate = fixedDueDate;
		_duedateAttributeID = duedateAttributeID;
		_duedateAttributeName = duedateAttributeName;
		_duedateOffset = duedateOffset;

		_notificationOption = notificationOption;

		_Modified = true;
	}

	public void initialize(String projectID, String folderID, String documentID, String docVersionID) {
		_projectID = projectID;
		_folderID = folderID;
		_documentID = documentID;
		_docVersionID = docVersionID;

		_Modified = true;
	}

	/**
	 * Ignores any value that fails IdGenerator.isIDFormat; accepted IDs are compared
	 * case-insensitively, so a change in letter case alone does not mark the rule modified.
	 */
	public void setApprovalMasterUserID(String userID) {
		if (IdGenerator.isIDFormat(userID)) {
			if (_masterUser != null) {
				if (userID == null) {
					_masterUser = userID;
					_Modified = true;
				} else {
					if (!_masterUser.equalsIgnoreCase(userID)) {
						_masterUser = userID;
						_Modified = true;
					}
				}
			} else {
				if (userID != null) {
					_masterUser = userID;
					_Modified = true;
				}
			}
		}
	}

	public void setApprovalMasterGroupID(String groupID) {
		if (IdGenerator.isIDFormat(groupID)) {
			if (_masterGroup != null) {
				if (groupID == null) {
					_masterGroup = groupID;
					_Modified = true;
				} else {
					if (!_masterGroup.equalsIgnoreCase(groupID)) {
						_masterGroup = groupID;
						_Modified = true;
					}
				}
			} else {
				if (groupID != null) {
					_masterGroup = groupID;
					_Modified = true;
				}
			}
		}
	}

	/**
	 * Unlike the master-details setters below, this marks the rule modified when the role flag
	 * actually changes.
	 */
	public void setApprovalMasterIsRole(boolean isRole) {
		if (_masterIsRole != isRole) {
			_masterIsRole = isRole;
			_Modified = true;
		}
	}

	private void setApprovalMasterDetails(String appMasterName, boolean isRole) {
		this._masterName = appMasterName;
		this._masterIsRole = isRole;
	}

	public void setUserApprovalMasterDetails(String appMasterName) {
		setApprovalMasterDetails(appMasterName, false);
	}

	public void setGroupApprovalMasterDetails(String appMasterName, boolean isRole) {
		setApprovalMasterDetails(appMasterName, isRole);
	}

	/**
	 * Uses case-sensitive equals and handles both null directions, so the rule is marked modified
	 * only when the stored value really changes.
	 */
	public void setProjectID(String projectID) {
		if (_projectID != null) {
			if (!_projectID.equals(projectID)) {
				_projectID = projectID;
				_Modified = true;
			}
		} else {
			if (projectID != null) {
				_projectID = projectID;
				_Modified = true;
			}
		}
	}

	public void setFolderID(String folderID) {
		if (_folderID != null) {
			if (!_folderID.equals(folderID)) {
				_folderID = folderID;
				_Modified = true;
			}
		} else {
			if (folderID != null) {
				_folderID = folderID;
				_Modified = true;
			}
		}
	}

	public void setDocVersionID(String docVersionID) {
		if (_docVersionID != null) {
			if (!_docVersionID.equals(docVersionID)) {
				_docVersionID = docVersionID;
				_Modified = true;
			}
		} else {
			if (docVersionID != null) {
				_docVersionID = docVersionID;
				_Modified = true;
			}
		}
	}

	public void setDocumentID(String docID) {
		if (_documentID != null) {
			if (!_documentID.equals(docID)) {
				_documentID = docID;
				_Modified = true;
			}
		} else {
			if (docID != null) {
				_documentID = docID;
				_Modified = true;
			}
		}
	}

	public void addStage(ComplexApprovalStage complexApprovalStage) {
		this.stages.add(complexApprovalStage);
		_Modified = true;
	}

	public void setNotificationDetails(Properties notificationDetails) {
		this.notifications = notificationDetails;
		_Modified = true;
	}

	public void deExpandApprovers() {
		if (stages != null) {
			for (ComplexApprovalStage stage : stages) {
				stage.deExpandApprovers();
			}
		}
	}

	public void setStages(List<ComplexApprovalStage> complexApprovalStages) {
		stages.clear();
		stages.addAll(complexApprovalStages);
		_Modified = true;
	}

	/**
	 * counter is a 0-based list position, and every stage is then renumbered 1-based. Example:
	 * A(1), B(2) with C inserted at 1 gives A(1), C(2), B(3).
	 */
	public void setStageAtIndex(ComplexApprovalStage complexApprovalStage, int counter) {
		stages.add(counter, complexApprovalStage);
		for (int i = 0; i < stages.size(); i++) {
			ComplexApprovalStage stage = stages.get(i);
			stage.setCounter(i + 1);
		}
		_Modified = true;
	}

	/**
	 * Counters are 1-based; a counter past the list size is ignored. Walking backwards keeps
	 * unvisited indexes stable while removing. Example: counters 1,2,3 with 2 removed leaves the
	 * former stage 3 as counter 2.
	 */
	public void removeStage(ComplexApprovalStage stageToRemove) {
		int counterRemovedStage = stageToRemove.counter();
		if (counterRemovedStage > stages.size()) {
			return;
		}
		for (int i = stages.size() - 1; i >= 0; i--) {
			ComplexApprovalStage stage = stages.get(i);
			int stageCounter = stage.counter();
			if (stageCounter == counterRemovedStage) {
				stages.remove(i);
			} else if (stageCounter >= counterRemovedStage) {
				stage.setCounter(stageCounter - 1);
			}
		}
		_Modified = true;
	}

	/**
	 * Keeps only the stages before the first one named stageName (case-sensitive) and drops it and
	 * everything after; setting i to the size ends the loop. With no match every stage is kept,
	 * but setStages still marks the rule modified.
	 */
	public void removeStagesStartingFromStage(String stageName) {
		List<ComplexApprovalStage> remainingStages = new ArrayList<ComplexApprovalStage>();

		for (int i = 0; i < stages.size(); i++) {
			ComplexApprovalStage stage = stages.get(i);
			if (!stage.name().equals(stageName)) {
				remainingStages.add(stage);
			} else
				i = stages.size();
		}

		setStages(remainingStages);
	}

	public String projectID() {
		return _projectID;
	}

	public String folderID() {
		return _folderID;
	}

	public String documentID() {
		return _documentID;
	}

	public String docVersionID() {
		return _docVersionID;
	}

	public int uponNewVersion() {
		return _uponNewVersion;
	}

	public void setUponNewVersion(int uponNewVersion) {
		if (_uponNewVersion != uponNewVersion) {
			_uponNewVersion = uponNewVersion;
			_Modified = true;
		}
	}

	/**
	 * Unknown codes fall back to "RestartStage", not to the restart option that a new rule starts
	 * with.
	 */
	public String uponNewVersionString() {
		if (_uponNewVersion == ApprovalUtility.uploadNewVersionOptions.UponNewVersion_Restart) {
			return "RestartApproval";
		} else if (_uponNewVersion == ApprovalUtility.uploadNewVersionOptions.UponNewVersion_Continue) {
			return "InheritApproval";
		} else if (_uponNewVersion == ApprovalUtility.uploadNewVersionOptions.UponNewVersion_RestartStage) {
			return "RestartStage";
		} else if (_uponNewVersion == ApprovalUtility.uploadNewVersionOptions.UponNewVersion_Stop) {
			return "ApprovalStops";
		} else {
			return "RestartStage";
		}
	}

	public String dueDateOptionString() {
		if (_dueDateOption == ApprovalUtility.dueDateTypeOptions.NoDueDates) {
			return "NoDueDates";
		} else if (_dueDateOption == ApprovalUtility.dueDateTypeOptions.FixedDueDates) {
			return "FixedDueDates";
		} else if (_dueDateOption == ApprovalUtility.dueDateTypeOptions.LeadTimes) {
			return "LeadTimes";
		} else if (_dueDateOption == ApprovalUtility.dueDateTypeOptions.LeadTimesAndFinalDueDate) {
			return "LeadTimesFinalDueDate";
		} else
			return "NoDueDates";
	}

	/**
	 * Unknown option codes are reported as Uploader, matching the default value of _masterOption.
	 */
	public String approvalMasterString() {
		if (_masterOption == ApprovalMasterOptions.PM) {
			return ApprovalMasterStrings.PM;
		} else if (_masterOption == ApprovalMasterOptions.GROUP) {
			return ApprovalMasterStrings.GROUP;
		} else if (_masterOption == ApprovalMasterOptions.UPLOADER) {
			return ApprovalMasterStrings.UPLOADER;
		} else if (_masterOption == ApprovalMasterOptions.USER) {
			return ApprovalMasterStrings.USER;
		} else {
			return ApprovalMasterStrings.UPLOADER;
		}
	}

	public void setApprovalMasterOption(int masterOption) {
		if (_masterOption != masterOption) {
			_masterOption = masterOption;
			_Modified = true;
		}
	}

	public int stageMasterOption() {
		return _masterOption;
	}

	public void setNotificationOption(int notOption) {
		if (_notificationOption != notOption) {
			_notificationOption = notOption;
			_Modified = true;
		}
	}

	public int notificationOption() {
		return _notificationOption;
	}

	public String masterUserID() {
		return _masterUser;
	}

	public String masterGroupID() {
		return _masterGroup;
	}

	public String masterName() {
		return _masterName;
	}
	
	public boolean masterIsRole() {
		return _masterIsRole;
	}

	public Properties notifications() {
		return notifications;
	}

	/**
	 * Entries whose value is not an Integer are skipped; result order follows Properties
	 * iteration.
	 */
	public List<WcEvent> getNotificationsAsEvents() {
		List<WcEvent> results = new ArrayList<WcEvent>();
		if (notifications != null) {
			for (Map.Entry<?, ?> entry : notifications.entrySet()) {
				String eventID = entry.getKey().toString();
				Object value = entry.getValue();
				if (value instanceof Integer) {
					WcEvent event = new WcEvent();
					event.setObjectID(eventID);
					event.setNotifyAt((Integer)value);
					results.add(event);
				}
			}
		}
		return results;
	}

	/**
	 * Returns the live list, so callers' edits change the rule without setting _Modified; a null
	 * list gives an empty list.
	 */
	public List<ComplexApprovalStage> stages() {
		if (stages == null) {
			return Collections.<ComplexApprovalStage> emptyList();
		}
		return stages;
	}

	public int nrStages() {
		return stages().size();
	}

	/**
	 * True when there is no stage list, or exactly one stage whose name is null or empty; an empty
	 * list or any named or multi-stage rule is not simple.
	 */
	public boolean isSimpleApproval() {
		if (stages != null) {
			if (stages.size() == 1) {
				String stageName = (stages.get(0)).name();
				if (stageName == null || stageName.length() == 0)
					return true;
				else
					return false;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public ComplexApprovalStage getStageAtCounter(int index) {
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage currentStage = stages.get(i);
				if (currentStage.counter() == index) {
					return currentStage;
				}
			}
		}
		return null;
	}

	/**
	 * Matches names ignoring case and scans from the end, so with duplicate names the last one
	 * wins.
	 */
	public ComplexApprovalStage getStageByName(String name) {
		if (stages != null) {
			for (int i = stages.size() - 1; i >= 0; i--) {
				ComplexApprovalStage currentStage = stages.get(i);
				if (currentStage.name().equalsIgnoreCase(name)) {
					return currentStage;
				}
			}
		}
		return null;
	}

	/**
	 * Picks the stage with the highest counter; ties keep the earlier stage in list order, and an
	 * empty list gives null.
	 */
	public ComplexApprovalStage getLastStage() {
		int max_stage_counter = -1;
		ComplexApprovalStage lastStage = null;
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage currentStage = stages.get(i);
				if (currentStage.counter() > max_stage_counter) {
					max_stage_counter = currentStage.counter();
					lastStage = currentStage;
				}
			}
		}
		if (lastStage != null) {
			return lastStage;
		} else {
			return null;
		}
	}

	/**
	 * Returns the task ID of the last stage in list order whose ID passes IdGenerator.isIDFormat,
	 * or null if none does.
	 */
	public String getWorkflowTaskId() {
		String workflowTaskId = null;
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage currentStage = stages.get(i);
				if (IdGenerator.isIDFormat(currentStage.getWorkflowTaskID())) {
					workflowTaskId = currentStage.getWorkflowTaskID();
				}
			}
		}
		return workflowTaskId;
	}

	public boolean isWorkflowDriven() {
		return IdGenerator.isIDFormat(getWorkflowTaskId());
	}

	public Timestamp dueDate() {
		ComplexApprovalStage lastStage = getLastStage();
		if (lastStage != null) {
			return lastStage.dueDate();
		} else {
			return null;
		}
	}

	/**
	 * Acts only when dueDateAttributeID is in ID format. Clearing here sets _fixedDueDate to null
	 * without adjusting _dueDateOption; a non-null date goes through setDueDate(Timestamp).
	 */
	public void setDueDate(Timestamp dueDate, String dueDateAttributeID) {
		if (IdGenerator.isIDFormat(dueDateAttributeID)) {
			// the attribute can be set
			if (dueDate == null) {
				if (_fixedDueDate == null) {
					return;
				}
				_fixedDueDate = null;
				_Modified = true;
			} else {
				setDueDate(dueDate);
			}
		}
	}

	/**
	 * Changes the option together with the date. Setting a date turns LeadTimes into
	 * LeadTimesAndFinalDueDate and NoDueDates into FixedDueDates. Clearing it without a valid rule
	 * attribute reverses both. An unchanged date returns early and leaves _Modified alone.
	 */
	public void setDueDate(Timestamp dueDate) {
		if ((dueDate == null && _fixedDueDate == null) || (dueDate != null && dueDate.equals(_fixedDueDate))) {
			return;
		}
		_fixedDueDate = dueDate;
		// The else branch also runs when the date is cleared but a valid due-date attribute ID
		// remains, so the final-date options stay in force.
		if (_fixedDueDate == null && !IdGenerator.isIDFormat(_duedateAttributeID)) {
			if (_dueDateOption == ApprovalUtility.dueDateTypeOptions.LeadTimesAndFinalDueDate) {
				_dueDateOption = ApprovalUtility.dueDateTypeOptions.LeadTimes;
			}
			if (_dueDateOption == ApprovalUtility.dueDateTypeOptions.FixedDueDates) {
				_dueDateOption = ApprovalUtility.dueDateTypeOptions.NoDueDates;
			}
		} else {
			if (_dueDateOption == ApprovalUtility.dueDateTypeOptions.LeadTimes) {
				_dueDateOption = ApprovalUtility.dueDateTypeOptions.LeadTimesAndFinalDueDate;
			}
			if (_dueDateOption == ApprovalUtility.dueDateTypeOptions.NoDueDates) {
				_dueDateOption = ApprovalUtility.dueDateTypeOptions.FixedDueDates;
			}
		}
		_Modified = true;
	}

	public void setDueDateOption(int dueDateOption) {
		if (_dueDateOption != dueDateOption) {
			_dueDateOption = dueDateOption;
			_Modified = true;
		}
	}

	/**
	 * Objects.equals handles nulls on both sides; when the new ID has no value the offset is reset
	 * to 0, since it only applies relative to an attribute.
	 */
	public void setDueDateAttributeID(String attrID) {
		if (!Objects.equals(_duedateAttributeID, attrID)) {
			_duedateAttributeID = attrID;
			_Modified = true;

			if (!StringUtils.checkForValue(attrID)) {
				_duedateOffset = 0;
			}
		}
	}

	public Timestamp fixedDueDate() {
		return _fixedDueDate;
	}

	public int dueDateOption() {
		return _dueDateOption;
	}

	public String getDueDateAttributeID() {
		return _duedateAttributeID;
	}

	public String getDueDateAttributeName() {
		return _duedateAttributeName;
	}

	public long getDueDateOffset() {
		return _duedateOffset;
	}

	/**
	 * A simple rule always uses its first stage; otherwise the last stage whose name matches
	 * ignoring case. A probe approver is built from the arguments and the stage removes whatever
	 * matches it.
	 */
	public void removeApprover(String stageName, String userID, String groupID, int groupType) {
		if (stages != null && stages.size() > 0) {
			ComplexApprovalStage stage = null;

			if (isSimpleApproval()) {
				stage = stages.get(0);
			} else {
				for (int i = 0; i < stages.size(); i++) {
					if (stages.get(i).name().equalsIgnoreCase(stageName)) {
						stage = stages.get(i);
					}
				}
			}
			if (stage == null)
				return;

			ComplexStageApprover cApprover = new ComplexStageApprover();
			cApprover.initialize(stageName, userID, groupID, groupType);

			stage.removeApprover(cApprover);

			if (stage.isModified()) {
				_Modified = true;
			}
		}
	}

	/**
	 * For a simple rule an empty stage name is passed, as the four-argument version ignores the
	 * name there; otherwise each stage is tried by name, so duplicate names hit the same
	 * last-matching stage more than once.
	 */
	public void removeApprover(String userID, String groupID, int groupType) {
		if (stages != null && stages.size() > 0) {
			if (isSimpleApproval()) {
				removeApprover("", userID, groupID, groupType);
			} else {
				for (int i = 0; i < stages.size(); i++) {
					removeApprover(stages.get(i).name(), userID, groupID, groupType);
				}
			}
		}
	}

	public void removeApproverByGroupID(String groupID, Set<String> originaApproverIDs) {
		if (stages != null) {
			for (ComplexApprovalStage stage : stages) {
				stage.removeApproverByGroupID(groupID, originaApproverIDs);
				if (stage.isModified()) {
					_Modified = true;
				}
			}
		}
	}

	public void removeApproverByUserID(String userID, Map<String, Set<String>> originaApproverIDsMap) {
		if (stages != null) {
			for (ComplexApprovalStage stage : stages) {
				stage.removeApproverByUserID(userID, originaApproverIDsMap);
				if (stage.isModified()) {
					_Modified = true;
				}
			}
		}
	}

	/**
	 * Uses the same stage choice as removeApprover: the first stage for a simple rule, or else the
	 * last stage whose name matches ignoring case; no matching stage means nothing is added.
	 */
	public void addApprover(String stageName, String userID, String groupID, int groupType) {
		if (stages != null && stages.size() > 0) {

			ComplexApprovalStage stage = null;

			if (isSimpleApproval()) {
				stage = stages.get(0);
			} else {
				for (int i = 0; i < stages.size(); i++) {
					if (stages.get(i).name().equalsIgnoreCase(stageName)) {
						stage = stages.get(i);
					}
				}
			}

			if (stage == null)
				return;

			ComplexStageApprover cApprover = new ComplexStageApprover();
			cApprover.initialize(stageName, userID, groupID, groupType);
			stage.addApprover(cApprover);
		}
	}

	/**
	 * Returns true at the first stage that reports the ID as an approver.
	 */
	public boolean isApprover(String originalApproverID, boolean isUser) {

		boolean isApprover = false;

		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				if (stage.isApprover(originalApproverID, isUser)) {
					return true;
				}
			}
		}
		return isApprover;
	}

	public boolean isApproverByStageName(String originalApproverID, String stageName, boolean isUser) {
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				if ((stage.name().equalsIgnoreCase(stageName)) && stage.isApprover(originalApproverID, isUser)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The new approver is the group when groupID has a value, otherwise the user. Every stage gets
	 * the replacement, and a master user or group equal to the original (ignoring case) is moved
	 * to the new approver, switching _masterOption to USER or GROUP to match its type.
	 */
	public void replaceApproverInDefaultRule(String originalApproverID, boolean originalIsGroup, String groupID, String userID) {
		boolean newApproverIsGroup = StringUtils.checkForValue(groupID);
		String newApprover = newApproverIsGroup ? groupID : userID;
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				stage.replaceApproverInStage(originalApproverID, originalIsGroup, newApprover, newApproverIsGroup);
				if (stage._Modified) {
					_Modified = true;
				}
			}
		}

		if ((_masterOption == ApprovalMasterOptions.USER && !originalIsGroup && originalApproverID.equalsIgnoreCase(_masterUser))
				|| (_masterOption == ApprovalMasterOptions.GROUP && originalIsGroup && originalApproverID.equalsIgnoreCase(_masterGroup))) {
			if (newApproverIsGroup) {
				_masterGroup = newApprover;
				_masterOption = ApprovalMasterOptions.GROUP;
			} else {
				_masterUser = newApprover;
				_masterOption = ApprovalMasterOptions.USER;
			}
			_Modified = true;
		}
	}

	/**
	 * A non-empty document or document-version ID makes this a document-level rule; project and
	 * folder IDs are not considered.
	 */
	public boolean isDocumentApprovalRule() {
		if (_documentID != null && _documentID.length() > 0) {
			return true;
		}
		if (_docVersionID != null && _docVersionID.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Throws on the first failure: stage names are required only when the rule is not simple,
	 * while every stage must have at least one approver.
	 */
	public void checkValidApprovalRule() throws InvalidApprovalRuleException {
		boolean isSimple = isSimpleApproval();
		Hashtable<String, String> stageNames = new Hashtable<String, String>();
		for (ComplexApprovalStage aStage : stages) {
			if (!isSimple) {
				String name = aStage.name();
				if (name == null || name.length() == 0)
					throw new InvalidApprovalRuleException("All stages must have a non-empty name");
				stageNames.put(name.toLowerCase(), name.toLowerCase());
			}
			if (aStage.approvers() == null || aStage.approvers().size() == 0)
				throw new InvalidApprovalRuleException("All stages must have at least one approver assigned");
		}
	}

	/**
	 * True for LeadTimesAndFinalDueDate with a rule-level attribute in ID format, or for
	 * FixedDueDates when any stage has a due-date attribute in ID format; all other options give
	 * false.
	 */
	public boolean hasMilestoneAttributeDueDate() {
		if (dueDateOption() == ApprovalUtility.dueDateTypeOptions.LeadTimesAndFinalDueDate) {
			String dueDateAttributeID = getDueDateAttributeID();
			if (IdGenerator.isIDFormat(dueDateAttributeID)) {
				return true;
			}
		} else {
			if (dueDateOption() == ApprovalUtility.dueDateTypeOptions.FixedDueDates) {
				for (ComplexApprovalStage stage : stages()) {
					String dueDateAttributeID = stage.getDueDateAttributeID();
					if (IdGenerator.isIDFormat(dueDateAttributeID)) {
						return true;
					}
				}
			}
		}
		return false;
	}

}

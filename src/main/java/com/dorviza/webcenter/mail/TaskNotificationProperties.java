/*
 * Carries the data for one notification about a single task. The project, the task, their status,
 * manager, customer and assignee details, and the operator are fixed at construction, and the task
 * link is derived from the task and project object ids. Optional sections (specification changes,
 * general task info, predecessors, changed documents and the checklist item) are filled through
 * setters, each with a flag telling whether it was set. copy builds a new instance through the
 * constructor and replays only the flagged sections, passing the same collection and object
 * references.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.audittrail.OldNewValueContainer;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskChecklistItem;
import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;
import com.dorviza.webcenter.src.root.view.DocVersionView;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TaskNotificationProperties extends NotificationProperties implements Serializable {

    private static final long serialVersionUID = 3020126709918348890L;
    private Project project = null;
    private String _projectName = null;
    private String _projectDescription = null;
    private String _projectManager = null;
    private String _projectManagerEmail = null;
    private String _projectCustomer = null;
    private String _projectStatus = null;
    private ProjectWcTask task = null;
    private String _taskStatus = null;
    private String _taskAssignee = null;
    private String _taskAssigneeEmail = null;
    private String _taskLink = null;

    /**
     * Set only by setSpecificationsData when it accepts the map; the other section flags below
     * work the same way for their own setters.
     */
    boolean specificationDataSet = false;
    private Map<String, OldNewValueContainer> specificationList = null;

    boolean genInfoDataSet = false;
    String taskName = null;
    String taskDescription = null;

    boolean predecessorsDataSet = false;
    /**
     * Predecessor tasks and their names, kept separately for the current and previous states; a
     * name vector may be shorter than its task vector, since blank names are skipped.
     */
    Vector<ProjectWcTask> _currentPredecessors = null;
    Vector<String> _currentPredecessorNames = null;
    Vector<ProjectWcTask> _previousPredecessors = null;
    Vector<String> _previousPredecessorNames = null;

    private boolean changedDocumentDataSet = false;
    /**
     * Reported together with changedDocumentList, and both share changedDocumentDataSet.
     */
    private boolean isUnlink = false;
    private List<DocVersionView> changedDocumentList = null;

    private boolean checklistDataSet = false;
    private ProjectWcTaskChecklistItem taskChecklistItem = null;
    private WcTaskTypeChecklistItem checkListItem = null;

    private Operator _operator = null;

    public TaskNotificationProperties(String hostURL, Project project, String projectManager,
            String projectManagerEmail, String projectCustomer, String projectStatus, ProjectWcTask task,
            String taskStatus, String taskAssigneeName, String taskAssigneeEmail, Operator operator) {
        // project and task must be non-null, because the project name and description and both
        // object ids are read from them straight away.
        super(hostURL, project);
        this.project = project;
        _projectName = project.getName();
        _projectDescription = project.getDescription();
        _projectManager = projectManager;
        _projectManagerEmail = projectManagerEmail;

        _projectCustomer = projectCustomer;
        _projectStatus = projectStatus;
        this.task = task;

        _taskStatus = taskStatus;
        _taskAssignee = taskAssigneeName;
        _taskAssigneeEmail = taskAssigneeEmail;
        _operator = operator;
        // Passes the task id first, then the project id, matching initializeTaskLink's parameter
        // order.
        initializeTaskLink(task.getObjectID(), project.getObjectID());
    }

    public String getProjectCustomer() {
        return _projectCustomer;
    }

    public String getProjectDescription() {
        return _projectDescription;
    }

    public String getProjectManager() {
        return _projectManager;
    }

    public String getProjectName() {
        return _projectName;
    }

    public Operator getOperator() {
        return _operator;
    }

    public String getTaskAssignee() {
        return _taskAssignee;
    }

    public String getTaskAssigneeEmail() {
        return _taskAssigneeEmail;
    }

    /**
     * @return the _taskLink
     */
    public String getTaskLink() {
        return _taskLink;
    }

    /**
     * @param URLval
     *            the _taskLink to set
     */
    public void updateTaskLink(String URLval) {
        // Overrides the generated link; copy regenerates the link from the ids, so this value is
        // not carried into a copy.
        this._taskLink = URLval;
    }

    private void initializeTaskLink(String taskID, String projectID) {
        this._taskLink = generateTaskLink(taskID, projectID);
    }

    public String getTaskStatus() {
        return _taskStatus;
    }

    public String getProjectStatus() {
        return _projectStatus;
    }

    public String getProjectManagerEmail() {
        return _projectManagerEmail;
    }

    public Project getProject() {
        return project;
    }

    public ProjectWcTask getTask() {
        return task;
    }

    public void setSpecificationsData(Map<String, OldNewValueContainer> specsData) {
        // A map that CollectionUtils.checkForValue rejects is ignored, leaving the flag and any
        // earlier map as they were; an accepted map is stored by reference.
        if (CollectionUtils.checkForValue(specsData)) {
            this.specificationList = specsData;
            specificationDataSet = true;
        }
    }

    public boolean isSpecificationDataSet() {
        return specificationDataSet;
    }

    public Map<String, OldNewValueContainer> getSpecificationData() {
        return specificationList;
    }

    public void setPredecessorsData(Vector<ProjectWcTask> prevPredecessors, Vector<ProjectWcTask> curPredecessors) {
        // The previous and current lists are handled independently: the flag turns true if either
        // is non-empty, and an empty or null side keeps its earlier value, which is null if it was
        // never set.
        if (!VectorUtils.isEmptyOrNull(prevPredecessors)) {
            this._previousPredecessors = prevPredecessors;
            _previousPredecessorNames = new Vector<String>(prevPredecessors.size());
            Iterator<ProjectWcTask> prevPredecessorsIter = prevPredecessors.iterator();
            ProjectWcTask curPrevPredecessor = null;
            String curPrevPredecessorTaskName = null;
            while (prevPredecessorsIter.hasNext()) {
                curPrevPredecessor = prevPredecessorsIter.next();
                curPrevPredecessorTaskName = curPrevPredecessor.getName();
                // Names that StringUtils.checkForValue rejects are left out, so for previous
                // predecessors named "A", "" and "C" the names vector holds only "A" and "C".
                if (StringUtils.checkForValue(curPrevPredecessorTaskName)) {
                    _previousPredecessorNames.add(curPrevPredecessorTaskName);
                }
            }
            predecessorsDataSet = true;
        }
        if (!VectorUtils.isEmptyOrNull(curPredecessors)) {
            this._currentPredecessors = curPredecessors;
            _currentPredecessorNames = new Vector<String>(curPredecessors.size());
            Iterator<ProjectWcTask> currentPredecessorsIter = curPredecessors.iterator();
            ProjectWcTask curCurrentPredecessor = null;
            String curCurrentPredecessorTaskName = null;
            while (currentPredecessorsIter.hasNext()) {
                curCurrentPredecessor = currentPredecessorsIter.next();
                curCurrentPredecessorTaskName = curCurrentPredecessor.getName();
                if (StringUtils.checkForValue(curCurrentPredecessorTaskName)) {
                    _currentPredecessorNames.add(curCurrentPredecessorTaskName);
                }
            }
            predecessorsDataSet = true;
        }
    }

    /**
     * Private because only copy needs the task vectors; other callers see the name vectors.
     */
    private Vector<ProjectWcTask> getPreviousPredecessors() {
        return _previousPredecessors;
    }

    public Vector<String> getPreviousPredecessorsData() {
        return _previousPredecessorNames;
    }

    private Vector<ProjectWcTask> getCurrentPredecessors() {
        return _currentPredecessors;
    }

    public Vector<String> getCurrentPredecessorsData() {
        return _currentPredecessorNames;
    }

    public boolean isPredecessorsDataSet() {
        return predecessorsDataSet;
    }

    /**
     * Marks the section as set even if both values are null.
     */
    public void setTaskGeneralInfoData(String taskName, String taskDescription) {
        this.taskName = taskName;
        this.taskDescription = taskDescription;
        genInfoDataSet = true;
    }

    public boolean isTaskGeneralInfoSet() {
        return genInfoDataSet;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Also marks the changed-document section as set, so a copy will call setChangedDocumentList
     * even when no list was given, passing null.
     */
    public void setIsUnlink(boolean isUnlink) {
        this.isUnlink = isUnlink;
        changedDocumentDataSet = true;
    }

    public boolean isUnlink() {
        return isUnlink;
    }

    /**
     * @return the changedDocumentList
     */
    public List<DocVersionView> getChangedDocumentList() {
        return changedDocumentList;
    }

    /**
     * @param changedDocumentList
     *            the changedDocumentList to set
     */
    public void setChangedDocumentList(List<DocVersionView> changedDocumentList) {
        this.changedDocumentList = changedDocumentList;
        changedDocumentDataSet = true;
    }

    /**
     * @return the changedDocumentDataSet
     */
    public boolean isChangedDocumentDataSet() {
        return changedDocumentDataSet;
    }

    /**
     * Stores both items as given, with no null check, and marks the section as set.
     */
    public void setChangedChecklistItem(ProjectWcTaskChecklistItem taskChecklistItem, WcTaskTypeChecklistItem checkListItem) {
        this.checkListItem = checkListItem;
        this.taskChecklistItem = taskChecklistItem;
        checklistDataSet = true;
    }

    public ProjectWcTaskChecklistItem getTaskChecklistItem() {
        return taskChecklistItem;
    }

    public WcTaskTypeChecklistItem getChangedChecklistItem() {
        return checkListItem;
    }

    public boolean isCheckListDataSet() {
        return checklistDataSet;
    }

    @Override
    public NotificationProperties copy() {
        // The constructor re-reads the project name and description from the project and
        // recomputes the task link, rather than taking this object's stored values.
        TaskNotificationProperties clonedObj = new TaskNotificationProperties(this.getHostURL(), this.getProject(), this.getProjectManager(),
                this.getProjectManagerEmail(), this.getProjectCustomer(), this.getProjectStatus(), this.getTask(), this.getTaskStatus(),
                this.getTaskAssignee(), this.getTaskAssigneeEmail(), this.getOperator());
        if (this.isTaskGeneralInfoSet()) {
            clonedObj.setTaskGeneralInfoData(this.getTaskName(), this.getTaskDescription());
        }
        if (this.isSpecificationDataSet()) {
            clonedObj.setSpecificationsData(this.getSpecificationData());
        }
        if (this.isPredecessorsDataSet()) {
            // Names are rebuilt from the same task vectors, so the copy ends up with equal name
            // lists while sharing the task vectors with this object.
            clonedObj.setPredecessorsData(this.getPreviousPredecessors(), this.getCurrentPredecessors());
        }
        // The list is set before the unlink flag, and both setters raise the same changed-document
        // flag.
        if (this.isChangedDocumentDataSet()) {
            clonedObj.setChangedDocumentList(this.getChangedDocumentList());
            clonedObj.setIsUnlink(this.isUnlink);
        }
        if (this.isCheckListDataSet()) {
            clonedObj.setChangedChecklistItem(this.getTaskChecklistItem(), this.getChangedChecklistItem());
        }
        return clonedObj;
    }
}

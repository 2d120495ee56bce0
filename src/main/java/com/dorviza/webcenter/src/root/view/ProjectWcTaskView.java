/*
 * Combines a project task with data about its parent project (name, manager, sales person,
 * customer, location, attributes) and task-related objects (status, owner, creator, type, owner
 * location, checklist views), plus two flags about the logged-in user. The constructor fills most
 * object fields with fresh empty instances, and clear() then resets those same instances in place
 * rather than replacing them. The status ID and the completion flag are linked: setTaskStatus
 * passes the status ID through setStatusID, which recomputes the flag. Static helpers pull IDs
 * from lists of views or filter them by owner or main assignee.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.root.ProjectWCTaskOwner;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskChecklistItem;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class ProjectWcTaskView extends ProjectWcTask implements Serializable{

    private static final long serialVersionUID = 1622811826558647761L;
    
    String projectName;
    String projectDescription;
    String projectStatus;
    String projectManagerID;
    String projectThumbnailURL;
    /**
     * True when the project manager is a group; both manager setters overwrite it as a side
     * effect.
     */
    boolean isPMGroup;
    String assigneeUserID;
    boolean loggedInUserIsOwner;
    boolean loggedInUserCanManageTask;
    Group	projectGroupManager;
  	User	projectUserManager;
  	Timestamp	projectCreatedDate;
  	Timestamp	projectModifiedDate;
  	Timestamp	projectDueDate;
  	String	projectSalesPersonId;
  	String	projectSalesPersonFirstName;
  	String	projectSalesPersonLastName;
	String	projectSalesPersonName;
  	String	projectCustomerId;
  	String	projectCustomerLegalName;
  	String	projectLocationId;
  	String	projectLocationName;
	String	projectManagerLocationId;
  	String	projectManagerLocationName;
	String	projectManagerCompanyName;
  	Vector<AttributeValueView> projectAttributeValueViewList;

  	Vector<ProjectCharacteristic> projectCharacteristicList;
    /**
     * Set by setTaskStatus or cloneTaskStatus; isTaskComplete() also reads it, so it must not be
     * null when that method runs.
     */
    WcStatus taskStatus = null;
    ProjectWCTaskOwner taskOwner = null;
    LocationView taskOwnerLocation = null;
	User taskCreator = null;
	/**
	 * Unlike the creator, the delegate starts null and is reset to null by clear().
	 */
	User taskCreatorDelegate = null;
    ProjectWCTaskOwner previousTaskOwner = null;
    String statusImageURL;
    boolean isTaskComplete = false;
    /**
     * Stays null until setChecklistViews is called; neither the constructor nor clear() sets it.
     */
    private List<ProjectWcTaskChecklistView> checklistViews=null;

    // Define here the Task type. will be filled in by an external object with a call to set the type.
    WcTaskType taskType;    
    	    
    /**
     * Project strings start empty, while the project dates and the sales person, customer and
     * location fields start null, so callers must check those for null.
     */
    public ProjectWcTaskView(){
    	projectName = "";
    	projectDescription = "";
    	projectStatus = "";
		projectManagerID = "";
		projectThumbnailURL = "";
	    isPMGroup = false;
	    this.projectGroupManager = new Group();
	    this.projectUserManager = new User();
	    assigneeUserID = "";
	    
	    taskStatus = new WcStatus();
	    statusImageURL = "";
	    taskOwner = new ProjectWCTaskOwner();
	    
	    this.projectCreatedDate = null;
	    this.projectModifiedDate = null;
	    this.projectDueDate = null;
	    this.projectSalesPersonId = null;
	    this.projectSalesPersonFirstName = null;
	    this.projectSalesPersonLastName = null;
		this.projectSalesPersonName = null;
	    this.projectCustomerId = null;
	    this.projectCustomerLegalName = null;
	    this.projectLocationId = null;
	    this.projectLocationName = null;
		this.projectManagerLocationId = null;
	    this.projectManagerLocationName = null;
		this.projectManagerCompanyName = null;

	    this.projectAttributeValueViewList = new Vector<AttributeValueView>();

	    this.projectCharacteristicList = new Vector<ProjectCharacteristic>();
	    taskCreator = new User();
	    taskCreatorDelegate = null;
	    previousTaskOwner = new ProjectWCTaskOwner();
	    isTaskComplete = false;
	    
	    taskType = new WcTaskType();
		this.taskOwnerLocation = new LocationView();
		this.loggedInUserIsOwner = false;
		this.loggedInUserCanManageTask = false;
    }

    /**
     * The base class is cleared first; the manager, status, owner, creator, previous owner, type
     * and owner location objects are then cleared in place, so references already handed out by
     * getters see the reset.
     */
    public void clear(){
		super.clear();
		this.projectName = "";
		this.projectDescription = "";
		this.projectStatus = "";
		this.projectManagerID = "";
		this.projectThumbnailURL = "";
		this.isPMGroup = false;
		this.projectGroupManager.clear();
		this.projectUserManager.clear();
		this.assigneeUserID = "";
	    
		this.taskStatus.clear();
		this.statusImageURL = "";
		this.taskOwner.clear();
	    
		this.taskCreator.clear();
	    this.taskCreatorDelegate = null;
	    
		this.previousTaskOwner.clear();
	    this.isTaskComplete = false;
		
		this.taskType.clear();
		this.taskOwnerLocation.clear();
		
	    this.loggedInUserIsOwner = false;
	    this.loggedInUserCanManageTask = false;
     }
    
    /**
     * Builds and returns a new view from cloneFrom; nothing in this instance is read or changed.
     */
    public ProjectWcTaskView clone(ProjectWcTaskView cloneFrom){
		// clone the ProjectWcTask data base
		ProjectWcTaskView view = new ProjectWcTaskView();
		// Copies the inherited task fields, including the status ID, through ProjectWcTask's
		// clone.
		view.clone((ProjectWcTask)cloneFrom);
		view.setProjectName(cloneFrom.getProjectName());
		view.setProjectDescription(cloneFrom.getProjectDescription());
		view.setProjectThumbnailURL(cloneFrom.getProjectThumbnailURL());
		view.setProjectStatus(cloneFrom.getProjectStatus());
		view.setProjectManagerID(cloneFrom.getProjectManagerID());
		// The group setter forces the group flag to true and the user setter then forces it to
		// false, so the flag is copied after them; both manager objects are carried over whatever
		// the flag says.
		view.setProjectGroupManager(cloneFrom.getProjectGroupManager());
		view.setProjectUserManager(cloneFrom.getProjectUserManager());
		view.setProjectManagerIsGroup(cloneFrom.isPMGroup());
		// cloneTaskStatus stores the copied status without going through setStatusID, so the
		// completion flag is not recomputed here and is copied on the next line instead.
		WcStatus cloneStatus = WcStatus.clone(cloneFrom.getTaskStatus());
		view.cloneTaskStatus(cloneStatus);
		// isTaskComplete() ORs in the status-type check, so the copy's stored flag can be true
		// even where the source's own field was false.
		view.setTaskComplete(cloneFrom.isTaskComplete());
		Vector<DocVersionPairView> clonedDocList = null;
		// Each document entry is cloned one by one; when the source list is null, setDocList is
		// not called.
		if(cloneFrom.getDocList() != null) {
		    clonedDocList = new Vector<>(cloneFrom.getDocList().size());
		    for(DocVersionPairView dvpv:cloneFrom.getDocList()) {
		    	clonedDocList.add(dvpv.clone());
		    }
		    view.setDocList(clonedDocList);
		}
		// getTaskOwner() on the source may first build an owner holding only an ID. Owners are
		// deep-copied only when loaded; otherwise the copy keeps the empty owner made by its
		// constructor.
		ProjectWCTaskOwner owner = cloneFrom.getTaskOwner();
		if(owner != null && owner.isLoaded()) {
		    view.setTaskOwner(owner.clone());
		}
		ProjectWCTaskOwner prev_owner = cloneFrom.getPreviousTaskOwner();
		if(prev_owner != null && prev_owner.isLoaded()) {
		    view.setPreviousTaskOwner(prev_owner.clone());
		}
		// The creator, its delegate and the owner location are shared with the source, not copied,
		// so changes to them show in both views.
		User creator = cloneFrom.getTaskCreator();
		if(creator != null && creator.isLoaded()) {
		    view.setTaskCreator(creator);
		}
		User creatorDelegate = cloneFrom.getTaskCreatorDelegate();
		if(creatorDelegate != null && creatorDelegate.isLoaded()) {
		    view.setTaskCreatorDelegate(creatorDelegate);
		}
		// setTaskType ignores null, so if cloneTaskType returned null the copy would keep its
		// constructor's empty type.
		view.setTaskType(cloneFrom.getTaskType().cloneTaskType());
		LocationView ownerLocation = cloneFrom.getTaskOwnerLocation();
		if(ownerLocation!=null){
			view.setTaskOwnerLocation(ownerLocation);
		}
		view.setLoggedInUserIsOwner(cloneFrom.isLoggedInUserOwner());
		view.setLoggedInUserCanManageTask(cloneFrom.canLoggedInUserManageTask());
		return view;
    }

    public String getProjectName() {
	return projectName;
    }
    public void setProjectName(String projectName) {
	this.projectName = projectName;
    }
    public String getProjectDescription() {
	return projectDescription;
    }
    public void setProjectDescription(String projectDescription) {
	this.projectDescription = projectDescription;
    }
    public String getProjectThumbnailURL() {
	return projectThumbnailURL;
    }
    public void setProjectThumbnailURL(String projectThumbnailURL) {
	this.projectThumbnailURL = projectThumbnailURL;
    }
    public String getProjectStatus(){
	return this.projectStatus;
    }
    public void setProjectStatus(String status){
	this.projectStatus = status;
    }

    public Timestamp getProjectCreatedDate(){
	return this.projectCreatedDate;
    }
    
    public void setProjectCreatedDate(Timestamp createdDate){
	this.projectCreatedDate = createdDate;
    }

    public Timestamp getProjectModifiedDate(){
	return this.projectModifiedDate;
    }
    
    public void setProjectModifiedDate(Timestamp modifiedDate){
	this.projectModifiedDate = modifiedDate;
    }

    public Timestamp getProjectDueDate(){
	return this.projectDueDate;
    }
    
    public void setProjectDueDate(Timestamp dueDate){
	this.projectDueDate = dueDate;
    }

    public String getProjectSalesPersonId(){
	return this.projectSalesPersonId;
    }

    public void setProjectSalesPersonId(String projectSalesPersonId){
	this.projectSalesPersonId = projectSalesPersonId;
    }

    public String getProjectSalesPersonFirstName(){
	return this.projectSalesPersonFirstName;
    }

    public void setProjectSalesPersonFirstName(String projectSalesPersonFirstName){
	this.projectSalesPersonFirstName = projectSalesPersonFirstName;
    }

    public String getProjectSalesPersonLastName(){
	return this.projectSalesPersonLastName;
    }
    public String getProjectSalesPersonName() {
		return projectSalesPersonName;
	}

    public void setProjectSalesPersonLastName(String projectSalesPersonLastName){
	this.projectSalesPersonLastName = projectSalesPersonLastName;
    }
	
	public void setProjectSalesPersonName(String projectSalesPersonName){
		this.projectSalesPersonName = projectSalesPersonName;
	}


    /**
     * Returns a user-friendly name for the project's sales person.
     *
     * @return the user-friendly name for the project's sales person
     */
    public String getProjectSalesPersonFormattedName() {
        return User.getDisplayNameAndUserId(true, getProjectSalesPersonFirstName(), getProjectSalesPersonLastName(),null, getProjectSalesPersonName());
    }

    public String getProjectCustomerId(){
	return this.projectCustomerId;
    }

    public void setProjectCustomerId(String projectCustomerId){
	this.projectCustomerId = projectCustomerId;
    }

    public String getProjectCustomerLegalName(){
	return this.projectCustomerLegalName;
    }

    public void setProjectCustomerLegalName(String projectCustomerLegalName){
	this.projectCustomerLegalName = projectCustomerLegalName;
    }

    public String getProjectLocationId(){
	return this.projectLocationId;
    }

    public void setProjectLocationId(String projectLocationId){
	this.projectLocationId = projectLocationId;
    }

    public void setProjectLocationName(String projectLocationName){
	this.projectLocationName = projectLocationName;
    }

    public String getProjectLocationName(){
	return this.projectLocationName;
    }

	public String getProjectManagerLocationId(){
		return this.projectManagerLocationId;
	}

	public void setProjectManagerLocationId(String projectManagerLocationId){
		this.projectManagerLocationId = projectManagerLocationId;
	}




	public String getProjectManagerLocationName() {
		return projectManagerLocationName;
	}

	public void setProjectManagerLocationName(String projectManagerLocationName) {
		this.projectManagerLocationName = projectManagerLocationName;
	}

	public String getProjectManagerCompanyName() {
		return projectManagerCompanyName;
	}

	public void setProjectManagerCompanyName(String projectManagerCompanyName) {
		this.projectManagerCompanyName = projectManagerCompanyName;
	}

    public Vector<AttributeValueView> getProjectAttributeValueViewList(){
	return this.projectAttributeValueViewList;
    }

    public void setProjectAttributeValueViewList(Vector<AttributeValueView> projectAttributeValueViewList){
	this.projectAttributeValueViewList = projectAttributeValueViewList;
    }

	public Vector<ProjectCharacteristic> getProjectCharacteristicList(){
		return this.projectCharacteristicList;
	}

	public void setProjectCharacteristicList(Vector<ProjectCharacteristic> projectCharacteristicList){
		this.projectCharacteristicList = projectCharacteristicList;
	}

    public String getProjectManagerID() {
	return projectManagerID;
    }

    public void setProjectManagerID(String projectManagerID) {
		this.projectManagerID = projectManagerID;
    }
    
    public User getProjectUserManager(){
    	return this.projectUserManager;
    }
    
    public Group getProjectGroupManager(){
    	return this.projectGroupManager;
    }

    /**
     * Choosing a user manager turns isPMGroup off; the group manager object is kept, not cleared.
     */
    public void setProjectUserManager(User projectManager){
    	this.isPMGroup  = false;
    	this.projectUserManager = projectManager;
    }
    
    /**
     * Choosing a group manager turns isPMGroup on; the user manager object is kept.
     */
    public void setProjectGroupManager(Group projectManager){
    	this.isPMGroup  = true;
    	this.projectGroupManager = projectManager;
    }

    public void setProjectManagerIsGroup(boolean isGroup){
    	this.isPMGroup  = isGroup;
    }

    public boolean isPMGroup() {
        return isPMGroup;
    }

    /**
     * Returns a new Project that holds only the ID, name, description, manager ID and group flag;
     * changing it does not affect this view.
     */
    public Project getParentProject(){
    	Project result = new Project();
    	result.setObjectID(this._ProjectID);
    	result.setName(this.projectName);
    	result.setDescription(this.projectDescription);
    	result.setManagerID(this.projectManagerID);
    	result.setIsGroupPM(this.isPMGroup);
	    return result;
    }

    /**
     * Copies only the inherited task fields into a plain ProjectWcTask, leaving out the project
     * and view data.
     */
    public ProjectWcTask getProjTask(){
    	ProjectWcTask task = new ProjectWcTask();
    	task.clone(this);
	    return task;
    }

    /**
     * When the owner is not loaded, it is filled from _OwnerIsGroup and _OwnerID with a Group or
     * User that holds only that ID. Example: _OwnerIsGroup false and _OwnerID "u1" give a User
     * with ID "u1" and isGroup false.
     */
    public ProjectWCTaskOwner getTaskOwner() {
    if (!this.taskOwner.isLoaded()) {
    		if (this._OwnerIsGroup){
    			Group group = new Group();
    			group.setObjectID(this._OwnerID);
        	this.taskOwner.setGroupOwner(group);
        	this.taskOwner.setIsGroup(true);
    		}
    		else{
    			User user = new User();
    			user.setObjectID(this._OwnerID);
        	this.taskOwner.setUserOwner(user);
        	this.taskOwner.setIsGroup(false);
    		}
    	}
    	return this.taskOwner;
    }

    public void setTaskOwner(ProjectWCTaskOwner taskOwner) {
        this.taskOwner = taskOwner;
    }

    public WcStatus getTaskStatus() {
        return this.taskStatus;
    }
    /**
     * taskStatus must not be null, because its ID is read at once; passing it to setStatusID also
     * updates the completion flag.
     */
    public void setTaskStatus(WcStatus taskStatus) {
	this.taskStatus = taskStatus;
	this.setStatusID(taskStatus.getObjectID());
    }
    
    /**
     * Replaces the status object only; the status ID and the completion flag are left as they are.
     */
    private void cloneTaskStatus(WcStatus taskStatus) {
	this.taskStatus = taskStatus;
    }

    /**
     * Every change of status ID overwrites any value set earlier through setTaskComplete with the
     * result of isCompleteStatus.
     */
    public void setStatusID(String statusID) {
    	super.setStatusID(statusID);
    	this.setTaskComplete(isCompleteStatus(statusID));
    }

    /**
     * True only for these three literal IDs; a null ID gives false, because equals is called on
     * the literal.
     */
    public static boolean isCompleteStatus(String statusID){
    	return ("00001_0000000003".equals(statusID) || "00001_0000000004".equals(statusID) || "00001_0000000005".equals(statusID));
    }

    public String getStatusImageURL() {
        return this.statusImageURL;
    }
    public void setStatusImageURL(String statusImageURL) {
    	// A null URL is ignored and the previous value is kept.
    	if(null == statusImageURL){
    		return;
    	}
        this.statusImageURL = statusImageURL;
    }

    public boolean isTaskComplete() {
		// The stored flag and the status object's own completion check are ORed, so either one can
		// mark the task complete.
		return isTaskComplete || getTaskStatus().isCompletedBasedOnStatusType();
    }

    public void setTaskComplete(boolean isTaskComplete) {
        this.isTaskComplete = isTaskComplete;
    }
    
    /**
     * returns the user that created that task
     */
    public User getTaskCreator(){
    	return this.taskCreator;
    }
    
    public void setTaskCreator(User taskCreator){
    	this.taskCreator = taskCreator;
    }

    public User getTaskCreatorDelegate() {
        return taskCreatorDelegate;
    }

    public void setTaskCreatorDelegate(User taskCreatorDelegate) {
        this.taskCreatorDelegate = taskCreatorDelegate;
    }

    public ProjectWCTaskOwner getPreviousTaskOwner() {
        return this.previousTaskOwner;
    }
    
    public void setPreviousTaskOwner(ProjectWCTaskOwner previousTaskOwner) {
        this.previousTaskOwner = previousTaskOwner;
    }

    public String getTaskTypeName(){
    	return this.taskType.getTaskTypeName();
    }
    
    public void setTaskTypeName(String newTaskTypeName){
    	this.taskType.setTaskTypeName(newTaskTypeName);
    }

    public String getTaskTypeDescription(){
    	return this.taskType.getDescription();
    }
    
    public void setTaskTypeDescription(String taskTypeDescription){
    	this.taskType.setDescription(taskTypeDescription);
    }

    public WcTaskType getTaskType(){
    	return this.taskType;
    }

    public void setTaskType(WcTaskType newTaskType){
    	// A null type is ignored, so taskType stays non-null when it was non-null before.
    	if(newTaskType == null){
    		return;
    	}
    	this.taskType = newTaskType;
    }

    public LocationView getTaskOwnerLocation() {
	return taskOwnerLocation;
    }

    public void setTaskOwnerLocation(LocationView taskOwnerLocation) {
	this.taskOwnerLocation = taskOwnerLocation;
    }

    public void setIsWorkflowTask(boolean isWFTask) {
        super.setIsWorkflowTask(isWFTask);
        // The workflow flag is mirrored onto the task type so that the task and its type agree.
        if(this.taskType!=null){
    		taskType.setIsWorkflow(isWFTask);
    	}
    }
    
    public String getAssigneeUserID() {
		return assigneeUserID;
	}

    public void setAssigneeUserID(String value) {
		this.assigneeUserID = value;
	}

    /**
     * Indicates if the logged-in user is the current owner of the task.
     * @see #getTaskOwner()
     */
    public boolean isLoggedInUserOwner() {
        return loggedInUserIsOwner;
    }

    public void setLoggedInUserIsOwner(boolean isOwner) {
        this.loggedInUserIsOwner = isOwner;
    }

    /**
     * Indicates if the logged-in user has the rights to manage the task.
     *
     * @see #getTaskOwner()
     */
    public boolean canLoggedInUserManageTask() {
        return loggedInUserCanManageTask;
    }

    public void setLoggedInUserCanManageTask(boolean hasRights) {
        this.loggedInUserCanManageTask = hasRights;
    }

    /**
     * A null list gives an empty vector; null views and views with a null ID are skipped, and list
     * order is kept.
     */
    public static Vector<String> getTaskIDsFromViewsVector(Vector<ProjectWcTaskView> taskViewList){
    	Vector<String> ret = new Vector<String>();
    	if(taskViewList!=null){
    		for(int i=0;i<taskViewList.size();i++){
    			ProjectWcTaskView taskView = taskViewList.elementAt(i);
    			if(taskView!=null){
    				if(taskView.getObjectID()!=null){
	    				ret.add(taskView.getObjectID());
    				}
    			}
    		}
    	}
    	return ret;
    }

		/**
		 * Method returning all tasks from list that are owned by a specific user or group.
		 * It also checks if specifically asked for also completed tasks (or to the contrary if only active tasks are asked for)
		 *
		 * @param ownerID the ID for which the function is to return the tasks owned by him.
		 * @param ownerIsGroup<br> <code>true</code> if the id will match groups, <code>false</code> other wise
		 * @param taskViewList the task view list to filter.
		 * @param includeCompletedTasks <br><code>true</code> if we want all tasks, <code>false</code> other wise
		 * @return the filtered list. contains <code>0</code> length if nothing found.
		 */
		public static Vector<ProjectWcTaskView> findTaskViewInListByOwnerID(String ownerID, boolean ownerIsGroup,
				Vector<ProjectWcTaskView> taskViewList, boolean includeCompletedTasks) {

			// Returns an empty vector when the list is null or empty, or when
			// StringUtils.checkForValue rejects ownerID.
			Vector<ProjectWcTaskView> ownedTasks = new Vector<ProjectWcTaskView>();

			if (!VectorUtils.isEmptyOrNull(taskViewList) && StringUtils.checkForValue(ownerID)) {

				for (ProjectWcTaskView taskView : taskViewList) {
					if (taskView != null) {
						// A match needs the same group flag and a case-insensitive ID match;
						// example: ownerID "ABC" matches a task owner "abc" only when both are
						// user owners or both are group owners.
						if (taskView.isOwnerGroup() == ownerIsGroup && ownerID.equalsIgnoreCase(taskView.getOwnerID())) {
							// Only this one literal status ID is excluded; isCompleteStatus and
							// isTaskComplete() are not consulted.
							if (includeCompletedTasks
									|| !"00001_0000000003".equals(taskView.getStatusID())) {
								ownedTasks.add(taskView);
							}
						}
					}
				}
			}
			return ownedTasks;
		}

	/**
	 * Method returning all tasks from list whose main assignee is a specific user.
	 * It also checks if specifically asked for also completed tasks (or to the contrary if only active tasks are asked for)
	 *
	 * @param ownerID the main assignee ID for which the function is to return the tasks.
	 * @param taskViewList the task view list to filter.
	 * @param includeCompletedTasks <br><code>true</code> if we want all tasks, <code>false</code> other wise
	 * @return the filtered list. contains <code>0</code> length if nothing found.
	 */
	public static Vector<ProjectWcTaskView> findTaskViewInListByMainAssigneeID(String ownerID,
																   Vector<ProjectWcTaskView> taskViewList, boolean includeCompletedTasks) {

		Vector<ProjectWcTaskView> ownedTasks = new Vector<ProjectWcTaskView>();

		if (!VectorUtils.isEmptyOrNull(taskViewList) && StringUtils.checkForValue(ownerID)) {

			for (ProjectWcTaskView taskView : taskViewList) {
				if (taskView != null) {
					// Only the main assignee ID is compared, case-insensitively; the owner's group
					// flag plays no part here.
					if (ownerID.equalsIgnoreCase(taskView.getMainAssigneeID())) {
						if (includeCompletedTasks
								|| !"00001_0000000003".equals(taskView.getStatusID())) {
							ownedTasks.add(taskView);
						}
					}
				}
			}
		}
		return ownedTasks;
	}
	/**
	 * Method to retrieve the task IDs from a Collection
	 * of ProjectWcTaskView objects
	 * @param sourceCollection the source task view list to read from.
	 * @return the IDs found. contains <code>0</code> element if nothing found.
	 */
	public static List<String> getProjectWCTaskIDsFromList(Collection<ProjectWcTaskView> sourceCollection) {
		// Unlike getTaskIDsFromViewsVector, null IDs are kept, so each element yields one entry,
		// in iteration order.
		List<String> result = new ArrayList<>();
		if(sourceCollection != null){
			for(ProjectWcTaskView projectWcTaskView : sourceCollection){
				String projectWcTaskViewID = projectWcTaskView.getObjectID();
				result.add(projectWcTaskViewID);
			}
		}
		return result;
	}

	public List<ProjectWcTaskChecklistView> getChecklistViews() {
		return checklistViews;
	}

	/**
	 * Use this method instead of a direct call to <a>setChecklist</a> to avoid inconsistency.
	 */
	public void setChecklistViews(List<ProjectWcTaskChecklistView> checklistViews) {
		// The list is stored as given and the task is always marked modified, even when the list
		// is null or empty.
		this.checklistViews = checklistViews;

		setModified(true);
		// fill new checklist items
		if(CollectionUtils.checkForValue(checklistViews)){
			Vector<ProjectWcTaskChecklistItem> items = new Vector<ProjectWcTaskChecklistItem>();
			for(ProjectWcTaskChecklistView checklistView:checklistViews){
				items.add(checklistView.getItem());
			}
			setChecklist(items);
		}
	}
}

package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.bom.DeliverablesSummaryView;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * 
 * 	Remember to update the #retrieveRoleAssignmentsFromMembersList method
 * 	if additional info is held by this class
 * 
 */
public class ProjectView implements Serializable
{
	/**
	 * Every field set or cleared here must also be considered in
	 * retrieveRoleAssignmentsFromMembersList, as the class header asks.
	 */
	protected String thumbnail_Url = "";
	protected Project project = new Project();
	protected User projectUserManager = new User();
	protected Group projectGroupManager = new Group();
	protected boolean isPMGroup = false;
	protected User projectCreator = new User();
	/**
	 * Starts as null, unlike the other users, because a delegate is optional.
	 */
	protected User projectCreatorDelegate = null;
	protected User projectSalesperson = new User();
	protected LocationView projectUserManagerLocation = new LocationView();
	protected Company company = new Company();
		
	/** Holds information on the Permissions granted on the Project to the
		current User Session
	 */
	protected Permission _projPermission = null;	
	protected Vector<FolderUserPermission> _folderUserPermissionList = null;	
	protected Vector<RoleAssignmentDataView> _roleAssignmentsList = null;
		
	protected Project _projectTemplate = null;
	protected List<Project> _childProjectList = new ArrayList<Project>();
	protected List<Project> _parentProjectList = new ArrayList<Project>();

	protected Vector<DeliverablesSummaryView> _deliverablesSummaryViewList = null;

	/**
	 * The thumbnail URL, template and creator delegate are not reset here, so they survive a
	 * clear.
	 */
	public void clear()
	{
		projectUserManager.clear();
		projectGroupManager.clear();
		isPMGroup = false;
		project.clear();
		company.clear();
		
		_projPermission = null;
		_folderUserPermissionList = null;
		_deliverablesSummaryViewList = null;
		_roleAssignmentsList = null;
		
		projectUserManagerLocation.clear();
		projectSalesperson.clear();
		projectCreator.clear();
		_parentProjectList.clear();
		_childProjectList.clear();
	}		
	
	public Project getProject(){ return project; }
	public User getProjectUserManager(){ return projectUserManager; }
	/**
	 * Retrieves the Group to be associated to the Project Manager Role
	 * @return The Group object
	 */
	public Group getProjectGroupManager() {return projectGroupManager; }
	
	public void setProject(Project project2) { project = project2; }
	/**
	 * Assigns the Project Manager Role to the User received as input.
	 * Calling this method disables the Project Manager group; in other words, calling this
	 * method is equivalent to calling setProjectManagerIsGroup(boolean) with an "false" input value.
	 * @param projectManager2 The User to be assigned the Project Manager Role.
	 */
	public void setProjectUserManager(User projectManager2) { isPMGroup = false; projectUserManager = projectManager2; }
	/**
	 * Assigns the Project Manager Role to the users belonging to the Group received as input.
	 * Calling this method enables the Project Manager group; in other words, calling this
	 * method is equivalent to calling setProjectManagerIsGroup(boolean) with an "true" input value.
	 * @param projectManager2 The Group to be associated to the Project Manager Role.
	 */
	public void setProjectGroupManager(Group projectManager2) { isPMGroup = true; projectGroupManager = projectManager2; }
	/**
	 * Sets whether the Project Manager Role should be assigned to a single User, or to a group.
	 * If a single user is selected as Project Manager, the User object returned by getProjectUserManager()
	 * has to be used.  Otherwise, the Group returned by getProjectGroupManager() has to be used.
	 * @param isGroup If true, the Project Manager role should be assigned to the Group returned by getProjectGroupManager().
	 * If false, the Project Manager role should be assigned to the User returned by getProjectUserManager(). */
	public void setProjectManagerIsGroup(boolean isGroup) {isPMGroup = isGroup; }

	/**
	 * Determines if the Project Manager Role has to be assigned to a single User, or a to a group.
	 * @return If true, the Project Manager role should be assigned to the Group returned by getProjectGroupManager().
	 * If false, the Project Manager role should be assigned to the User returned by getProjectUserManager().
	 */
	public boolean isPMGroup() {return isPMGroup; }
	
	/**
	 * Gets the Creator of the Project.
	 * @return The Project Creator
	 */
	public User getProjectCreator(){ return projectCreator; }
	/**
	 * Assigns the Creator Role to the user received as input.
	 * @param creator The User to be assigned the Project Creator role.
	 */
	public void setProjectCreator(User creator) { projectCreator = creator; }
	
	/**
	 * Gets the Delegate to the Creator of the Project.
	 * @return The Delegate to the Project Creator
	 */
	public User getProjectCreatorDelegate(){ return projectCreatorDelegate; }
	/**
	 * Sets the Project Creator Delegate, if specified.
	 * @param projectCreatorDelegate The delegate to be assigned to the Project Creator role.
	 */
	public void setProjectCreatorDelegate(User projectCreatorDelegate) {
		this.projectCreatorDelegate = projectCreatorDelegate; }
	
	public String getThumbnail_Url(){ return thumbnail_Url; }
	public void setThumbnail_Url(String thumbnail_Url){ this.thumbnail_Url = thumbnail_Url; }
	public Company getCompany(){ return company; }
	public void setCompany(Company c){ company = c; }
	/**
	 * Retrieves the Permission on the Project assigned to the
	 * current User Session.
	 * @return The Permission bit mask
	 * @see Permission
	 */
	public Permission getProjectPermission(){ return _projPermission; }	
	
	/**
	 * Assigns a Permission on the Project to the current User Session.
	 * @param perm The Permission object, representing the bit mask of the
	 * Permissions to be assigned to the current User Session.
	 * @see Permission
	 */
	public void setProjectPermission(Permission perm){
		// A null permission is ignored, so an existing permission cannot be removed through this
		// setter.
		if (perm != null)
			_projPermission = perm;
	}
	
	
	/**
	 * Retrieves the list of Folder Permissions held by this object.
	 * @return The Folder Permission List
	 */
	public Vector<FolderUserPermission> getFolderPermissionList(){ return _folderUserPermissionList; }
	/**
	 * Replaces the list of Folder Permissions held by this object,
	 * if the input list is not null.
	 * @param folderPermissionList The Folder Permission List
	 */
	public void setFolderPermissionList(Vector<FolderUserPermission> folderPermissionList) 
	{ 
		// A null list is ignored. Otherwise the old list is emptied before being replaced, so
		// anyone still holding the old vector sees it become empty.
		if (folderPermissionList != null) 
		{ 
			 if (_folderUserPermissionList != null) 
			 { 
				 _folderUserPermissionList.removeAllElements(); 
			 } 
			 _folderUserPermissionList = folderPermissionList; 
		} 
	}
	
	public void setRoleAssignments(Vector<RoleAssignmentDataView> roleAssignmentsList) { 
		if (roleAssignmentsList != null) 
		{ 
			 if (_roleAssignmentsList != null) 
			 { 
				 _roleAssignmentsList.removeAllElements(); 
			 } 
			 _roleAssignmentsList = roleAssignmentsList; 
		} 
	}

	/**
	 * Creates the list lazily; returns false and adds nothing when the assignment is null.
	 */
	public boolean addRoleAssignments(RoleAssignmentDataView roleAssignment) { 
		if (roleAssignment != null) 
		{ 
			 if (_roleAssignmentsList == null) 
			 { 
				 _roleAssignmentsList = new Vector<RoleAssignmentDataView>(); 
			 } 
			 _roleAssignmentsList.add(roleAssignment); 
			 return true;
		} 
		return false;
	}
	public void setProjectTemplate(Project template){ _projectTemplate = template; }
	/**
	 * The old lists are emptied before replacement, so external holders of them see them cleared;
	 * a null argument leaves that list empty but keeps the instance.
	 */
	public void setProjectRelationShip(List<Project> childProjects, List<Project> parentProjects)
	{
		_parentProjectList.clear(); 
		_childProjectList.clear(); 
		if (parentProjects != null)
		{			
			_parentProjectList = parentProjects;
		}
		if (childProjects != null)
		{
			_childProjectList = childProjects;
		}
	}
	
	public Project getProjectTemplate(){ return _projectTemplate; }	
	public Vector<RoleAssignmentDataView> getRoleAssignments(){
		return _roleAssignmentsList;
	}	
	public List<Project> getChildProjectList() {
		return _childProjectList;
	}	
	public List<Project> getParentProjectList() {
		return _parentProjectList;
	}
	
	public Vector<DeliverablesSummaryView> getDeliverablesSummaryViewList() {
		return _deliverablesSummaryViewList;
	}
	public void setDeliverablesSummaryViewList(Vector<DeliverablesSummaryView> deliverablesSummaryViewList) {
		if (deliverablesSummaryViewList != null) { 
			 if (_deliverablesSummaryViewList != null) { 
				 _deliverablesSummaryViewList.removeAllElements(); 
			 } 
			 _deliverablesSummaryViewList = deliverablesSummaryViewList; 
		} 
	}

	public User getProjectSalesperson() {
		return projectSalesperson;
	}
	public void setProjectSalesperson(User projectSalesperson) {
		this.projectSalesperson = projectSalesperson;
	}

	public LocationView getProjectUserManagerLocation() {
		return projectUserManagerLocation;
	}
	public void setProjectUserManagerLocation(LocationView projectUserManagerLocation) {
		this.projectUserManagerLocation = projectUserManagerLocation;
	}

	/**
	 * Retrieves the list of Project objects from a list of ProjectView,
	 * representing a collection of Projects.
	 * @param sourceList The list of ProjectView objects from which the Project
	 * information is to be extracted.
	 * @return A Vector of Projects having the same content of the ProjectView
	 * objects in input.
	 */
	public static Vector<Project> getProjectList(Vector<ProjectView> sourceList) {
		// A null source gives null rather than an empty vector; the result is sized to the source
		// up front.
		if (sourceList == null) return null;
		else {
			Vector<Project> resultList = new Vector<Project>(sourceList.size());
			for (ProjectView curProjView : sourceList) {
				resultList.add(curProjView.getProject());
			}
			return resultList;
		}
	}
	
	/**
	 * Adds the role assignments to the object, based on the collections of user and
	 * group data that should be included in the project role assignments passed
	 * as input.
	 * 
	 * Requires the project in use to be a non-empty instance.
	 * 
	 * WARNING: Keep this method updated in case changes are made to the role
	 * assignments structures!
	 * 
	 * @param userMembersList The user members of the project
	 * @param groupMembersList The group members of the project
	 */	
	public void retrieveRoleAssignmentsFromMembersList(Vector<ProjectUserMemberView> userMembersList,
			Vector<ProjectGroupMemberView> groupMembersList) {
		// retrieve the current project ID
		String curProjID = project.getObjectID();
		// collection to avoid adding the same role twice
		Vector<Group> initializedRoleGroups = new Vector<Group>();
		// initialize the project assignments structure, if necessary
		if (! ((VectorUtils.isEmptyOrNull(userMembersList)) &&
			(VectorUtils.isEmptyOrNull(groupMembersList)))
		   ) {
			// The list is created only when at least one input list has entries, so it stays null
			// when both are empty and nothing is added.
			if (_roleAssignmentsList == null) { 
				 _roleAssignmentsList = new Vector<RoleAssignmentDataView>(); 
			} 
		}

		if (! VectorUtils.isEmptyOrNull(userMembersList)) {
			// process the user members in the list
			for (ProjectUserMemberView curUserMemberView : userMembersList) {
				// check the relation with the project
				if ((curUserMemberView.getProjectID().equals(curProjID)) &&
					(curUserMemberView.getRoleGroup() != null)) {
					// role assignment to be used
					RoleAssignmentDataView targetRoleAssignmentDataObject = null;
					
					// check if the role has already been retrieved
					Group curMemberRole = curUserMemberView.getRoleGroup();
					// Groups are compared with equals, so the role lookup depends on how Group
					// defines equality.
					if (initializedRoleGroups.contains(curMemberRole)) {
						// the group has already been retrieved
						targetRoleAssignmentDataObject = 
							RoleAssignmentDataView.getFromListByRole(this._roleAssignmentsList,curMemberRole);
					} else {
						// initialize the related object if absent
						targetRoleAssignmentDataObject = new RoleAssignmentDataView(curMemberRole,getProject());
						// A new assignment is made at most once per role, shared between user and
						// group members.
						_roleAssignmentsList.add(targetRoleAssignmentDataObject);
						// mark the role as added
						initializedRoleGroups.add(curMemberRole);
					}

					// The lookup by role can give null, in which case the member is skipped
					// without error.
					if (targetRoleAssignmentDataObject != null) {
						targetRoleAssignmentDataObject.addAssignedUser(curUserMemberView.getUserView().getUser());
					}
				}
			}
		}
		
		if (! VectorUtils.isEmptyOrNull(groupMembersList)) {
			// process the group members in the list
			for (ProjectGroupMemberView curGroupMemberView : groupMembersList) {
				// check the relation with the project
				if ((curGroupMemberView.getProjectID().equals(curProjID)) &&
					(curGroupMemberView.getRoleGroup()) != null) {
					// role assignment to be used
					RoleAssignmentDataView targetRoleAssignmentDataObject = null;
					
					// check if the role has already been retrieved
					Group curMemberRole = curGroupMemberView.getRoleGroup();
					if (initializedRoleGroups.contains(curMemberRole)) {
						// the group has already been retrieved
						targetRoleAssignmentDataObject = 
							RoleAssignmentDataView.getFromListByRole(this._roleAssignmentsList,curMemberRole);
					} else {
						// initialize the related object if absent
						targetRoleAssignmentDataObject = new RoleAssignmentDataView(curMemberRole,getProject());
						_roleAssignmentsList.add(targetRoleAssignmentDataObject);
						// mark the role as added
						initializedRoleGroups.add(curMemberRole);
					}
					
					if (targetRoleAssignmentDataObject != null) {
						targetRoleAssignmentDataObject.addAssignedGroup(curGroupMemberView.getGroup(),
								curGroupMemberView.getAssigneeUser());
					}
				}
			}
		}
	}
}

/*
 * Collects everything migrated for one project. Besides the Project itself, it holds members,
 * roles, tasks, folder and project permissions, attributes, folders, thumbnails, documents,
 * statuses, notifications, approval and rule XML, and per-document-type settings. Nearly every
 * field is a plain holder filled through a setter and read back through a getter. The constructor
 * gives some names and collections empty starting values, while others stay null until set.
 * Identity follows the project name compared without case, and getObjectStatus reports the warning
 * flag and inherited status as XML fragments.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectWcEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

public class ImportProject
	extends ImportObject
{
	private static final long serialVersionUID = 7526472295622776148L;

	/**
	 * Settings for one document type: autonaming, category, and the task type names for new
	 * documents and new versions. As a non-static inner class, each instance holds a reference to
	 * its enclosing ImportProject, which Java serialization writes along with it.
	 */
	public class ImportDocTypeSettings implements Serializable
	{
		private static final long serialVersionUID = 7526472295622776148L;
		
		private DocTypeAutonaming docTypeAutoNameSettings = null;
		private String categoryName = null;
		private String taskTypeNewVersionName = null;
		private String taskTypeNewDocName = null;
		
		/**
		 * Replaces all four values in one call; its parameters take the version name before the
		 * doc name.
		 */
		public void setImportDocTypeSettings(DocTypeAutonaming docTypeAutoNameVal
				 ,String catName, String taskVersionName, String taskDocName)
		{
			docTypeAutoNameSettings = docTypeAutoNameVal;
			categoryName = catName;
			taskTypeNewVersionName = taskVersionName;
			taskTypeNewDocName = taskDocName;
		}
		
		/**
		 * Null when no autonaming settings were given; otherwise the ID comes from those settings.
		 */
		public String getDocTypeID()
		{
			if (docTypeAutoNameSettings != null)
				return docTypeAutoNameSettings.getDocTypeID();

			return null;
		}

		public DocTypeAutonaming getAutoNameSettings()
		{
			return docTypeAutoNameSettings;
		}

		public String getCatName() {
			return categoryName;
		}

		public String getTaskTypeNewVersion() {
			return taskTypeNewVersionName;
		}

		public String getTaskTypeNewDoc() {
			return taskTypeNewDocName;
		}
	}
	
	/**
	 * Starts as a new Project rather than null. setProject may replace it, and equals and hashCode
	 * handle the null case separately.
	 */
	private Project project = new Project();
	private String projectThumbnail = null;
	private Vector<String> groupMembers;
	/**
	 * Unlike groupMembers, starts null and stays null until setGroupMembersWithRoles is called.
	 */
	private Vector<ImportGroupMemberWithRole> groupMembersWithRoles = null;
	private Vector<String> userMembers;
	private ArrayList<ImportTask> tasks;
	private Vector<ImportFolderGroupPermission> folderGroupPermissions;
	private Vector<ImportProjectGroupPermission> projectGroupPermissions;
	private ImportAttributeValueWrapper projectAttributeValues;
	private Vector<Characteristic> characteristics;
	private Hashtable<String,String> folders;
	/**
	 * Starts as an empty Hashtable, so unlike folders it is not null unless setFolderThumbnails
	 * passes null.
	 */
	private Hashtable<String,String> folderThumbnails;
	private Vector<ImportDocument> docFolders;
	private Vector<ImportRoleSetup> rolesSetupList;
	private String category_name;
	private String status_name;
	/**
	 * Starts as an empty Vector though declared as a List; setProjectStatuses may swap in any
	 * List.
	 */
	private List<ImportProjectStatus> projectStatuses;
	private String manager_name;
	private String doc_template_lib_name;
	private String company_name;
	private String location_name;
	private String salesperson_name;
	private String due_date;
	private String dueDateAttributeName;
	/**
	 * Reads as 0 when never set.
	 */
	private long dueDateAttributeOffset;
	private String docCreationTemplateName;
	private String docCreationConfigXML;
	private String landingPageJSON;
	private boolean lockProjectStatus;
	private String sourceProjectName;
	private String sourceTemplateName;
	private String ruleEngineRuleSetXML;

	private Vector<ProjectWcEvent> projectNotifications;
	private String projectApprovalSetupXML;
	private Hashtable<String, String> folderApprovalSetupXML;
	/**
	 * Created lazily by addImportDocTypeSettings and null until its first call.
	 */
	ArrayList<ImportDocTypeSettings> docTypeSettings;
	
	/**
	 * Category, status, manager, template library and salesperson names start as empty strings.
	 * groupMembers, userMembers, both permission vectors, characteristics, rolesSetupList,
	 * projectStatuses and folderThumbnails start empty. docTypeSettings, projectNotifications,
	 * docFolders, the attribute values and the doc-creation and rule XML start null. tasks,
	 * folders, company, location and due date get no value here and are null as well.
	 */
	public ImportProject()
	{
		category_name = new String();
		status_name = new String();
		manager_name = new String();
		doc_template_lib_name = new String();
		salesperson_name = new String();
		groupMembers = new Vector();
		userMembers = new Vector();
		folderGroupPermissions = new Vector();
		projectGroupPermissions = new Vector();
		projectAttributeValues = null;
		characteristics = new Vector();
		rolesSetupList = new Vector();
		docCreationTemplateName = null;
		docCreationConfigXML = null;
		docTypeSettings = null;
		projectNotifications = null;
		docFolders = null;
		projectStatuses = new Vector<>();
		folderThumbnails = new Hashtable();
		ruleEngineRuleSetXML = null;  
	}

	/**
	 * Writes a warning tag holding 1 or 0, then maps status to an action word. A flagged, modified
	 * project yields
	 * <project_warning>1</project_warning><project_action>modified</project_action>, and
	 * STATUS_ERROR reports unchanged.
	 */
	public String getObjectStatus()
	{
		String actionString = "<project_warning>" + (warningFlagged ? "1" : "0") + "</project_warning>";
		actionString += "<project_action>";
		if (status == STATUS_CREATED)
			actionString += CREATED;
		else
			if (status == STATUS_MODIFIED)
				actionString += "modified";
			else
				actionString += UNCHANGED;
		actionString += "</project_action>";
		return actionString;
	}

	/**
	 * With a non-null argument and a non-null project, it compares names ignoring case, reading
	 * the other name through the argument's getProject. A null argument counts as equal only when
	 * this project is also null.
	 */
	public boolean equals(Object importProject)
	{
		if (importProject != null && this.project != null)
		{
			final String curProjectName = this.project.getName(), importProjectName = ((ImportProject) importProject).getProject().getName();
			
			return curProjectName.equalsIgnoreCase(importProjectName);
		}
		else
		if (importProject == null && this.project == null)
			return true;

		return false;
	}

	public int hashCode()
	{
		// Lowercases the name to match the case-blind equals; with no project it returns
		// DEFAULT_HASH_CODE (42).
		if(this.project != null)
			return this.project.getName().toLowerCase().hashCode();

		return DEFAULT_HASH_CODE;
	}

	public Project getProject()
	{
		return project;
	}

	public Vector<String> getGroupMembers()
	{
		return groupMembers;
	}

	public Vector<ImportGroupMemberWithRole> getGroupMembersWithRoles()
	{
		return groupMembersWithRoles;
	}

	public Vector<String> getUserMembers()
	{
		return userMembers;
	}

	public ArrayList<ImportTask> getTasks()
	{
		return tasks;
	}

	public String getProjectThumbnail()
	{
		return projectThumbnail;
	}

	public Vector<ImportFolderGroupPermission> getFolderGroupPermissions()
	{
		return folderGroupPermissions;
	}
	
	public Hashtable<String,String> getFolders()
	{
		return folders;
	}

	public Hashtable<String,String> getFolderThumbnails()
	{
		return folderThumbnails;
	}

	public Vector<ImportProjectGroupPermission> getProjectGroupPermissions()
	{
		return projectGroupPermissions;
	}
	
	/**
	 * Wrapped in Optional because the constructor leaves the attribute values null until
	 * setProjectAttributeValues runs.
	 */
	public Optional<ImportAttributeValueWrapper> getProjectAttributes()
	{
		return Optional.ofNullable(projectAttributeValues);
	}
	

	public Vector<ImportRoleSetup> getRolesSetupList()
	{
		return rolesSetupList;
	}
	
	public String getCategoryName()
	{
		return category_name;
	}

	public String getStatusName()
	{
		return status_name;
	}

	public List<ImportProjectStatus> getProjectStatuses()
	{
		return projectStatuses;
	}
	
	public String getManagerName()
	{
		return manager_name;
	}

	public String getSalesPersonName()
	{
		return salesperson_name;
	}

	public String getDocTemplateLibName()
	{
		return doc_template_lib_name;
	}

	public String getCompanyName()
	{
		return company_name;
	}

	public String getLocationName()
	{
		return location_name;
	}

	public String getDueDate()
	{
		return due_date;
	}
	
	public String getDocCreationTemplateName()
	{
		return docCreationTemplateName;
	}

	public Vector<ProjectWcEvent> getProjectNotifications()
	{
		return projectNotifications;
	}

	public ArrayList<ImportDocTypeSettings> getDocTypeSettings()
	{
		return docTypeSettings;
	}
	
	/**
	 * Returns the docFolders field that setDocuments fills; null until then.
	 */
	public Vector<ImportDocument> getDocuments() 
	{
		return docFolders;
	}
	public String getDocCreationConfigXML()
	{
		return docCreationConfigXML;
	}	
	
	public String getRuleEngineRuleSetXML()
	{
		return ruleEngineRuleSetXML;
	}	
	
	public void setProject(Project project)
	{
		this.project = project;
	}

	/**
	 * These setters store the given collection itself, so later changes by the caller show up
	 * here.
	 */
	public void setGroupMembers(Vector<String> groupMembers)
	{
		this.groupMembers = groupMembers;
	}

	public void setGroupMembersWithRoles(Vector<ImportGroupMemberWithRole> groupMembersWithRoles)
	{
		this.groupMembersWithRoles = groupMembersWithRoles;
	}

	public void setUserMembers(Vector<String> userMembers)
	{
		this.userMembers = userMembers;
	}

	public void setTasks(ArrayList<ImportTask> tasks)
	{
		this.tasks = tasks;
	}

	public void setFolderGroupPermissions(Vector<ImportFolderGroupPermission> folderGroupPermissions)
	{
		this.folderGroupPermissions = folderGroupPermissions;
	}
	
	/**
	 * Stores into the folders field that getFolders returns, which starts null.
	 */
	public void setFolderNames(Hashtable<String,String> folderNames)
	{
		this.folders = folderNames;
	}

	public void setProjectGroupPermissions(
										Vector<ImportProjectGroupPermission> projectGroupPermissions)
	{
		this.projectGroupPermissions = projectGroupPermissions;
	}

	public void setProjectAttributeValues(ImportAttributeValueWrapper attributesValue)
	{
		this.projectAttributeValues = attributesValue;
	}

	public void setCharacteristics(Vector<Characteristic> characteristics)
	{
		this.characteristics = characteristics;
	}
	
	public Vector<Characteristic> getCharacteristics()
	{
		return characteristics;
	}

	public void setRolesSetupList(Vector<ImportRoleSetup> rolesSetupList)
	{
		this.rolesSetupList = rolesSetupList;
	}

	public void setCategoryName(String category_name)
	{
		this.category_name = category_name;
	}

	public void setStatusName(String status_name)
	{
		this.status_name = status_name;
	}

	public void setProjectStatuses(List<ImportProjectStatus> statuses)
	{
		this.projectStatuses = statuses;
	}
	
	public void setProjectNotifications(Vector<ProjectWcEvent> notifications)
	{
		this.projectNotifications = notifications;
	}

	public void setProjectThumbnail(String thumbnail)
	{
		this.projectThumbnail = thumbnail;
	}

	public void setFolderThumbnails(Hashtable<String,String> thumbnails)
	{
		this.folderThumbnails = thumbnails;
	}

	public void setDocuments(Vector<ImportDocument> docFoldersToSet)
	{
		this.docFolders = docFoldersToSet;
	}
	
	public void setManagerName(String manager_name)
	{
		this.manager_name = manager_name;
	}

	public void setDocTemplateLibName(String doc_template_lib_name)
	{
		this.doc_template_lib_name = doc_template_lib_name;
	}

	public void setCompanyName(String company_name)
	{
		this.company_name = company_name;
	}

	public void setLocationName(String location_name)
	{
		this.location_name = location_name;
	}

	public void setSalesPersonName(String salesperson_name)
	{
		this.salesperson_name = salesperson_name;
	}

	public void setDueDate(String due_date)
	{
		this.due_date = due_date;
	}

	public void setDueDateAttributeName(String dueDateAttributeName)
	{
		this.dueDateAttributeName = dueDateAttributeName;
	}
	
	public String getDueDateAttributeName()
	{
		return this.dueDateAttributeName;
	}
	
	public void setDueDateAttributeOffset(long dueDateAttributeOffset)
	{
		this.dueDateAttributeOffset = dueDateAttributeOffset;
	}
	
	public long getDueDateAttributeOffset()
	{
		return this.dueDateAttributeOffset;
	}
	public void setDocCreationTemplateName(String value)
	{
		docCreationTemplateName = value;
	}
	
	public void setDocCreationConfigXML(String configXML)
	{
		this.docCreationConfigXML = configXML;
	}
	
	public void setRuleEngineRuleSetXML(String xml)
	{
		this.ruleEngineRuleSetXML = xml;
	}
	
	public void setLandingPageJSON(String json) {
		this.landingPageJSON = json;
	}
	
	public String getLandingPageJSON() { return landingPageJSON; }
	
	/**
	 * lockProjectStatus stays false until this is called.
	 */
	public void setLockProjectStatus(boolean value) {
		lockProjectStatus = value;
	}
	
	public boolean isLockProjectStatus() { return lockProjectStatus; }

	public void setProjectApprovalSetupXML(String approvalSetupXML)
	{
		this.projectApprovalSetupXML = approvalSetupXML;
	}
	
	public String getProjectApprovalSetupXML() { return projectApprovalSetupXML; }
	
	/**
	 * Returns the map given to setFolderApprovalSetupXML; null until then.
	 */
	public Hashtable<String, String> getFoldersApprovalSetupXML() {
		return folderApprovalSetupXML;
	}

	public void setFolderApprovalSetupXML(
			Hashtable<String, String> approvalSetupXML) {
		this.folderApprovalSetupXML = approvalSetupXML;
	}
	
	/**
	 * Builds one settings entry and appends it to docTypeSettings.
	 */
	public void addImportDocTypeSettings(DocTypeAutonaming docTypeAutoName
										,String categoryName
										,String taskTypeNewDoc
										,String taskTypeNewVersion) 
	{
		ImportDocTypeSettings importDocTypeSettings = new ImportDocTypeSettings();
		// The inner setter takes the version name before the doc name, so the last two arguments
		// are passed in reverse of this method's order. For example, taskTypeNewDoc "A" and
		// taskTypeNewVersion "B" give getTaskTypeNewDoc "A" and getTaskTypeNewVersion "B".
		importDocTypeSettings.setImportDocTypeSettings(docTypeAutoName, categoryName, taskTypeNewVersion, taskTypeNewDoc);
		
		// Created on first use, so a project with no document-type settings keeps returning null
		// from getDocTypeSettings.
		if (docTypeSettings == null)
			docTypeSettings = new ArrayList<ImportDocTypeSettings>();
		
		docTypeSettings.add(importDocTypeSettings);
	}	
	
	public void setSourceProjectName(String sourceProjectName) {
		this.sourceProjectName = sourceProjectName;
	}
	
	public String getSourceProjectName() { return sourceProjectName; }
	
	public void setSourceTemplateName(String sourceTemplateName) {
		this.sourceTemplateName = sourceTemplateName;
	}
	
	public String getSourceTemplateName() { return sourceTemplateName; }
}

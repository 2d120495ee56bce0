/*
 * Carries the options for copying one project into a new one: the new project's name, description,
 * ID, manager, customer and location, the source project, separate source IDs for tasks and
 * attributes, one flag per area to copy, BOM copy settings and a Project object. Every string
 * starts empty and every flag false, while project and copyBOM start as new objects rather than
 * null. It stores values only and holds no copy logic itself.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.bom.CopyBOM;

import java.io.Serializable;

public class CopyProject implements Serializable
{
	/**
	 * Fixed so serialized instances stay readable after changes to the class; altering it makes
	 * earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 9061495201812677502L;
	
	/**
	 * These fields have package access, so code in this package can read or set them without the
	 * accessors.
	 */
	String newProjectName = "";
	String newProjectDesc = "";
	String newProjectId = "";
	String fromProjectID = "";
	
	String newManagerId = "";
	String newCustomerId = "";
	String newLocationId = "";

	/**
	 * These source IDs are kept apart from fromProjectID, so tasks and attributes can come from a
	 * different project or template than the rest.
	 */
	String copyTasksSourceTemplateID = "";
	String copyAttributesSourceID = "";
	
	Project project = new Project();
	
	/**
	 * Read and written only through setNewPMisGroup and isNewPMGroup, whose names differ from the
	 * field's.
	 */
	boolean newManagerIsGroup = false;

	boolean copyApprovalSettings = false;
	boolean copyAttributes = false;
	boolean copyCharacteristics = false;
	boolean copyFolders = false;
	boolean copyDocs = false;
	boolean copyTasks = false;
	boolean copyMembers = false;
	boolean copySecurity = false;
	boolean copyEvents = false;
	boolean copyDiscussions = false;
	/**
	 * Unlike the other options, copyBOM is private and holds an object; setCopyBOM stores whatever
	 * it is given, including null.
	 */
	private CopyBOM copyBOM = new CopyBOM();
	boolean copyPM = false;
	
	public void setNewPMisGroup(boolean flag)
	{
		this.newManagerIsGroup = flag;
	}
	
	public boolean isNewPMGroup()
	{
		return this.newManagerIsGroup;
	}
	
	public void setCopyApprovalSettings(boolean copyApprovalSettings) 
	{
		this.copyApprovalSettings = copyApprovalSettings;
	}

	public void setCopyEvents(boolean copyEvents) 
	{
		this.copyEvents = copyEvents;
	}
	
	public void setCopyDiscussions(boolean copyDiscussions) 
	{
		this.copyDiscussions = copyDiscussions;
	}
	
	public void setCopyCharacteristics(boolean copyCharacteristics) 
	{
		this.copyCharacteristics = copyCharacteristics;
	}

	public void setCopyAttributes(boolean copyAttributes) 
	{
		this.copyAttributes = copyAttributes;
	}

	public void setCopyDocs(boolean copyDocs) 
	{
		this.copyDocs = copyDocs;
	}

	public void setCopyBOM(CopyBOM copyBOM) {
		this.copyBOM = copyBOM;
	}

	public void setCopyFolders(boolean copyFolders) 
	{
		this.copyFolders = copyFolders;
	}

	public void setCopyMembers(boolean copyMembers) 
	{
		this.copyMembers = copyMembers;
	}

	public void setCopySecurity(boolean copySecurity) 
	{
		this.copySecurity = copySecurity;
	}

	public void setCopyTasks(boolean copyTasks) 
	{
		this.copyTasks = copyTasks;
	}

	public void setCopyPM(boolean copyPM) 
	{
		this.copyPM = copyPM;
	}

	public void setProjectName(String newProjectName) 
	{
		this.newProjectName = newProjectName;
	}

	public void setManagerId(String newManagerId) 
	{
		this.newManagerId = newManagerId;
	}
	
	public void setCustomerId(String newCustomerId)
	{
		this.newCustomerId = newCustomerId;
	}

	public void setLocationId(String newLocationId)
	{
		this.newLocationId = newLocationId;
	}
	
	/**
	 * The argument named templateID is stored as fromProjectID.
	 */
	public void setFromProjectID(String templateID)
	{
		this.fromProjectID = templateID;
	}
	
	public void setProject(Project project) 
	{
		this.project = project;
	}

	public void setProjectDesc(String newProjectDesc) 
	{
		this.newProjectDesc = newProjectDesc;
	}

	public void setNewProjectId(String newProjectId)
	{
		this.newProjectId = newProjectId;
	}
	
	public boolean isCopyApprovalSettings() 
	{
		return copyApprovalSettings;
	}

	public boolean isCopyEvents() 
	{
		return copyEvents;
	}
	
	public boolean isCopyDiscussions() 
	{
		return copyDiscussions;
	}
	
	public boolean isCopyAttributes() {
		return copyAttributes;
	}

	public boolean isCopyCharacteristics() {
		return copyCharacteristics;
	}

	public boolean isCopyDocs() {
		return copyDocs;
	}

	public CopyBOM getCopyBOM() {
		return copyBOM;
	}

	public boolean isCopyFolders() {
		return copyFolders;
	}

	public boolean isCopyMembers() {
		return copyMembers;
	}

	public boolean isCopySecurity() {
		return copySecurity;
	}

	public boolean isCopyTasks() {
		return copyTasks;
	}

	public boolean isCopyPM() {
		return copyPM;
	}

	public String getManagerId() {
		return newManagerId;
	}

	public String getProjectDesc() {
		return newProjectDesc;
	}

	public String getNewProjectId() {
		return newProjectId;
	}

	public String getProjectName() {
		return newProjectName;
	}

	/**
	 * getCustomerID and getLocationID return the values set by setCustomerId and setLocationId;
	 * the spelling of ID differs between them.
	 */
	public String getCustomerID() 
	{
		return newCustomerId;
	}
	
	public String getLocationID()
	{
		return newLocationId;
	}
	
	public Project getProject() 
	{
		return project;
	}
	
	public String getFromProjectID() {
		return fromProjectID;
	}

	public String getCopyTasksSourceTemplateID() 
	{
		return copyTasksSourceTemplateID;
	}

	public void setCopyTasksSourceTemplateID(String templateID) 
	{
		this.copyTasksSourceTemplateID = templateID;
	}

	public String getCopyAttributesSourceID() 
	{
		return copyAttributesSourceID;
	}

	public void setCopyAttributesSourceID(String sourceAttributeProjectID) 
	{
		this.copyAttributesSourceID = sourceAttributeProjectID;
	}

	/**
	 * Turns on ten copy flags; copyPM, newManagerIsGroup and the copyBOM settings are left as they
	 * were.
	 */
	public void setCopyAll()
	{
		this.setCopyApprovalSettings(true);
		this.setCopyAttributes(true);
		this.setCopyCharacteristics(true);
		this.setCopyDocs(true);
		this.setCopyEvents(true);
		this.setCopyDiscussions(true);
		this.setCopyFolders(true);
		this.setCopyMembers(true);
		this.setCopySecurity(true);
		this.setCopyTasks(true);
	}

}

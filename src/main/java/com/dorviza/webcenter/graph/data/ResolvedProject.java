/*
 * Extends Project with resolved data: an optional approval rule, project statuses, WC events, a
 * workflow connection and project creation role setups. The overridden setters assign the
 * inherited underscore ID fields directly, and getTemplateConfigIDModified always reports true.
 * For data that may be absent, the getters either wrap it in an Optional or return an immutable
 * empty list when it is unset.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.dorviza.webcenter.src.root.ProjectWcEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

public class ResolvedProject extends Project {

	private static final long serialVersionUID = 1L;

	protected ComplexApprovalRule approvalRule;

	private Collection<ProjectStatusesList> statuses;
	private List<ProjectWcEvent> projectWcEventList;
	private ProjectWorkflow workflowConnection;

	private List<ProjectCreationRolesSetup> projectCreationRoleSetup;

	@Override
	public void setCreatorID(String value) {
		this._creatorID = value;
	}

	@Override
	public void setDelegateID(String value) {
		this._delegateID = value;
	}

	@Override
	public void setSalespersonID(String value) { // NOSONAR
		this._SalespersonID = value;
	}

	@Override
	public void setSrcProjectID(String value) { // NOSONAR
		this._srcProjectID = value;
	}

	@Override
	public void setSrcTemplateID(String value) { // NOSONAR
		this._srcTemplateID = value;
	}

	@Override
	public void setTemplateConfigID(String value) { // NOSONAR
		this._templateConfigID = value;
	}

	@Override
	public void setStatusID(String value) {
		this._StatusID = value;
	}

	@Override
	public void setCategoryID(String value) { // NOSONAR
		this._CategoryID = value;
	}

	@Override
	public void setDueDateAttributeID(String value) { // NOSONAR
		this._DueDateAttributeID = value;
	}

	/**
	 * Writes _CustID, a field whose name differs from this setter's.
	 */
	@Override
	public void setCustomerID(String value) { // NOSONAR
		this._CustID = value;
	}

	@Override
	public void setLocationID(String value) { // NOSONAR
		this._LocationID = value;
	}

	/**
	 * Creates the characteristic list on first use and then appends; a list already present is
	 * kept and grows.
	 */
	public void addCharacteristic(ProjectCharacteristic pc) {
		if (this._CharacteristicList == null) { // NOSONAR
			this._CharacteristicList = new ArrayList<>();
		}
		this._CharacteristicList.add(pc);
	}

	/**
	 * Reports true for every instance, whether or not setTemplateConfigID has been called.
	 */
	@Override
	public boolean getTemplateConfigIDModified() { // NOSONAR
		return true;
	}

	/**
	 * Unlike setFolderList, this is not an override; it assigns the given Vector to _DocList.
	 */
	public void setDocumentList(Vector<ProjectDoc> documents) {
		this._DocList = documents; // NOSONAR
	}

	@Override
	public void setFolderList(Vector<Folder> folderList) { // NOSONAR
		this._FolderList = folderList; // NOSONAR
	}

	public void setApprovalRule(ComplexApprovalRule approvalRule) {
		this.approvalRule = approvalRule;
	}

	public Optional<ComplexApprovalRule> getApprovalRule() {
		return Optional.ofNullable(approvalRule);
	}

	public void  setProjectStatuses(Collection<ProjectStatusesList> statuses) {
		this.statuses = statuses;
	}

	/**
	 * Unset statuses read as an immutable empty list; a collection that was set is returned
	 * itself.
	 */
	public Collection<ProjectStatusesList> getProjectStatuses() {
		if(statuses == null){
			return Collections.emptyList();
		}
		return statuses;
	}
	public void setProjectWcEventsList(List<ProjectWcEvent> projectWcEventTypes) {
		this.projectWcEventList = projectWcEventTypes;
	}

	/**
	 * Unlike statuses, the events and the workflow connection come back as an Optional, which is
	 * empty when never set or set to null.
	 */
	public Optional<List<ProjectWcEvent>> getProjectWcEventsList() {
		return Optional.ofNullable(projectWcEventList);
	}

	public void setWorkflowConnection(ProjectWorkflow workflowConnection) {
		this.workflowConnection = workflowConnection;
	}

	public Optional<ProjectWorkflow> getWorkflowConnection() {
		return Optional.ofNullable(workflowConnection);
	}

	/**
	 * Follows the same null-to-empty-list rule as getProjectStatuses.
	 */
	public List<ProjectCreationRolesSetup> getProjectCreationRoleSetup() {
		if (projectCreationRoleSetup == null) {
			return Collections.emptyList();
		} else {
			return projectCreationRoleSetup;
		}
	}

	public void setProjectCreationRoleSetup(List<ProjectCreationRolesSetup> projectCreationRoleSetup) {
		this.projectCreationRoleSetup = projectCreationRoleSetup;
	}

}

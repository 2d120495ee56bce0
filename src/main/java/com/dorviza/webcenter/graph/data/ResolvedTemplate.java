/*
 * Holds template data that is filled in field by field: plain setters write the inherited fields,
 * and extra slots hold the config setup, approval rule, rules, statuses, events, workflow link and
 * project creation role setups. Optional fields come back as Optional, and list fields come back
 * as an empty list when unset. getTemplateConfigIDModified always reports true, so the template
 * config ID is treated as changed whatever the stored value is.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.TemplateConfigSetup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

public class ResolvedTemplate extends Template {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setTemplateConfiguration is called; getTemplateConfiguration wraps it in an
     * Optional.
     */
    private TemplateConfigSetup          templateConfiguration;

    public ResolvedTemplate() {
    }

    /**
     * These overrides, down to setLocationID, each assign the inherited field straight from the
     * argument and do nothing else, so null or empty values are stored as given.
     */
    @Override
    public void setCreatorID(String value) {
        _creatorID = value;
    }

    @Override
    public void setDelegateID(String value) {
        _delegateID = value;
    }

    @Override
    public void setSalespersonID(String value) {
        _SalespersonID = value;
    }

    @Override
    public void setSrcProjectID(String value) {
        _srcProjectID = value;
    }

    @Override
    public void setSrcTemplateID(String value) {
        _srcTemplateID = value;
    }

    @Override
    public void setTemplateConfigID(String value) {
        _templateConfigID = value;
    }

    @Override
    public void setStatusID(String value) {
        _StatusID = value;
    }

    @Override
    public void setCategoryID(String value) {
        _CategoryID = value;
    }

    @Override
    public void setDueDateAttributeID(String value) {
        _DueDateAttributeID = value;
    }

    @Override
    public void setCustomerID(String value) {
        _CustID = value;
    }

    @Override
    public void setLocationID(String value) {
        _LocationID = value;
    }

    /**
     * Creates the list on first use; duplicates are kept, and the order of the calls is the order
     * in the list.
     */
    public void addCharacteristic(ProjectCharacteristic pc) {
        if(_CharacteristicList == null) {
            _CharacteristicList = new ArrayList<ProjectCharacteristic>();
        }
        _CharacteristicList.add(pc);
    }

    /**
     * The value is fixed, whatever the stored config ID or whether setTemplateConfigID was ever
     * called.
     */
    @Override
    public boolean getTemplateConfigIDModified() {
        // TemplateConfig is always mapped
        return true;
    }

    public void setTemplateConfiguration(TemplateConfigSetup templateConfiguration) {
        this.templateConfiguration = templateConfiguration;
    }

    public Optional<TemplateConfigSetup> getTemplateConfiguration() {
        return Optional.ofNullable(this.templateConfiguration);
    }

    /**
     * Stores the caller's vector itself, so later changes the caller makes to it show up in the
     * template.
     */
    public void setDocumentList(Vector<ProjectDoc> docList) {
        this._DocList = docList;
    }

    @Override
    public void setFolderList(Vector<Folder> fl) {
        this._FolderList = fl;
    }

    /**
     * Null until it is set; getApprovalRule gives an empty Optional in that case.
     */
    protected ComplexApprovalRule approvalRule;
    public void setApprovalRule(ComplexApprovalRule approvalRule) {
        this.approvalRule = approvalRule;
    }
    public Optional<ComplexApprovalRule> getApprovalRule() {
        return Optional.ofNullable(approvalRule);
    }

    private List<RuleWrapper> rulesList;

    /**
     * An unset list comes back as Collections.emptyList(), which is immutable, so callers must use
     * setRulesList instead of adding to the returned list.
     */
    public List<RuleWrapper> getRulesList() {
        if (rulesList == null) {
            return Collections.emptyList();
        }
        return rulesList;
    }

    public void setRulesList(List<RuleWrapper> rulesList) {
        this.rulesList = rulesList;
    }

    /**
     * Null until setProjectStatuses is called; the getter below turns that into an immutable empty
     * list.
     */
    private Collection<ProjectStatusesList> statuses;
    public void setProjectStatuses(Collection<ProjectStatusesList> statuses) {
        this.statuses = statuses;
    }
    public Collection<ProjectStatusesList> getProjectStatuses() {
        if (statuses == null) {
            return Collections.emptyList();
        }
        return statuses;
    }

    /**
     * Unlike the list fields above, an unset event list is reported as an empty Optional, so
     * callers can tell "never set" apart from an empty list.
     */
    protected List<ProjectWcEvent> projectWcEventList;

    public void setProjectWcEventsList(List<ProjectWcEvent> projectWcEventTypes) {
        this.projectWcEventList = projectWcEventTypes;
    }

    public Optional<List<ProjectWcEvent>> getProjectWcEventsList() {
        return Optional.ofNullable(this.projectWcEventList);
    }

    /**
     * Null until it is set; the getter wraps it in an Optional, so an unset connection reads as
     * Optional.empty().
     */
    private ProjectWorkflow workflowConnection;

    public void setWorkflowConnection(ProjectWorkflow workflowConnection) {
        this.workflowConnection = workflowConnection;
    }

    public Optional<ProjectWorkflow> getWorkflowConnection() {
        return Optional.ofNullable(this.workflowConnection);
    }

    private List<ProjectCreationRolesSetup> projectCreationRoleSetup;

    /**
     * An unset value gives an immutable empty list; a list that was set is returned as it is, so
     * changes made through it reach this template.
     */
    public List<ProjectCreationRolesSetup> getProjectCreationRoleSetup() {
        if (this.projectCreationRoleSetup == null) {
            return Collections.emptyList();
        }
        return projectCreationRoleSetup;
    }

    public void setProjectCreationRoleSetup(List<ProjectCreationRolesSetup> projectCreationRoleSetup) {
        this.projectCreationRoleSetup = projectCreationRoleSetup;
    }
}

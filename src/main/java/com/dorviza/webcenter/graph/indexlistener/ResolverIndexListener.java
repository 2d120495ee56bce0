/*
 * Rewrites the entities an index run visits so that their internal ID fields hold resolved values
 * instead. The indexer calls onVisitData for each entity, which stores it in the dependency cache.
 * It then calls postDependencyHandling, which picks the type's handler through EntityTypes, passes
 * this listener to it and records the reference as resolved. Most handleX methods pass getter and
 * setter pairs to ResolverUtility.resolveID, together with the entity types the ID may point to. A
 * few lookups read other entities back from the cache, so those entities must have been visited
 * first. getResolvedData returns only cached entities whose handler has finished.
 */
package com.dorviza.webcenter.graph.indexlistener;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;
import com.dorviza.webcenter.configuration.xml.category.CategoryXmlResolver;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlResolver;
import com.dorviza.webcenter.configuration.xml.docsource.DocumentSourcesXmlResolver;
import com.dorviza.webcenter.configuration.xml.menu.MenuXmlResolver;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlResolver;
import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.migration.DashboardMigration;
import com.dorviza.webcenter.doctypes.DocTypeWrapper;
import com.dorviza.webcenter.enums.DocumentTypes;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.enums.ListType;
import com.dorviza.webcenter.enums.PageType;
import com.dorviza.webcenter.enums.SecuritySettingsForwardApprovalOptions;
import com.dorviza.webcenter.filestore.Accessor;
import com.dorviza.webcenter.filestore.AccessorSetup;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.IIndexListener;
import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.data.ResolvedSecuritySettings;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.indexer.nested.ApprovalRuleHandler;
import com.dorviza.webcenter.graph.indexer.preferences.PDFDownloadOptionsIndexer;
import com.dorviza.webcenter.graph.resolver.DashboardResolver;
import com.dorviza.webcenter.graph.resolver.ResolverUtility;
import com.dorviza.webcenter.graph.searchconfig.ResolvingSearchFactory;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.landingpage.LandingPage;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.ruleengine.rule.ProjectStatusTriggerData;
import com.dorviza.webcenter.ruleengine.rule.RuleActionData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.src.dam.DAMConnection;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.qatools.QATool;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderGroupPermission;
import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupRole;
import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.Menu;
import com.dorviza.webcenter.src.root.PasswordSettings;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.PushThroughconfig;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.TemplateConfigSetup;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcEvent;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskRelation;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import static com.dorviza.webcenter.graph.resolver.ResolverUtility.resolveID;

/** Resolves data */
public class ResolverIndexListener implements IIndexListener {

    /**
     * Rewrites the workflow XML of task types and tasks against the index graph; its output is
     * cleaned of ID-shaped tokens before being stored.
     */
    @Inject
    private IWorkflowXmlResolver workflowResolver;
    /**
     * Holds every entity passed to onVisitData, keyed by reference. handleProject and
     * resolveTaskChecklistID read folders and task types back from it, so those entities must be
     * visited before the handlers that need them run.
     */
    @Inject
    private DependencyCache dependencyCache;

    /**
     * Passed to every resolveID call as the source of graph lookups. It also receives
     * failedIdLookup reports when a member key or document version cannot be found.
     */
    private final DependencyIndexer indexer;

    /**
     * Resolves saved-search XML and supplies the read/write factory that dashboard display
     * contexts are resolved with.
     */
    @Inject
    private ResolvingSearchFactory resolvingFactory;
    /**
     * Each of the XML resolvers is fetched through its Provider at the point of use, via get(),
     * instead of being injected as a single instance.
     */
    @Inject
    private Provider<CategoryXmlResolver> categoryXmlResolver;
    @Inject
    private Provider<MenuXmlResolver> menuXmlResolver;
    @Inject
    private Provider<DocumentRenderXmlResolver> docRenderXmlResolver;
    @Inject
    private Provider<DocumentSourcesXmlResolver> docSourceXmlResolver;
    /**
     * Resolves the dependencies of approval rules found on templates, projects, project documents
     * and folders.
     */
    @Inject
    private ApprovalRuleHandler approvalRuleResolver;
    /**
     * References whose handler has completed in postDependencyHandling. getResolvedData filters
     * the cache by this set, so an entity that was visited but never handled is left out of the
     * result.
     */
    private Set<EntityReference> resolvedReferences = new HashSet<>();

    /**
     * The indexer comes in through the constructor, unlike the other collaborators, because the
     * constructor needs it right away. It registers handleProjectDocument with the
     * IndexDocumentStore so that project documents added there are resolved the same way as those
     * nested in a project.
     */
    @Inject
    public ResolverIndexListener(DependencyIndexer indexer) {
        this.indexer = indexer;
        indexer.getInstance(IndexDocumentStore.class).onProjectDocAddition(this::handleProjectDocument);
    }

    /**
     * Groups the cached entities by entity type, keeping only those whose reference is in
     * resolvedReferences, which are the ones postDependencyHandling has finished.
     */
    public Map<EntityType, List<Object>> getResolvedData() {
        return dependencyCache.getData(r -> resolvedReferences.contains(r.getReference()));
    }

    /**
     * Only stores the entity for later lookup. Resolution waits until postDependencyHandling,
     * after the indexer has handled the entity's dependencies.
     */
    @Override
    public void onVisitData(Object data, EntityReference reference) {
        dependencyCache.addDependency(data, reference);
    }

    /**
     * The reference is marked as resolved only after the handler returns. If the handler throws,
     * the entity stays out of getResolvedData.
     */
    @Override
    public void postDependencyHandling(Object data, EntityReference reference) {
        // The handler for the reference's type receives this listener and the indexer, and
        // dispatches to the matching handleX method.
        EntityTypes.getHandler(reference.getType()).resolve(this, data, indexer);
        resolvedReferences.add(reference);
    }

    @Override
    public void removeDependency(EntityReference reference) {
        dependencyCache.removeDependency(reference);
    }

    /**
     * Rewrites the attribute's referenced category ID and restricted-set ID. Each goes through
     * resolveID with its single target type.
     */
    public void handleAttribute(Attribute attribute) {
        resolveID(attribute::getReferenceCategoryID, EntityType.CATEGORY, indexer, attribute::setReferenceCategoryID);
        resolveID(attribute::getRestrictedSetID, EntityType.RESTRICTED_SET, indexer, attribute::setRestrictedSetID);
    }

    /**
     * Resolves each attribute's own object ID first, then rewrites the category XML through the
     * category XML resolver. Only a resolved category carries dashboards. For each one, both the
     * category ID and the dashboard ID are rewritten using the varargs overload of resolveID.
     */
    public void handleCategory(Category category) {
        for (Attribute att : category.getAttributeList()) {
            resolveID(att::getObjectID, EntityType.ATTRIBUTE, indexer, att::setObjectID);
        }

        categoryXmlResolver.get().resolveData(category::getCategoryXML, category::setCategoryXML);

        EntityTypes.category.castResolved(category).ifPresent(resolvedCategory ->
                resolvedCategory.getDashboards().forEach(categoryDashboard -> {
                    resolveID(categoryDashboard::getCategoryID, indexer, categoryDashboard::setCategoryID,
                            EntityType.CATEGORY);
                    resolveID(categoryDashboard::getDashboardID, indexer, categoryDashboard::setDashboardID,
                            EntityType.DASHBOARD);
                })
        );
    }

    public void handleRestrictedSet(RestrictedSet rs) {
        //TODO: When restricted sets are reworked to their own type via XML, add resolvement of oid
    }

    /**
     * Resolves the task type's attribute, category, dashboard and icon IDs. It then stamps the
     * task type name onto each child: checklist items, statuses and specifications. After that it
     * rewrites the layout, document rendering and document creation XML, the main assignee, and
     * the workflow XML.
     */
    public void handleTaskType(WcTaskType taskType) {
        resolveID(taskType::getDueDateAttributeID, EntityType.ATTRIBUTE, indexer, taskType::setDueDateAttributeID);
        resolveID(taskType::getDefDocAttrCatID, EntityType.CATEGORY, indexer, taskType::setDefDocAttrCatID);
        resolveID(taskType::getDashboardID, EntityType.DASHBOARD, indexer, taskType::setDashboardID);
        resolveID(taskType::getCreationDashboardID, EntityType.DASHBOARD, indexer, taskType::setCreationDashboardID);
        resolveID(taskType::getExecutionDashboardID, EntityType.DASHBOARD, indexer, taskType::setExecutionDashboardID);
        resolveID(taskType::getIconID, EntityType.ICON, indexer, taskType::setIconID);

        // Checklist items only receive the owning task type's name. Their own IDs are mapped
        // later, in resolveTaskChecklistID, when a task refers to them.
        for (WcTaskTypeChecklistItem checklistItem : taskType.getChecklist()) {
            checklistItem.setTaskTypeID(taskType.getTaskTypeName());
        }

        for (WcTaskTypeStatus status : taskType.getStatusList()) {
            status.setTaskTypeID(taskType.getTaskTypeName());
            resolveID(status::getStatusID, EntityType.TASK_STATUS, indexer, status::setStatusID);
        }

        for (WcTaskTypeSpecification spec : taskType.getSpecifications()) {
            spec.setTaskTypeID(taskType.getTaskTypeName());
            resolveID(spec::getSpecificationID, EntityType.ATTRIBUTE, indexer, spec::setSpecificationID);
        }

        categoryXmlResolver.get().resolveData(taskType::getLayoutXML, taskType::setLayoutXML);
        docRenderXmlResolver.get().resolveData(taskType::getDocRenderingConfigXML, taskType::setDocRenderingConfigXML);
        docSourceXmlResolver.get().resolveData(taskType::getDocCreationConfigXML, taskType::setDocCreationConfigXML);

        //Main assignee defaulting check and resolve
        resolveID(taskType::getMainAssigneeID, indexer, taskType::setMainAssigneeID, EntityType.ROLE, EntityType.GROUP);

        // This check runs after the assignee has been resolved. A restricted task type whose
        // assignee is the empty string gets the marker value DEFAULT_TO_TASK_ASSIGNEE.
        if (taskType.isRestrictAssignees() && taskType.getMainAssigneeID().equals("")) {
            taskType.setMainAssigneeID("DEFAULT_TO_TASK_ASSIGNEE");
        }

        // Only workflow task types with workflow XML present are rewritten. If resolveWorkflow
        // returns nothing, StringUtils.checkForValue fails and the existing XML stays as it is.
        if (taskType.isWorkflow() && taskType.getWorkflowXML() != null) {
            byte[] workflowBytes = workflowResolver.resolveWorkflow(taskType.getObjectID(), taskType.getWorkflowXML(),
                    indexer.getGraph());
            if (StringUtils.checkForValue(workflowBytes)) {
                // Removes every substring made of five digits, an underscore and ten digits from
                // the resolved XML. For example, "node 12345_0000000042 end" becomes "node  end".
                String workflowXml = new String(workflowBytes, StandardCharsets.UTF_8).replaceAll("\\d{5}_\\d{10}", "");
                taskType.setWorkflowXML(workflowXml.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    public void handleCharacteristic(Characteristic characteristic) {
        //TODO: no handling yet
    }

    /**
     * A menu ID that Menu.isDefaultOrAdminMenu accepts is first replaced with "Default" or
     * "Admin", depending on whether it equals the literal shown. Every menu ID, replaced or not,
     * then goes through resolveID as a MENU reference.
     */
    public void handleCompany(Company company) {
        if (Menu.isDefaultOrAdminMenu(company.getMenuId())) {
            String resolvedID = StringUtils.valueEquals(company.getMenuId(), "00001_0000000001")
                    ? "Default" : "Admin";
            company.setMenuId(resolvedID);
        }
        resolveID(company::getMenuId, EntityType.MENU, indexer, company::setMenuId);
    }

    /**
     * The location's company ID is resolved as a COMPANY reference.
     */
    public void handleLocation(Location location) {
        resolveID(location::getCompanyId, EntityType.COMPANY, indexer, location::setCompanyId);
    }

    /**
     * The menu XML is rewritten by the menu XML resolver.
     */
    public void handleMenu(Menu menu) {
        menuXmlResolver.get().resolveData(menu::getMenuXML, menu::setMenuXML);
    }

    public void handleTaskStatus(WcStatus status) {
        //TODO: no handling yet
    }

    public void handleWorkflowConnection(PushThroughconfig workflowConnection) {
        //TODO: no handling yet
    }

    public void handleReport(WcReport report) {
        //TODO: no handling yet
    }

    public void handleDAMConnection(DAMConnection damConnection) {
        //TODO: no handling yet
    }

    public void handleAccessor(Accessor accessor) {
        // no handling yet
    }

    public void handleAccessorSetup(AccessorSetup accessorSetup) {
        // no handling yet
    }

    public void handleIcon(Icon icon) {
        //TODO: no handling yet
    }

    public void handleQATool(QATool qaTool) {
        //TODO: no handling yet
    }

    /**
     * Each visibility entry is given the saved search's name as its saved-search ID, and then has
     * its company, location and group resolved. The search XML itself is rewritten last by the
     * resolving factory.
     */
    public void handleSavedSearch(SavedSearch report) {
        for (SavedSearchVisibility v : report.getSavedSearchVisibility()) {
            v.setSavedSearchID(report.getName());
            handleSavedSearchVisibility(v);
        }

        resolvingFactory.resolveSavedSearchXml(report);
    }

    /**
     * Resolves the category and task type IDs, then rewrites the JSON configuration if one is
     * present. Between the two steps, the configuration is migrated and searched for references.
     */
    public void handleDashboard(Dashboard dashboard) {
        // in case of a dangling dashboard (no dashboard definition for it), we can just exit
        if (dashboard == null) {
            return;
        }
        resolveID(dashboard::getCategoryID, EntityType.CATEGORY, indexer, dashboard::setCategoryID);
        resolveID(dashboard::getTaskTypeID, EntityType.TASK_TYPE, indexer, dashboard::setTaskTypeID);

        if (dashboard.getConfiguration() != null) {
            // The stored configuration is migrated before anything else, so the steps after it see
            // the migrated JSON structure.
            JSONObject dashboardConfig = DashboardMigration.migrateDashboardJSON(new JSONObject(dashboard.getConfiguration()));

            // A new DashboardResolver is created for each dashboard. searchDashboardConfig walks
            // the migrated JSON with it, and it then resolves the display context of the dashboard
            // items.
            DashboardResolver dashboardResolver = new DashboardResolver(indexer);

            DashboardConfiguration.searchDashboardConfig(dashboardConfig, dashboardResolver);

            dashboardResolver.handleDashboardItemDisplayContext(dashboardConfig,
                    resolvingFactory.getFactoryForReadingAndWriting());

            // The dashboardId key is removed and replaced with the dashboard's name, so the stored
            // configuration names its dashboard by name. For example, a dashboard named Sales ends
            // with "dashboardName":"Sales".
            dashboardConfig.remove("dashboardId");
            dashboardConfig.put("dashboardName", dashboard.getName());
            dashboard.setConfiguration(dashboardConfig.toString());
        }
    }

    /**
     * Rewrites the company, location and group of one saved-search visibility entry.
     * handleSavedSearch calls it once for each entry.
     */
    public void handleSavedSearchVisibility(SavedSearchVisibility visibility) {
        resolveID(visibility::getCompanyID, EntityType.COMPANY, indexer, visibility::setCompanyID);
        resolveID(visibility::getLocationID, EntityType.LOCATION, indexer, visibility::setLocationID);
        resolveID(visibility::getGroupID, EntityType.GROUP, indexer, visibility::setGroupID);
    }

    /**
     * For every entity type that has links, each link's target ID is resolved against that type.
     */
    public void handleNamedConfiguration(NamedConfiguration namedConfiguration) {
        // remove values that no longer exist
        for (EntityType type : namedConfiguration.getNamedConfigurationLinks().getTypes()) {
            Iterator<NamedConfigurationLink> it = namedConfiguration.getNamedConfigurationLinks().getValues(type).iterator();
            while (it.hasNext()) {
                NamedConfigurationLink link = it.next();

                // resolveID returns an Optional. An empty result means the target could not be
                // resolved.
                Optional<String> key = resolveID(link::getTargetID, type, indexer, link::setTargetID);

                if (!key.isPresent()) {
                    // Links whose target did not resolve are dropped. Removing through the
                    // iterator keeps the loop valid while entries are deleted from the collection
                    // it walks.
                    it.remove();
                }
            }
        }
    }

    public void handleCustomProjectStatus(CustomProjectStatus projectStatus) {
        //TODO: no handling yet
    }

    public void handleUser(User user) {
        // no handling yet
    }

    /**
     * Each system role of the group gets the group's name as its group ID. Its role definition ID
     * may refer to either a role or a group.
     */
    public void handleGroup(Group data) {
        for (GroupRole groupRole : data.getSysRoleList()) {
            groupRole.setGroupID(data.getName());
            resolveID(groupRole::getRoleDefinitionID, indexer, groupRole::setRoleDefinitionID,
                    EntityType.ROLE, EntityType.GROUP);
        }
    }

    /**
     * Roles are handled as Group entities. The viewer workspace is resolved first. Assign rights
     * exist only on a resolved role: each right takes the role's name as assigner, and its
     * assignee is resolved as a ROLE.
     */
    public void handleRole(Group data) {
        resolveID(data::getViewerWorkspace, EntityType.WORKSPACE, indexer, data::setViewerWorkspace);

        EntityTypes.role.castResolved(data).ifPresent(resolved -> {
            for (RoleToRoleAssignRight right : resolved.getAssignRights()) {
                right.setAssignerRoleId(data.getName());
                resolveID(right::getAssigneeRoleId, EntityType.ROLE, indexer, right::setAssigneeRoleId);
            }
        });
    }

    /**
     * The source document ID is resolved only when the list is document-based and getFlushData is
     * true. Any other list is left unchanged.
     */
    public void handleList(WcList data) {
        if (data.getFlushData() && data.getListType() == ListType.DOCUMENT_BASED_LIST) {
            resolveID(data::getSourceDocumentId, EntityType.DOCUMENT, indexer, data::setSourceDocumentId);
        }
    }

    /**
     * A template goes through every step of handleProject first. The template-only parts follow:
     * creation setup XML, landing pages, approval rule, rules, project statuses, events and
     * workflow connection.
     */
    public void handleTemplate(Template data) {
        handleProject(data);

        EntityTypes.template.castResolved(data).ifPresent(resolvedTemplate -> {
            resolvedTemplate.getTemplateConfiguration().ifPresent(config -> {
                // The document creation setup XML in the template configuration is rewritten by
                // the document sources resolver.
                docSourceXmlResolver.get().resolveData(config::getCreationSetupXML, config::setCreationSetupXML);
            });

            // landingpage resolving
            resolvedTemplate.getTemplateConfiguration().flatMap(TemplateConfigSetup::getLandingPageModel).ifPresent(landingPages -> {
                // In the switch, only landing pages of type DASHBOARD have their details resolved,
                // as a dashboard ID. Pages of any other type pass through unchanged.
                for (LandingPage page : landingPages) {
                    switch (page.getType()) {
                        case DASHBOARD:
                            resolveID(page::getDetails, EntityType.DASHBOARD, indexer, page::setDetails);
                            break;
                    }
                }
            });

            // The approval rule is optional; when one is present, its dependencies are resolved
            // through the approval rule handler.
            resolvedTemplate.getApprovalRule().ifPresent(rule -> approvalRuleResolver.resolveDependencies(rule, indexer));

            for (RuleWrapper rule : resolvedTemplate.getRulesList()) {
                // Every trigger has its attribute ID resolved. Project status triggers also carry
                // an optional status ID, which is resolved with the value form of resolveID.
                for (RuleTriggerData trigger : rule.getTriggers()) {
                    resolveID(trigger::getAttributeID, EntityType.ATTRIBUTE, indexer, trigger::setAttributeID);

                    if (trigger instanceof ProjectStatusTriggerData) {
                        ProjectStatusTriggerData triggerData = (ProjectStatusTriggerData) trigger;
                        triggerData.statusID().ifPresent(id -> {
                            // setStatusID runs only when the status resolves. An unresolved status
                            // ID keeps its original value.
                            resolveID(id, indexer, EntityType.PROJECT_STATUS)
                                .ifPresent(triggerData::setStatusID);
                        });
                    }
                }

                // Each rule action has its task type ID and its script ID resolved.
                for (RuleActionData action : rule.getActions()) {
                    resolveID(action::getTaskTypeID, EntityType.TASK_TYPE, indexer, action::setTaskTypeID);
                    resolveID(action::getScriptId, EntityType.JAVASCRIPT_RULE, indexer, action::setScriptId);
                }
            }

            // Each project status gets the template's name as its project ID, then has its status
            // ID and due-date attribute resolved.
            resolvedTemplate.getProjectStatuses().forEach(ps -> {
                ps.setProjectID(data.getName());
                resolveID(ps::getStatusID, EntityType.PROJECT_STATUS, indexer, ps::setStatusID);
                resolveID(ps::getDueDateAttributeID, EntityType.ATTRIBUTE, indexer, ps::setDueDateAttributeID);
            });

            resolvedTemplate.getProjectWcEventsList().ifPresent(list -> list.forEach(notification -> {
                // Event IDs in the notification list are replaced with the event name from
                // WcEvent.getEventName.
                notification.setEventID(WcEvent.getEventName(notification.getEventID()));
            }));

            resolvedTemplate.getWorkflowConnection().ifPresent(connection -> {
                // The workflow connection's workflow ID is resolved as a WORKFLOW_CONNECTION, and
                // its document folder as a FOLDER.
                resolveID(connection::getWorkflowID, EntityType.WORKFLOW_CONNECTION, indexer, connection::setWorkflowID);
                resolveID(connection::getDocFolderID, EntityType.FOLDER, indexer, connection::setDocFolderID);
            });
        });
    }

    /**
     * Called for documents nested in a project and, through the constructor's registration, for
     * each document added to the IndexDocumentStore. The owner may be either a project or a
     * template.
     */
    public void handleProjectDocument(ProjectDoc document) {
        resolveID(document::getProjectID, indexer, document::setProjectID, EntityType.PROJECT, EntityType.TEMPLATE);
        resolveID(document::getFolderID, EntityType.FOLDER, indexer, document::setFolderID);

        // Version and document approval rules exist only on a ResolvedProjectDoc, so each is
        // resolved only when the cast succeeds.
        ResolvedProjectDoc.safeCast(document).ifPresent(rd -> {
            rd.getVersionApprovalRule().ifPresent(rule -> approvalRuleResolver.resolveDependencies(rule, indexer));
            rd.getDocumentApprovalRule().ifPresent(rule -> approvalRuleResolver.resolveDependencies(rule, indexer));
        });
    }

    /**
     * Resolves all ID fields of a project, or of a template through handleTemplate. Member IDs are
     * turned into member keys, and permissions and cached folders are rewritten to use those keys.
     * The steps run in a fixed order: member maps are filled before the permissions that read
     * them, and the creation role setup reads group member IDs before resolveMemberKey rewrites
     * them.
     */
    public void handleProject(Project data) {
        resolveID(data::getCreatorID, EntityType.USER, indexer, data::setCreatorID);
        resolveID(data::getCreatorDelegateID, EntityType.USER, indexer, data::setDelegateID);
        resolveID(data::getSalespersonID, EntityType.USER, indexer, data::setSalespersonID);

        // The manager field holds a group when isGroupPM is true and a user otherwise, so the type
        // passed to resolveID follows that flag.
        if (data.isGroupPM()) {
            resolveID(data::getManagerID, EntityType.GROUP, indexer, data::setManagerID);
        } else {
            resolveID(data::getManagerID, EntityType.USER, indexer, data::setManagerID);
        }
        resolveID(data::getCustomerID, EntityType.COMPANY, indexer, data::setCustomerID);
        resolveID(data::getLocationID, EntityType.LOCATION, indexer, data::setLocationID);
        // The thumbnail remote ID is always cleared to null rather than resolved.
        data.setThumbnailRemoteID(null);

        // The source template, the document template library and the template configuration may
        // each point to either a template or a project.
        resolveID(data::getSrcTemplateID, indexer, data::setSrcTemplateID, EntityType.TEMPLATE, EntityType.PROJECT);
        resolveID(data::getDocTemplateLibraryID, indexer, data::setDocLibTemplateID, EntityType.TEMPLATE, EntityType.PROJECT);
        resolveID(data::getTemplateConfigID, indexer, data::setTemplateConfigID, EntityType.TEMPLATE, EntityType.PROJECT);

        // Autonaming settings are skipped when the list is empty or missing.
        // resolveDocTypeAutoNaming is shared with handleDocTypes.
        if (CollectionUtils.checkForValue(data.getDocTypeAutonamingSettingsList())) {
            for (DocTypeAutonaming docType : data.getDocTypeAutonamingSettingsList()) {
                resolveDocTypeAutoNaming(docType);
            }
        }

        resolveID(data::getDueDateAttributeID, EntityType.ATTRIBUTE, indexer, data::setDueDateAttributeID);
        resolveID(data::getStatusID, EntityType.PROJECT_STATUS, indexer, data::setStatusID);
        resolveID(data::getCategoryID, EntityType.CATEGORY, indexer, data::setCategoryID);

        data.getCharacteristicList().ifPresent(list -> list.forEach(pc -> {
            pc.setProjectID(data.getName());
            resolveID(pc::getCharacteristicID, EntityType.CHARACTERISTIC, indexer, pc::setCharacteristicID);
        }));

        // Each project attribute gets the project's name and its attribute ID is resolved.
        // setAttributeIDUnchecked is the setter used here. Property attribute IDs on the
        // attribute's document references are resolved too.
        for (ProjectAttribute attr : data.getAttributeList()) {
            attr.setProjectID(data.getName());
            resolveID(attr::getAttributeID, EntityType.ATTRIBUTE, indexer, attr::setAttributeIDUnchecked);
            resolveDocumentRefAttrProperty(attr);
        }

        // Nested project documents are resolved the same way as documents reported by the
        // IndexDocumentStore.
        for (ProjectDoc document : data.getDocumentList()) {
            handleProjectDocument(document);
        }

        //map member local reference IDs to a more stable reference key
        Map<String, String> userMemberIdToKey = new HashMap<>();
        // The role and user IDs are resolved before generateMemberKey runs. The map links the
        // member's unchanged object ID to that key, so permissions can later swap the object ID
        // for the key.
        for (ProjectUserMember user : data.getUserMemberList()) {
            user.setProjectID(data.getName());
            resolveID(user::getRoleID, EntityType.ROLE, indexer, user::setRoleID);
            resolveID(user::getUserMemberID, EntityType.USER, indexer, user::setUserMemberID);
            userMemberIdToKey.put(user.getObjectID(), ProjectUserMember.generateMemberKey(user));
        }

        // A permission whose member ID has no entry in the map keeps its member ID. Only the user
        // ID is resolved in that case.
        for (ProjectUserPermission user : data.getUserPermissions()) {
            resolveID(user::getUserID, EntityType.USER, indexer, user::setUserID);
            String memberKey = userMemberIdToKey.get(user.getMemberID());

            if (memberKey != null) {
                user.setMemberID(memberKey);
            }
        }

        // Must run before the group member loop below. It looks up group member IDs in the graph
        // while they still hold their original values, and resolveMemberKey replaces those values.
        handleProjectCreationRoleSetup(data);

        Map<String, String> groupMemberIdToKey = new HashMap<>();
        // resolveMemberKey rewrites the member ID before generateMemberKey runs, so the key is
        // built from the rewritten value. The map is keyed by the group member's object ID.
        for (ProjectGroupMember group : data.getGroupMemberList()) {
            group.setProjectID(data.getName());
            resolveID(group::getRoleID, EntityType.ROLE, indexer, group::setRoleID);
            resolveID(group::getAssigneeID, EntityType.USER, indexer, group::setAssigneeID);
            resolveMemberKey(group);
            groupMemberIdToKey.put(group.getObjectID(), ProjectGroupMember.generateMemberKey(group));
        }

        // Group permissions may target a role or a group. Like user permissions, they take the
        // member key when their member ID is in the map.
        for (ProjectGroupPermission group : data.getGroupPermissions()) {
            resolveID(group::getGroupID, indexer, group::setGroupID, EntityType.ROLE, EntityType.GROUP);
            String memberKey = groupMemberIdToKey.get(group.getMemberID());
            if (memberKey != null) {
                group.setMemberID(memberKey);
            }
        }

        //Map member IDs of folder permissions to their ref keys
        EntityReference ref = EntityTypes.getHandler(data).reference(data);
        indexer.getGraph().outgoing(ref).filter(EntityType.FOLDER)
                .map(folderRef -> dependencyCache.getDependency(EntityTypes.folder, folderRef.getId()))
                .filter(Optional::isPresent).map(Optional::get)
                .forEach(folder -> {
                    for (FolderUserPermission user : folder.getUserPermissions()) {
                        String memberKey = userMemberIdToKey.get(user.getMemberID());
                        if (memberKey != null) {
                            user.setMemberID(memberKey);
                        }
                    }

                    for (FolderGroupPermission group : folder.getGroupPermissions()) {
                        String memberKey = groupMemberIdToKey.get(group.getMemberID());
                        if (memberKey != null) {
                            group.setMemberID(memberKey);
                        }
                    }
                });

        // The approval rule is resolved only for a resolved project.
        EntityTypes.project.castResolved(data).ifPresent(rp -> rp.getApprovalRule()
                .ifPresent(rule -> approvalRuleResolver.resolveDependencies(rule, indexer)));

        // The document rendering configuration XML is rewritten through the document render
        // resolver.
        docRenderXmlResolver.get().resolveData(data::getDocumentRenderingConfigXML, data::setDocumentRenderingConfigXML);

        // Project statuses, the workflow connection and event names are handled here for a
        // resolved project, in the same way handleTemplate handles them for a template.
        EntityTypes.project.castResolved(data).ifPresent(project -> {
            project.getProjectStatuses().forEach(ps -> {
                ps.setProjectID(data.getName());
                resolveID(ps::getStatusID, EntityType.PROJECT_STATUS, indexer, ps::setStatusID);
                resolveID(ps::getDueDateAttributeID, EntityType.ATTRIBUTE, indexer, ps::setDueDateAttributeID);
            });

            project.getWorkflowConnection().ifPresent(connection -> {
                resolveID(connection::getWorkflowID, EntityType.WORKFLOW_CONNECTION, indexer, connection::setWorkflowID);
                resolveID(connection::getDocFolderID, EntityType.FOLDER, indexer, connection::setDocFolderID);
            });

            project.getProjectWcEventsList().ifPresent(list -> list.forEach(notification -> {
                notification.setEventID(WcEvent.getEventName(notification.getEventID()));
            }));
        });
    }

    /**
     * Resolves the category and the two task type IDs. The document type ID is replaced with the
     * type's name only when DocumentTypes recognises the ID; otherwise it stays as it is.
     */
    public void resolveDocTypeAutoNaming(DocTypeAutonaming docType) {
        resolveID(docType::getCategoryID, EntityType.CATEGORY, indexer, docType::setCategoryID);
        resolveID(docType::getStartTaskNewTaskTypeID, EntityType.TASK_TYPE, indexer, docType::setStartTaskNewTaskTypeID);
        resolveID(docType::getStartTaskVersionTaskTypeID, EntityType.TASK_TYPE, indexer, docType::setStartTaskVersionTaskTypeID);

        DocumentTypes.getByID(docType.getDocTypeID()).ifPresent(type -> docType.setDocTypeID(type.getTypeName()));
    }

    /**
     * A project and a template keep the creation role setup behind different resolved types, so
     * both casts are tried. Each successful cast fills in default setups and then resolves them.
     */
    private <T extends Project> void handleProjectCreationRoleSetup(T data) {
        EntityTypes.project.castResolved(data).ifPresent(project -> {
            handleDefaultValuesOfProjectCreationRuleSetup(data,
                    project::getProjectCreationRoleSetup,
                    project::setProjectCreationRoleSetup);

            resolveProjectCreationRoleSetup(data, project.getProjectCreationRoleSetup());
        });

        EntityTypes.template.castResolved(data).ifPresent(template -> {
            handleDefaultValuesOfProjectCreationRuleSetup(data,
                    template::getProjectCreationRoleSetup,
                    template::setProjectCreationRoleSetup);

            resolveProjectCreationRoleSetup(data, template.getProjectCreationRoleSetup());

        });
    }

    /**
     * Gives each setup the project's name as its project ID and resolves the role ID through
     * setRoleIDUnchecked.
     */
    private <T extends Project> void resolveProjectCreationRoleSetup(T data, List<ProjectCreationRolesSetup> setups) {
        for (ProjectCreationRolesSetup setup : setups) {
            setup.setProjectID(data.getName());
            resolveID(setup::getRoleID, EntityType.ROLE, indexer, setup::setRoleIDUnchecked);
        }
    }

    /**
     * Adds a creation role setup for every role found among the group members that has no setup
     * yet. Group member IDs that are not found as a ROLE in the graph are ignored. If no group
     * member is a role, the method returns before the setter is called.
     */
    private <T extends Project> void handleDefaultValuesOfProjectCreationRuleSetup(T data,
                                                                                   Supplier<List<ProjectCreationRolesSetup>> getter,
                                                                                   Consumer<List<ProjectCreationRolesSetup>> setter) {
        List<String> roleIDs = new ArrayList<>();
        List<ProjectCreationRolesSetup> setups = getter.get();

        data.getGroupMemberList().forEach(member -> {
            IndexUtils.findReferenceByID(member.getGroupMemberID(), indexer.getGraph(), EntityType.ROLE)
                    .ifPresent(reference -> roleIDs.add(reference.getId()));
        });
        if (roleIDs.isEmpty()) {
            return;
        }

        // A non-empty existing list is extended in place. An empty one is replaced with a new
        // list, which the setter then stores.
        List<ProjectCreationRolesSetup> result = setups.isEmpty() ? new ArrayList<>() : setups;
        roleIDs.forEach(roleID -> {
            // A role already present is skipped, and this includes roles added earlier in the same
            // loop. For example, two members of role R1 plus an existing setup for R1 add nothing.
            if (result.stream().noneMatch(setup -> setup.getRoleID().equals(roleID))) {
                ProjectCreationRolesSetup newSetup = new ProjectCreationRolesSetup();
                // The new setup first gets the project's object ID.
                // resolveProjectCreationRoleSetup later overwrites it with the project's name.
                newSetup.setProjectID(data.getObjectID());
                newSetup.setRoleIDUnchecked(roleID);
                result.add(newSetup);
            }
        });
        setter.accept(result);
    }

    /**
     * Replaces the group member ID with "Group " or "Role " followed by the key of the graph
     * reference. The reference may be a group or a role, and only a reference with a non-null key
     * counts. When none is found, a SEVERE failed lookup is reported and the ID stays unchanged.
     */
    private void resolveMemberKey(ProjectGroupMember member) {
        //TODO: rework, remove reference key approach
        Optional<EntityReference> group = IndexUtils.findReferenceByID(member.getGroupMemberID(), indexer.getGraph(),
                EntityType.ROLE, EntityType.GROUP)
                .filter(r -> r.getKey() != null);

        if (!group.isPresent()) {
            indexer.failedIdLookup(member.getGroupMemberID(), EntityType.GROUP, null, FailedLookup.Level.SEVERE);
        } else {
            member.setGroupMemberID((group.get().getType() == EntityType.GROUP ? "Group " : "Role ") + group.get().getKey());
        }
    }

    /**
     * Resolves the version's document, category, source version and attribute values. The author
     * is set to the empty string and the delegate to null rather than resolved.
     */
    public void handleDocumentVersion(DocVersion data) {
        resolveID(data::getDocumentID, EntityType.DOCUMENT, indexer, data::setDocumentID);
        data.setAuthorID("");
        data.setDelegateId(null);

        resolveID(data::getAttributeCategoryID, EntityType.CATEGORY, indexer, data::setAttributeCategoryID);
        // The source ID refers to another document version, so it is resolved against
        // DOCUMENT_VERSION.
        resolveID(data::getSourceID, EntityType.DOCUMENT_VERSION, indexer, data::setSourceID);

        // Each attribute value resolves its attribute and document IDs, plus the property
        // attribute IDs of its document references.
        for (DocVerAttrValue attr : data.getAttributeList()) {
            resolveID(attr::getAttributeID, EntityType.ATTRIBUTE, indexer, attr::setAttributeID);
            resolveID(attr::getDocumentID, EntityType.DOCUMENT, indexer, attr::setDocumentID);
            resolveDocumentRefAttrProperty(attr);
        }
    }

    /**
     * The owning project may be a project or a template. The LAN configuration is resolved as a
     * WORKFLOW_CONNECTION.
     */
    public void handleFolder(Folder data) {
        //note: ownership of a folder is resolved from the project side
        resolveID(data::getProjectID, indexer, data::setProjectID, EntityType.PROJECT, EntityType.TEMPLATE);
        resolveID(data::getLanConfig, EntityType.WORKFLOW_CONNECTION, indexer, data::setLanConfig);

        //TODO: remove participant groups and add user with roles less permissions;
        //the user must add them back manually
        for (FolderGroupPermission group : data.getGroupPermissions()) {
            // Each group permission gets the folder's name as its folder ID. Its group ID may
            // point to a role or a group.
            group.setFolderID(data.getName());
            resolveID(group::getGroupID, indexer, group::setGroupID, EntityType.ROLE, EntityType.GROUP);
        }

        // Each user permission gets the folder's name and has its user ID resolved.
        for (FolderUserPermission user : data.getUserPermissions()) {
            user.setFolderID(data.getName());
            resolveID(user::getUserID, EntityType.USER, indexer, user::setUserID);
        }

        // The approval rule is resolved only when the folder casts to its resolved type.
        EntityTypes.folder.castResolved(data).ifPresent(rf -> rf.getApprovalRule()
                .ifPresent(rule -> approvalRuleResolver.resolveDependencies(rule, indexer)));
    }

    /**
     * Resolves a task's fields: checklist, task type, status, delegate, due date, owner, assignee,
     * specifications, predecessors, document links and workflow XML.
     */
    public void handleTask(ProjectWcTask task) {
        // Must run before the task type ID is resolved on the next line. It looks up the task type
        // in the cache using the raw ID.
        resolveTaskChecklistID(task);

        resolveID(task::getTaskTypeID, EntityType.TASK_TYPE, indexer, task::setTaskTypeID);
        resolveID(task::getNewProjectStatusID, EntityType.PROJECT_STATUS, indexer, task::setNewProjectStatus);
        resolveID(task::getDelegateID, EntityType.USER, indexer, task::setDelegateID);
        resolveID(task::getDueDateAttributeID, EntityType.ATTRIBUTE, indexer, task::setDueDateAttributeID);

        // The owner is resolved only when it matches IdGenerator's ID format. It is looked up as a
        // user, or as a group or role when either owner flag is set, and the flag passed to
        // setOwner records which case applied.
        if (IdGenerator.isIDFormat(task.getOwnerID())) {
            if (!task.isOwnerGroup() && !task.isOwnerRole()) {
                resolveID(task::getOwnerID, EntityType.USER, indexer, v -> task.setOwner(v, false));
            } else {
                resolveID(task::getOwnerID, indexer, v -> task.setOwner(v, true), EntityType.GROUP, EntityType.ROLE);
            }
        }

        resolveID(task::getMainAssigneeID, indexer, task::setMainAssigneeID, EntityType.ROLE, EntityType.GROUP);

        // Each specification gets the task's name, has its attribute resolved and has its document
        // reference properties resolved.
        for (ProjectWcTaskSpecification spec : task.getSpecifications()) {
            spec.setTaskID(task.getName());
            resolveID(spec::getAttributeID, EntityType.ATTRIBUTE, indexer, spec::setAttributeIDUnchecked);
            resolveDocumentRefAttrProperty(spec);
        }

        // Each predecessor gets this task's name as its task ID. Its predecessor ID is resolved as
        // a TASK.
        if (CollectionUtils.checkForValue(task.getPredecessors())) {
            for (WcTaskRelation predecessor : task.getPredecessors()) {
                predecessor.setTaskID(task.getName());
                resolveID(predecessor::getPredecessorID, EntityType.TASK, indexer, predecessor::setPredecessorID);
            }
        }

        for (ProjectWcTaskDoc document : task.getProjectWcTaskDocList()) {
            // Only task documents whose project ID matches the ID format are rewritten. The owner
            // may be a template or a project.
            if (IdGenerator.isIDFormat(document.getProjectID())) {
                resolveID(document::getProjectID, indexer, document::setProjectID, EntityType.TEMPLATE, EntityType.PROJECT);

                // only resolve, when one can find a document via version key.
                //Otherwise set to whatever it was.
                Optional<EntityReference> documentRef = indexer.getGraph().getNode(EntityType.DOCUMENT_VERSION, document.getVersionID())
                        .flatMap(version -> indexer.getGraph().outgoing(version).filter(EntityType.DOCUMENT).findFirst());

                // The version ID becomes the key of the first DOCUMENT node reached from the
                // version node. When no such node exists, a SEVERE failed lookup is reported and
                // the version ID is left as it was.
                if (documentRef.isPresent()) {
                    document.setVersionID(documentRef.get().getKey());
                } else {
                    indexer.failedIdLookup(document.getVersionID(), EntityType.DOCUMENT_VERSION, null, FailedLookup.Level.SEVERE);
                }
            }
        }

        // Workflow tasks with XML present are resolved against the task's task type ID. The result
        // then has its ID-shaped tokens removed, as in handleTaskType.
        if (task.isWorkflowTask() && task.getWorkflowXML() != null) {
            byte[] workflowBytes = workflowResolver.resolveWorkflow(task.getTaskTypeID(),
                    task.getWorkflowXML(), indexer.getGraph());
            String workflowXml = new String(workflowBytes, StandardCharsets.UTF_8).replaceAll("\\d{5}_\\d{10}", "");
            task.setWorkflowXML(workflowXml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The DAM connection ID and the document version ID of an external document link are resolved.
     */
    public void handleExternalDocument(DocumentDAMLink data) {
        resolveID(data::getDAMId, EntityType.DAM_CONNECTION, indexer, data::setDAMId);
        resolveID(data::getDocVersionId, EntityType.DOCUMENT_VERSION, indexer, data::setDocVerId);
    }

    /**
     * Each document characteristic gets the document's name and has its characteristic ID
     * resolved.
     */
    public void handleDocument(Document data) {
        data.getDocCharList().ifPresent(list -> list.forEach(dc -> {
            dc.setDocumentID(data.getName());
            resolveID(dc::getCharacteristicID, EntityType.CHARACTERISTIC, indexer, dc::setCharacteristicID);
        }));
    }

    /**
     * Dispatches on the preference type; only the first matching branch runs. Document types and
     * structured content are handled only when their payload is non-null. Any other preference
     * type is left unchanged.
     */
    public void handleGlobalPreferences(GlobalPreferences globalPreferences) {
        if (GlobalPreferenceType.GENERAL_PREFERENCES.equals(globalPreferences.getPreferenceType())) {
            handleGeneralPreferences(globalPreferences.getGeneralPreferences());
        } else if (GlobalPreferenceType.DOC_TYPES.equals(globalPreferences.getPreferenceType())
                && globalPreferences.getDocTypes() != null) {
            handleDocTypes(globalPreferences.getDocTypes());
        } else if (GlobalPreferenceType.STRUCTURED_CONTENT_CONFIGURATION.equals(globalPreferences.getPreferenceType())
                && globalPreferences.getStructuredContentConfigs() != null) {
            handleSCMConfigs(globalPreferences.getStructuredContentConfigs());
        } else if (GlobalPreferenceType.SECURITY_SETTINGS.equals(globalPreferences.getPreferenceType())) {
            handleSecuritySettings(globalPreferences.getSecuritySettings());
        } else if (GlobalPreferenceType.PASSWORD_SETTINGS.equals(globalPreferences.getPreferenceType())) {
            handlePasswordSettings(globalPreferences.getPasswordSettings());
        } else if (GlobalPreferenceType.PDF_DOWNLOAD_OPTIONS.equals(globalPreferences.getPreferenceType())) {
            handlePDFDownloadOptions(globalPreferences.getPdfDownloadOptions().getApprovalStampSettings());
        }
    }

    private void handleSecuritySettings(ResolvedSecuritySettings securitySettings) {
        // forwarding approval links not allowed: also disallow forwarding to limited users
        if (securitySettings.getProfileDefault().getAllowForwardApprovalLinkRegUser().equals("0")) {
            // When forwarding approval links for registered users is stored as "0", forwarding to
            // limited users is also set to the NOT_ALLOWED option value.
            securitySettings.getProfileDefault().setAllowForwardApprovalLimitedUsersRegUser(SecuritySettingsForwardApprovalOptions.NOT_ALLOWED.getValue());
        }
    }

    private void handlePasswordSettings(PasswordSettings passwordSettings) {
        // disable consecutive login rule on import if the setting is not enabled
        if (!passwordSettings.isMaxConsecutiveFailedLoginsEnabled()) {
            // When the maximum-consecutive-failed-logins rule is disabled, its limit is set to -1.
            passwordSettings.setMaxConsecutiveFailedLogins(-1);
        }
    }

    /**
     * Rewrites the document and project attribute lists of the approval stamp settings with
     * resolveAttributeIds.
     */
    private void handlePDFDownloadOptions(ResolvedProfileDefault approvalStampSettings) {
        approvalStampSettings.setApprovalInfoDocumentAttributes(resolveAttributeIds(approvalStampSettings.getApprovalInfoDocumentAttributes()));
        approvalStampSettings.setApprovalInfoProjectAttributes(resolveAttributeIds(approvalStampSettings.getApprovalInfoProjectAttributes()));
    }

    /**
     * Returns "" when the input has no value. Otherwise each split ID is resolved as an ATTRIBUTE,
     * unresolved ones are dropped, and the rest are joined with " | ". For example, if IDs A and B
     * resolve to Width and Height, the result is "Width | Height"; if only A resolves, it is
     * "Width".
     */
    private String resolveAttributeIds(String attributeIds) {
        if (!StringUtils.checkForValue(attributeIds)) {
            return "";
        }

        return PDFDownloadOptionsIndexer.splitAttributeIds(attributeIds)
                .map(attributeID -> resolveID(attributeID, indexer, EntityType.ATTRIBUTE))
                .filter(Optional::isPresent).map(Optional::get)
                .collect(Collectors.joining(" | "));
    }

    /**
     * Resolves the eight structured-content saved-search IDs and the two dashboard IDs, root and
     * focus.
     */
    private void handleSCMConfigs(ResolvedStructuredContentConfig scmConfigs) {
        resolveID(scmConfigs::getStructContentSavedSearchIDReuse, EntityType.SAVED_SEARCH, indexer, scmConfigs::setStructContentSavedSearchIDReuse);
        resolveID(scmConfigs::getStructContentSavedSearchIDNew, EntityType.SAVED_SEARCH, indexer, scmConfigs::setStructContentSavedSearchIDNew);
        resolveID(scmConfigs::getStructContentSavedSearchIDArtworkTemplate, EntityType.SAVED_SEARCH, indexer, scmConfigs::setStructContentSavedSearchIDArtworkTemplate);
        resolveID(scmConfigs::getStructContentSavedSearchIDMappedArtworkTemplate, EntityType.SAVED_SEARCH, indexer, scmConfigs::setStructContentSavedSearchIDMappedArtworkTemplate);
        resolveID(scmConfigs::getStructContentSavedSearchIDGraphic, EntityType.SAVED_SEARCH, indexer, scmConfigs::setStructContentSavedSearchIDGraphic);
        resolveID(scmConfigs::getStructContentSavedSearchIDPCM, EntityType.SAVED_SEARCH, indexer, scmConfigs::setStructContentSavedSearchIDPCM);
        resolveID(scmConfigs::getStructContentSavedSearchIDSegments, EntityType.SAVED_SEARCH, indexer, scmConfigs::setStructContentSavedSearchIDSegments);
        resolveID(scmConfigs::getStructContentSavedSearchIDConref, EntityType.SAVED_SEARCH, indexer, scmConfigs::setStructContentSavedSearchIDConref);
        resolveID(scmConfigs::getDashboardRoot, EntityType.DASHBOARD, indexer, scmConfigs::setDashboardRoot);
        resolveID(scmConfigs::getDashboardFocus, EntityType.DASHBOARD, indexer, scmConfigs::setDashboardFocus);
    }

    /**
     * Each document type that has autoname settings has them resolved through
     * resolveDocTypeAutoNaming.
     */
    public void handleDocTypes(DocumentTypeSettings docTypes) {
        for (DocTypeWrapper docType : docTypes.getDocumentTypesConfig()) {
            docType.getAutonameSettings().ifPresent(this::resolveDocTypeAutoNaming);
        }
    }

    /**
     * The project defaults page, document defaults page and profile homepage are page URIs, so
     * they go through resolveIDinURI. The rejection-reason list, the default user template and the
     * two viewer workspaces are resolved as plain IDs.
     */
    public void handleGeneralPreferences(ResolvedProfileDefault generalPreferences) {
        resolveIDinURI(generalPreferences.getProjectDefaultsPage(), generalPreferences::setProjectDefaultsPage);
        resolveIDinURI(generalPreferences.getDocumentDefaultsPage(), generalPreferences::setDocumentDefaultsPage);
        resolveIDinURI(generalPreferences.getProfileHomepage(), generalPreferences::setProfileHomepage);
        resolveID(generalPreferences::getApprovalReasonsForRejectionListID, EntityType.LIST, indexer,
                generalPreferences::setApprovalReasonsForRejectionListID);
        resolveID(generalPreferences::getDefaultUserTemplateId, EntityType.USER, indexer, generalPreferences::setDefaultUserTemplateId);

        resolveID(generalPreferences::getViewerWorkspace, EntityType.WORKSPACE, indexer, generalPreferences::setViewerWorkspace);
        resolveID(generalPreferences::getViewerWorkspaceUnregisteredUser, EntityType.WORKSPACE, indexer, generalPreferences::setViewerWorkspaceUnregisteredUser);
    }

    /**
     * Returns with nothing set when the option is empty or maps to PageType.NONE. Otherwise the
     * setter receives the page type's label, with a quoted name for dashboards and saved searches.
     * Any exception, including a malformed URI, is rethrown as a WebCenterRemoteException.
     */
    private void resolveIDinURI(String option, Consumer<String> setter) {
        if (!StringUtils.checkForValue(option)) {
            return;
        }

        try {
            PageType pageType = PageType.getByJsp(option);

            if (pageType.equals(PageType.NONE)) {
                return;
            }

            // The dashboardid query parameter is resolved as a DASHBOARD. If it does not resolve,
            // the setter is not called and the original URI stays. For example, a resolved name
            // Sales gives the label followed by "Sales" in quotes.
            if (pageType == PageType.DASHBOARD) {
                String valueInURI = extractParameterFromURI(option, "dashboardid");
                ResolverUtility.resolveID(valueInURI, indexer, EntityType.DASHBOARD)
                    .ifPresent(name -> setter.accept(String.format("%s \"%s\"", pageType.getLabel(), name)));
            } else if (pageType == PageType.SAVED_SEARCH) {
                // The searchname parameter is used as written, without resolution, and placed in
                // quotes after the page label.
                String valueInURI = extractParameterFromURI(option, "searchname");
                setter.accept(String.format("%s \"%s\"", pageType.getLabel(), valueInURI));
            } else {
                // Other page types carry no parameter, so only the label is stored.
                setter.accept(pageType.getLabel());
            }

        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * Parses the URI's query as UTF-8 and returns the value of the first parameter whose name
     * matches ignoring case, or "" when none matches.
     */
    private String extractParameterFromURI(String uri, String paramName) throws URISyntaxException {
        List<NameValuePair> list = URLEncodedUtils.parse(new java.net.URI(uri), StandardCharsets.UTF_8);
        for (NameValuePair nvp : list) {
            if (nvp.getName().equalsIgnoreCase(paramName)) {
                return nvp.getValue();
            }
        }

        return "";
    }

    /**
     * Maps each checklist item object ID of the cached task type to its item name, then swaps
     * every task checklist ID for that name. HashMap.get returns null for an ID missing from the
     * map. Nothing changes when the task type is not in the cache.
     */
    private void resolveTaskChecklistID(ProjectWcTask task) {
        Map<String, String> checklistItems = new HashMap<>();
        dependencyCache.getDependency(EntityTypes.taskType, task.getTaskTypeID()).ifPresent(taskType -> {
            taskType.getChecklist().forEach(
                    checklistItem -> checklistItems.put(checklistItem.getObjectID(), checklistItem.getItemName()));
            task.getChecklist().forEach(
                    checklistItem -> checklistItem.setChecklistID(checklistItems.get(checklistItem.getChecklistID())));
        });
    }

    /**
     * Walks the document references in sort order and resolves the attribute ID of each reference
     * property. Attributes without references, and references without properties, are skipped.
     */
    private void resolveDocumentRefAttrProperty(final BaseAttrValue attribute) {
        if (!CollectionUtils.checkForValue(attribute.getDocReferencesSortedByOrder())) {
            return;
        }

        for (DocumentReferenceAttributeView docRefValue : attribute.getDocReferencesSortedByOrder()) {

            if (!CollectionUtils.checkForValue(docRefValue.getDocRefProperties())) {
                continue;
            }

            for (DocumentRefAttrProperty documentRefAttrProperty : docRefValue.getDocRefProperties()) {
                resolveID(documentRefAttrProperty::getAttributeID, EntityType.ATTRIBUTE, indexer, documentRefAttrProperty::setAttributeIDUnchecked);
            }
        }
    }

    /**
     * Takes the listener and one entity. An unbound method reference such as
     * ResolverIndexListener::handleFolder fits this shape.
     */
    @FunctionalInterface
    public interface Resolver<T> {
        void resolve(ResolverIndexListener resolver, T data);
    }
}

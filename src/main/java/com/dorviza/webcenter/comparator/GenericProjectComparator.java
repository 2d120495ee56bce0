/*
 * Walks two projects or templates of the same type field by field and collection by collection,
 * calling a handle...Difference hook for each scalar that differs and a compare... hook for each
 * keyed pair of child items. The default compare fixes the order: plain properties, creation
 * options, linked IDs, rendering XML, then characteristics, creation form, workflow, attributes,
 * folders, documents, tasks, members and permissions, per-document-type auto-naming, approval
 * rule, statuses, notifications and creation roles. Workflow, approval rule, statuses and events
 * are read by first treating the object as a resolved project and falling back to a resolved
 * template. Implementations supply the hooks and may override the getters, several of which return
 * empty or null by default.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.comparator.data.ProjectDocumentVersion;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlComparator;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.CharacteristicObject;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.root.ProjectCreationForm;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.dorviza.webcenter.src.root.ProjectWcTask;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * T is bounded by Project, so every accessor used in compare exists on both arguments; an
 * implementer picks the concrete type and must provide every abstract hook.
 */
public interface GenericProjectComparator<T extends Project> extends ConfigurationComparator<T> {
    /**
     * Nothing is returned; results leave only through the hooks, so anything collecting
     * differences sees them in the order of the steps below. Scalar hooks fire only on inequality,
     * while each collection step always runs and passes its two collections, a key extractor and a
     * callback taking one Optional per side to CollectionUtils.compareCollections.
     */
    @Override
    default void compare(T obj1, T obj2) {
        // Compare simple properties

        if (!Objects.equals(obj1.getName(), obj2.getName())) {
            handleNameDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
            handleDescriptionDifference(obj1, obj2);
        }

        if (obj1.isTemplate() != obj2.isTemplate()) {
            handleIsTemplateDifference(obj1, obj2);
        }

        if (obj1.isGroupPM() != obj2.isGroupPM()) {
            handleGroupPMDifference(obj1, obj2);
        }


        // Compare Creation options

        if (!StringUtils.valueEquals(getThumbnailHash(obj1), getThumbnailHash(obj2))) {
            // Hashes come from getThumbnailHash, which returns null unless overridden, so without
            // an override both sides pass null here and StringUtils.valueEquals alone decides the
            // outcome.
            handleThumbnailDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getDueDate(), obj2.getDueDate())) {
            handleDueDateDifference(obj1, obj2);
        }

        if (obj1.getDueDateOffset() != obj2.getDueDateOffset()) {
            handleDueDateOffsetDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getCreatedDate(), obj2.getCreatedDate())) {
            handleCreatedDateDifference(obj1, obj2);
        }

        if (obj1.getTotalThreads() != obj2.getTotalThreads()) {
            handleTotalThreadsDifference(obj1, obj2);
        }


        // Compare doc templates :
        if (obj1.getDocTemplateLibraryType() != obj2.getDocTemplateLibraryType()) {
            handleDocTemplateLibraryTypeDifference(obj1, obj2);
        }
        // Prefix, suffix, option and counter length are checked in their own default method, which
        // can be overridden without touching the rest of compare.
        compareAutoNamingOptions(obj1, obj2);

        // Objects.equals counts two null IDs as equal but a null against a set ID as different, so
        // a link present on only one side reaches its handler; the same holds for the ID checks
        // that follow.
        if (!Objects.equals(obj1.getCategoryID(), obj2.getCategoryID())) {
            handleCategoryDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getCustomerID(), obj2.getCustomerID())) {
            handleCustomerDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getLocationID(), obj2.getLocationID())) {
            handleLocationDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getManagerID(), obj2.getManagerID())) {
            handleManagerDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getCreatorDelegateID(), obj2.getCreatorDelegateID())) {
            handleCreatorDelegateDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getRuleSetId(), obj2.getRuleSetId())) {
            handleRuleSetDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getSalespersonID(), obj2.getSalespersonID())) {
            handleSalesPersonDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getSrcTemplateID(), obj2.getSrcTemplateID())) {
            handleSrcTemplateDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getTemplateConfigID(), obj2.getTemplateConfigID())) {
            handleTemplateConfigDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getStatusID(), obj2.getStatusID())) {
            handleProjectStatusDifference(obj1, obj2);
        }


        if (!Objects.equals(obj1.getDocTemplateLibraryID(), obj2.getDocTemplateLibraryID())) {
            handleDocTemplateLibraryDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getDueDateAttributeID(), obj2.getDueDateAttributeID())) {
            handleDueDateAttributeDifference(obj1, obj2);
        }


        // Compare project rendering :

        if (!(new DocumentRenderXmlComparator().isEqual(obj1, obj2))) {
            // A new DocumentRenderXmlComparator is built on every call and handed the two whole
            // projects; only its boolean answer is used, and the detail of what differs is left to
            // the handler.
            handleDocumentRenderingConfigXMLDifference(obj1, obj2);
        }

        // compare Characteristics :

        compareProjectCharacteristics(obj1, obj2);

        // compare Project Creation Form :
        compareProjectCreationForm(getProjectCreationForm(obj1), getProjectCreationForm(obj2));

        // Compare Workflow :
        compareProjectWorkflowConnection(getProjectWorkflow(obj1), getProjectWorkflow(obj2));

        // Compare Attributes :
        compareProjectAttributes(obj1, obj2);

        // Compare Folders :
        compareFolders(obj1, obj2);

        // Compare Documents :
        compareProjectDocuments(obj1, obj2);


        // Compare Tasks : (template)

        CollectionUtils.compareCollections(getTasks(obj1), getTasks(obj2), ProjectWcTask::getName, this::compareProjectTask);

        // Compare Members And Permissions :

        compareMembersAndPermissions(obj1, obj2);

        // Compare document type auto-naming settings

        CollectionUtils.compareCollections(obj1.getDocTypeAutonamingSettingsList(), obj2.getDocTypeAutonamingSettingsList(), DocTypeAutonaming::getDocTypeID, this::compareDocumentTypes);


        // compare Approval Rules

        compareApprovalRule(getApprovalRule(obj1), getApprovalRule(obj2));

        // Compare Statuses

        compareProjectStatuses(obj1, obj2);

        // Compare Events

        compareNotifications(obj1, obj2);

        // compare Project Creation Setup.
        compareProjectRolesSetup(obj1, obj2);
    }

    default void compareAutoNamingOptions(T obj1, T obj2) {
        if (!Objects.equals(obj1.getAutoNamePrefix(), obj2.getAutoNamePrefix())) {
            handleAutoNamePrefixDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getAutoNameSuffix(), obj2.getAutoNameSuffix())) {
            handleAutoNameSuffixDifference(obj1, obj2);
        }

        if (obj1.getAutoNameOption() != obj2.getAutoNameOption()) {
            handleAutoNameOptionDifference(obj1, obj2);
        }

        if (obj1.getAutoNameCounterLength() != obj2.getAutoNameCounterLength()) {
            handleAutoNameCounterLengthDifference(obj1, obj2);
        }
    }

    default void compareMembersAndPermissions(T obj1, T obj2) {
        // Four independent passes: user and group members are matched by generateMemberKey, while
        // user and group permissions are matched by getMemberID, so a member and its permission
        // entry are paired separately.
        CollectionUtils.compareCollections(obj1.getUserMemberList(), obj2.getUserMemberList(), ProjectUserMember::generateMemberKey, this::compareUserMember);
        CollectionUtils.compareCollections(obj1.getUserPermissions(), obj2.getUserPermissions(), ProjectUserPermission::getMemberID, this::compareUserPermission);
        CollectionUtils.compareCollections(obj1.getGroupMemberList(), obj2.getGroupMemberList(), ProjectGroupMember::generateMemberKey, this::compareGroupMember);
        CollectionUtils.compareCollections(obj1.getGroupPermissions(), obj2.getGroupPermissions(), ProjectGroupPermission::getMemberID, this::compareGroupPermission);
    }
    default void compareProjectRolesSetup(T obj1, T obj2) {
        List<ProjectCreationRolesSetup> List1 = getCreationRolesSetup(obj1);
        List<ProjectCreationRolesSetup> List2 = getCreationRolesSetup(obj2);

        // Creation role entries are matched by role ID, so each role is compared against the same
        // role on the other side.
        CollectionUtils.compareCollections(List1, List2, ProjectCreationRolesSetup::getRoleID, this::compareProjectCreationRolesSetup);
    }
    default void compareNotifications(T obj1, T obj2) {
        List<ProjectWcEvent> projectWcEvent1 = getNotificationSettings(obj1);
        List<ProjectWcEvent> projectWcEvent2 = getNotificationSettings(obj2);

        CollectionUtils.compareCollections(projectWcEvent1, projectWcEvent2, ProjectWcEvent::getEventID, this::compareProjectNotification);

        // This check runs after the per-event pass and looks only at emptiness of the filtered
        // lists: 3 events against 0 calls the handler, while 2 against 5 does not. A project whose
        // only event is "Project Created" counts as empty here because getNotificationSettings
        // drops it.
        if (projectWcEvent1.isEmpty() != projectWcEvent2.isEmpty()) {
            handleDefaultProjectNotificationSettingDifference(obj1, obj2);
        }
    }
    default void compareProjectStatuses(T obj1, T obj2) {
        Collection<ProjectStatusesList> Statuses1 = getStatuses(obj1);
        Collection<ProjectStatusesList> Statuses2 = getStatuses(obj2);

        // The method reference resolves to the abstract compareProjectStatuses overload taking
        // Optionals, not to this default method, because the callback's parameter types are
        // Optional.
        CollectionUtils.compareCollections(Statuses1, Statuses2, ProjectStatusesList::getStatusID, this::compareProjectStatuses);

        // Same emptiness rule as for notifications: one side with statuses and the other with none
        // calls the default-statuses handler in addition to the per-status pass.
        if (Statuses1.isEmpty() != Statuses2.isEmpty()) {
            handleDefaultProjectStatusesDifference(obj1, obj2);
        }
    }

    default void compareProjectDocuments(T obj1, T obj2) {
        Collection<ProjectDocumentVersion> documentversions1 = getDocumentVersions(obj1);
        Collection<ProjectDocumentVersion> documentversions2 = getDocumentVersions(obj2);

        // getDocumentVersions returns an empty list unless overridden, so this pass has no items
        // to pair by default.
        CollectionUtils.compareCollections(documentversions1, documentversions2, ProjectDocumentVersion::getDocumentKey, this::compareDocumentVersion);
    }


    default void compareFolders(T obj1, T obj2) {
        Collection<Folder> folder1 = getFolders(obj1);
        Collection<Folder> folder2 = getFolders(obj2);

        // Folders are keyed by name, not by any ID.
        CollectionUtils.compareCollections(folder1, folder2, Folder::getName, this::compareFolder);
    }

    default void compareProjectAttributes(T obj1, T obj2) {
        Collection<ProjectAttribute> pAttrs1 = getAttributeList(obj1);
        Collection<ProjectAttribute> pAttrs2 = getAttributeList(obj2);

        // Attributes are keyed by getAttributeID from BaseAttrValue.
        CollectionUtils.compareCollections(pAttrs1, pAttrs2, BaseAttrValue::getAttributeID, this::compareProjectAttribute);
    }

    default void compareProjectCharacteristics(T obj1, T obj2) {
        // A missing characteristic list becomes an empty list, so absent and empty are not told
        // apart.
        List<ProjectCharacteristic> pchars1 = obj1.getCharacteristicList().orElse(Collections.emptyList());
        List<ProjectCharacteristic> pchars2 = obj2.getCharacteristicList().orElse(Collections.emptyList());

        CollectionUtils.compareCollections(pchars1, pchars2, CharacteristicObject::getCharacteristicID, this::compareCharacteristic);
    }

    void compareDocumentVersion(Optional<ProjectDocumentVersion> obj1, Optional<ProjectDocumentVersion> obj2);

    default Optional<ProjectWorkflow> getProjectWorkflow(T obj) {
        // castResolved yields an Optional; when obj is not a resolved project, or the project has
        // no workflow connection, the template cast is tried, and if both fail the result is
        // empty.
        Optional<ProjectWorkflow> connection = EntityTypes.project.castResolved(obj).flatMap(ResolvedProject::getWorkflowConnection);
        if (!connection.isPresent()) {
            connection = EntityTypes.template.castResolved(obj).flatMap(ResolvedTemplate::getWorkflowConnection);
        }
        return connection;
    }

    /**
     * Default of no versions; an implementation that can load document versions must override this
     * for compareProjectDocuments to pair anything.
     */
    default Collection<ProjectDocumentVersion> getDocumentVersions(T source) {
        return Collections.emptyList();
    }

    default Collection<Folder> getFolders(T source) {
        return source.getFolderList();
    }

    default Optional<ProjectCreationForm> getProjectCreationForm(T source) {
        // Wraps a possibly null form so compareProjectCreationForm always receives an Optional for
        // each side.
        return Optional.ofNullable(source.getProjectCreationForm());
    }

    /**
     * Default of no tasks, which makes the task pass in compare a no-op unless overridden.
     */
    default Collection<ProjectWcTask> getTasks(T source) {
        return Collections.emptyList();
    }

    default Collection<ProjectGroupPermission> getProjectGroupPermission(T source) {
        return Collections.emptyList();
    }

    /**
     * Null by default; see the thumbnail check in compare.
     */
    default String getThumbnailHash(T source) {
        return null;
    }

    default Optional<ComplexApprovalRule> getApprovalRule(T obj) {
        // Same project-then-template fallback as getProjectWorkflow, returning empty when neither
        // source has a rule.
        Optional<ComplexApprovalRule> rule = EntityTypes.project.castResolved(obj).flatMap(ResolvedProject::getApprovalRule);
        if (!rule.isPresent()) {
            rule = EntityTypes.template.castResolved(obj).flatMap(ResolvedTemplate::getApprovalRule);
        }
        return rule;
    }

    default Collection<ProjectStatusesList> getStatuses(T obj) {
        // map is used rather than flatMap, so a null status collection also turns into an empty
        // Optional, which sends the lookup on to the template branch and finally to an empty list.
        Optional<Collection<ProjectStatusesList>> list = EntityTypes.project.castResolved(obj).map(ResolvedProject::getProjectStatuses);
        if (!list.isPresent()) {
            list = EntityTypes.template.castResolved(obj).map(ResolvedTemplate::getProjectStatuses);
        }
        return list.orElse(Collections.emptyList());

    }

    default List<ProjectWcEvent> getNotificationSettings(T obj) {
        // orElseGet keeps the template lookup lazy, so it runs only when the project lookup gives
        // nothing. The stream builds a new list holding only events for which isFilteredEvent
        // returns true.
        List<ProjectWcEvent> events = EntityTypes.project.castResolved(obj).flatMap(ResolvedProject::getProjectWcEventsList).orElseGet(() -> EntityTypes.template.castResolved(obj).flatMap(ResolvedTemplate::getProjectWcEventsList).orElse(Collections.emptyList()));
        return events.stream().filter(this::isFilteredEvent).collect(Collectors.toList());
    }

    default List<ProjectCreationRolesSetup> getCreationRolesSetup(T obj) {
        // The branch is chosen by isTemplate, not by trying both casts as the other getters do.
        return obj.isTemplate() ? EntityTypes.template.safeCastResolved(obj).getProjectCreationRoleSetup() : EntityTypes.project.safeCastResolved(obj).getProjectCreationRoleSetup();
    }

    // Setup-change and creation events are left out of the notification comparison
    default boolean isFilteredEvent(ProjectWcEvent event) {
        // getEventID must not be null, since equals is called on it directly.
        String eventId = event.getEventID();
        // True means the event is kept.
        return !eventId.equals("Project Notifications Setup changed ") && !eventId.equals("Project Created");
    }

    void compareProjectWorkflowConnection(Optional<ProjectWorkflow> obj1, Optional<ProjectWorkflow> obj2);

    void compareProjectAttribute(Optional<ProjectAttribute> obj1, Optional<ProjectAttribute> obj2);

    void compareCharacteristic(Optional<ProjectCharacteristic> obj1, Optional<ProjectCharacteristic> obj2);

    void compareFolder(Optional<Folder> obj1, Optional<Folder> obj2);

    void compareProjectTask(Optional<ProjectWcTask> obj1, Optional<ProjectWcTask> obj2);

    void compareUserMember(Optional<ProjectUserMember> obj1, Optional<ProjectUserMember> obj2);

    void compareUserPermission(Optional<ProjectUserPermission> obj1, Optional<ProjectUserPermission> obj2);

    void compareGroupPermission(Optional<ProjectGroupPermission> obj1, Optional<ProjectGroupPermission> obj2);

    void compareApprovalRule(Optional<ComplexApprovalRule> obj1, Optional<ComplexApprovalRule> obj2);

    /**
     * Each handle...Difference hook is called only after compare found that field unequal, with
     * both objects in their original order.
     */
    void handleNameDifference(T obj1, T obj2);

    void handleDescriptionDifference(T obj1, T obj2);

    void handleIsTemplateDifference(T obj1, T obj2);

    void handleGroupPMDifference(T obj1, T obj2);

    void handleDueDateDifference(T obj1, T obj2);

    void handleDueDateOffsetDifference(T obj1, T obj2);

    void handleCreatedDateDifference(T obj1, T obj2);

    void handleTotalThreadsDifference(T obj1, T obj2);

    void handleDocumentRenderingConfigXMLDifference(T obj1, T obj2);

    void handleDocTemplateLibraryTypeDifference(T obj1, T obj2);

    void handleAutoNamePrefixDifference(T obj1, T obj2);

    void handleAutoNameSuffixDifference(T obj1, T obj2);

    void handleAutoNameOptionDifference(T obj1, T obj2);

    void handleAutoNameCounterLengthDifference(T obj1, T obj2);

    void handleCategoryDifference(T obj1, T obj2);

    void handleCustomerDifference(T obj1, T obj2);

    void handleLocationDifference(T obj1, T obj2);

    void handleManagerDifference(T obj1, T obj2);

    void handleCreatorDelegateDifference(T obj1, T obj2);

    void handleRuleSetDifference(T obj1, T obj2);

    void handleSalesPersonDifference(T obj1, T obj2);

    void handleSrcTemplateDifference(T obj1, T obj2);

    void handleTemplateConfigDifference(T obj1, T obj2);

    void handleThumbnailDifference(T obj1, T obj2);

    void handleDocTemplateLibraryDifference(T obj1, T obj2);

    void handleDueDateAttributeDifference(T obj1, T obj2);

    void handleProjectStatusDifference(T obj1, T obj2);

    void handleDefaultProjectNotificationSettingDifference(T obj1, T obj2);

    void handleDefaultProjectStatusesDifference(T obj1, T obj2);

    void compareGroupMember(Optional<ProjectGroupMember> obj1, Optional<ProjectGroupMember> obj2);

    void compareDocumentTypes(Optional<DocTypeAutonaming> obj1, Optional<DocTypeAutonaming> obj2);

    void compareProjectStatuses(Optional<ProjectStatusesList> obj1, Optional<ProjectStatusesList> obj2);

    void compareProjectNotification(Optional<ProjectWcEvent> obj1, Optional<ProjectWcEvent> obj2);

    void compareProjectCreationForm(Optional<ProjectCreationForm> obj1, Optional<ProjectCreationForm> obj2);

    void compareProjectCreationRolesSetup(Optional<ProjectCreationRolesSetup> obj1, Optional<ProjectCreationRolesSetup> obj2);

    /**
     * Abstract, unlike the other getters, so every implementation must say where attributes come
     * from.
     */
    Collection<ProjectAttribute> getAttributeList(T source);
}

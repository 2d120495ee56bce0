/*
 * Shared in-memory saver for projects and templates. It stores the entity through the inherited
 * saver, then runs a fixed chain of nested savers: attributes, characteristics, group members with
 * their project and folder permissions, documents, document types, approval rules, workflow
 * connections, statuses, notifications and creation roles. Each nested saver gets the incoming
 * data, plus the stored entity on update or null on insert. The group-member step builds the model
 * that both permission savers consume, so it must run before them. Statuses and notifications are
 * then copied from the incoming resolved object onto the returned one.
 */
package com.dorviza.webcenter.graph.saver.memory;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemorySaver;
import com.dorviza.webcenter.graph.saver.IGenericProjectSaver;
import com.dorviza.webcenter.graph.saver.diff.result.ProjectGroupImportModel;
import com.dorviza.webcenter.graph.saver.impl.FolderGroupPermissionSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectAttributeSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectCharacteristicSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectCreationRolesSetupSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectDocumentSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectDocumentTypeSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectGroupMemberSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectGroupPermissionSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectStatusListSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectWcEventSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectWorkflowConnectionSaver;
import com.dorviza.webcenter.graph.saver.memory.nested.InMemoryComplexApprovalRuleSaver;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class InMemoryGenericProjectSaver<T extends Project> extends InMemorySaver<T>
    implements IGenericProjectSaver<T> {

  /**
   * This static counter belongs to this class and is shared by every project and template
   * subclass. The first key is built from 1.
   */
  private static int keyGenerator = 0;
  @Inject ProjectAttributeSaver attributeSaver;
  @Inject ProjectCharacteristicSaver characteristicSaver;
  @Inject ProjectGroupMemberSaver projectGroupMemberSaver;
  @Inject ProjectGroupPermissionSaver groupPermissionSaver;
  @Inject FolderGroupPermissionSaver folderPermissionSaver;
  @Inject ProjectDocumentTypeSaver projectDocumentTypeSaver;
  @Inject InMemoryComplexApprovalRuleSaver approvalRuleSaver;
  @Inject ProjectStatusListSaver projectStatusListSaver;
  @Inject ProjectWcEventSaver projectNotificationSaver;
  @Inject ProjectWorkflowConnectionSaver projectWFConnectionSaver;
  @Inject ProjectDocumentSaver projectDocSaver;
  @Inject ProjectCreationRolesSetupSaver projectCreationRolesSetupSaver;

  @Override
  protected String generateInsertionKey() {
    return IdGenerator.buildId(20, ++keyGenerator);
  }

  @Override
  public T update(EntityReference sourceReference, T data, ImportData<T> existing)
      throws Exception {
    // A placeholder has no stored entity, so every nested saver treats the incoming project as
    // new.
    final T existingData = existing.isPlaceHolder() ? null : existing.getData();
    final String ruleSetID = data.getRuleSetId();
    final T result = super.update(data, existing);

    // The saved object id is reported for the source reference before any nested saver runs.
    onObjectIDChange(sourceReference, result.getObjectID(), result);
    attributeSaver.saveProjectAttributes(data, existingData);
    characteristicSaver.saveProjectCharacteristics(data, existingData);
    final ProjectGroupImportModel<Project> model =
        projectGroupMemberSaver.saveProjectGroupMembers(sourceReference, data, existingData);
    groupPermissionSaver.update(model);
    folderPermissionSaver.update(model);
    projectDocSaver.saveProjectDocuments(data, existingData);
    projectDocumentTypeSaver.saveDocType(data, existingData);

    // When the inherited update returns the stored object instead of the incoming one, the
    // incoming attributes, characteristics and documents are moved onto it by hand. Absent
    // characteristics become an empty list.
    if (result != data) {
      // lightCopy
      result.setAttributeList(data.getAttributeList());
      result.setCharacteristicList(data.getCharacteristicList().orElseGet(Collections::emptyList));
      lightCopyOfDocuments(result, data);
    }

    approvalRuleSaver.saveProjectRule(data, existingData);
    projectWFConnectionSaver.saveWorkFlowConnection(data, existingData);
    // it is not important that result differs from data
    result.setRuleSetId(ruleSetID);
    saveProjectStatuses(data, existingData, result);
    saveProjectNotifications(data, existingData, result);
    projectCreationRolesSetupSaver.saveProjectCreationRolesSetup(data, existingData);

    return result;
  }

  /**
   * Replaces the result's document list with the incoming one, but keeps per document id the
   * document and version approval rules that the result's resolved documents already had. Example:
   * stored D1 has document rule R and incoming D1 has rule S, so after the copy D1 carries R. A
   * stored D1 with no rule sets the incoming D1's rule to null. An incoming D2 missing from the
   * stored list keeps its own rules. Two resolved documents with the same id make toMap throw
   * IllegalStateException.
   */
  private void lightCopyOfDocuments(final T result, final T data) {
    final Map<String, Optional<ComplexApprovalRule>> preservedDocSetups =
        result
            .getDocumentList()
            .stream()
            .filter(ResolvedProjectDoc.class::isInstance)
            .map(ResolvedProjectDoc::safeCast)
            .filter(Optional::isPresent)
            .collect(
                Collectors.toMap(
                    doc -> doc.get().getDocumentID(),
                    doc -> doc.get().getDocumentApprovalRule()));
    final Map<String, Optional<ComplexApprovalRule>> preservedDocVSetups =
        result
            .getDocumentList()
            .stream()
            .filter(ResolvedProjectDoc.class::isInstance)
            .map(ResolvedProjectDoc::safeCast)
            .filter(Optional::isPresent)
            .collect(
                Collectors.toMap(
                    doc -> doc.get().getDocumentID(), doc -> doc.get().getVersionApprovalRule()));

    // Both maps read this same list, so they must be built before it is cleared.
    result.getDocumentList().clear();
    result.getDocumentList().addAll(data.getDocumentList());

    result
        .getDocumentList()
        .forEach(
            doc -> {
              final String documentID = doc.getDocumentID();
              // A document that is not resolved gives null here and keeps its incoming values.
              final ResolvedProjectDoc resolvedDoc = ResolvedProjectDoc.safeCast(doc).orElse(null);
              if (resolvedDoc == null) {
                return;
              }
              // containsKey separates documents that were never stored from stored ones whose rule
              // was empty.
              if (preservedDocSetups.containsKey(documentID)) {
                resolvedDoc.setDocumentApprovalRule(preservedDocSetups.get(documentID).orElse(null));
              }
              if (preservedDocVSetups.containsKey(documentID)) {
                resolvedDoc.setVersionApprovalRule(preservedDocVSetups.get(documentID).orElse(null));
              }
            });
  }

  @Override
  public T insert(EntityReference sourceReference, T data) throws Exception {
    // Insert passes result rather than data to the characteristic and group-member savers. The
    // other savers receive data.
    T result = super.insert(data);
    onObjectIDChange(sourceReference, result.getObjectID(), result);
    attributeSaver.saveProjectAttributes(data, null);
    characteristicSaver.saveProjectCharacteristics(result, null);

    final ProjectGroupImportModel<Project> model =
        projectGroupMemberSaver.saveProjectGroupMembers(sourceReference, result, null);
    groupPermissionSaver.update(model);
    folderPermissionSaver.update(model);
    projectDocSaver.saveProjectDocuments(data, null);

    projectDocumentTypeSaver.saveDocType(data, null);
    approvalRuleSaver.saveProjectRule(data, null);
    projectWFConnectionSaver.saveWorkFlowConnection(data, null);
    saveProjectStatuses(data, null, result);
    projectCreationRolesSetupSaver.saveProjectCreationRolesSetup(data, null);

    // Notifications are saved directly here, so unlike update the saved notification list is not
    // copied onto result.
    projectNotificationSaver.saveProjectWcEvent(data, null);
    return result;
  }

  /**
   * Each branch runs when data resolves as that kind. Result must then resolve as the same kind,
   * or get() throws NoSuchElementException.
   */
  private void saveProjectStatuses(T data, T existing, T result) {
    projectStatusListSaver.saveProjectStatusList(data, existing);
    EntityTypes.project
        .castResolved(data)
        .ifPresent(
            resolved -> {
              final ResolvedProject res = EntityTypes.project.castResolved(result).get();
              res.setProjectStatuses(resolved.getProjectStatuses());
            });
    EntityTypes.template
        .castResolved(data)
        .ifPresent(
            resolved -> {
              final ResolvedTemplate res = EntityTypes.template.castResolved(result).get();
              res.setProjectStatuses(resolved.getProjectStatuses());
            });
  }

  /**
   * Works like saveProjectStatuses, except that an absent notification list on data is written to
   * result as an empty list.
   */
  private void saveProjectNotifications(T data, T existing, T result) throws Exception {
    projectNotificationSaver.saveProjectWcEvent(data, existing);

    EntityTypes.project
        .castResolved(data)
        .ifPresent(
            resolved -> {
              final ResolvedProject res = EntityTypes.project.castResolved(result).get();
              res.setProjectWcEventsList(
                  resolved.getProjectWcEventsList().orElse(Collections.emptyList()));
            });
    EntityTypes.template
        .castResolved(data)
        .ifPresent(
            resolved -> {
              final ResolvedTemplate res = EntityTypes.template.castResolved(result).get();
              res.setProjectWcEventsList(
                  resolved.getProjectWcEventsList().orElse(Collections.emptyList()));
            });
  }
}

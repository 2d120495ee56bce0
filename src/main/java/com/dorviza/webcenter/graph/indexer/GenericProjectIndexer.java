/*
 * Maps a project or template into a dependency graph, and back again when it is imported into
 * another system. On the indexing side, indexDependencies follows the references the project
 * holds, and the sub-objects its loader fetches, and adds an edge to each user, group, template,
 * status, attribute, folder, document or other node it names. indexDependenciesOfBoundary links a
 * boundary project only to its named documents. On the import side, beforeImportDependents matches
 * the source project's folders, tasks, documents and versions to those of an existing target
 * project by upper-cased name, and afterImportDependents then rewrites the project's IDs to target
 * IDs.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;
import com.dorviza.webcenter.configuration.migration.ProjectThumbnailFileImporter;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlImporter;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlIndexer;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.indexer.nested.ApprovalRuleHandler;
import com.dorviza.webcenter.graph.indexer.nested.DocumentReferenceHandler;
import com.dorviza.webcenter.graph.indexer.preferences.DocumentTypePreferencesIndexer;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.graph.loader.IDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.graph.utils.IsGhostValue;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public abstract class GenericProjectIndexer<T extends Project> implements IIndex<T>, IImport<T> {
	private static final Logger logger = LogMgr.getLogger(GenericProjectIndexer.class);
	/**
	 * Fetches sub-objects while indexing, and preloads the sub-objects of an existing target
	 * project before import.
	 */
	@Inject
	protected IProjectLoader projectLoader;

	@Inject
	private Provider<DocumentRenderXmlImporter> importRenderXml;
	@Inject
	private Provider<DocumentRenderXmlIndexer> indexRenderXml;

	@Inject
	protected ApprovalRuleHandler approvalRuleHandler;
	@Inject
	protected RulesSetupHandler rulesSetupHandler;
	@Inject
	protected DocumentReferenceHandler docRefHandler;
	@Inject
	protected DocumentTypePreferencesIndexer docTypesHandler;
	@Inject
	protected IProjectDocLoader projectDocLoader;

	/**
	 * Looks up the document names listed for this project's key in the options' auto-boundary map.
	 * For each name that has a ProjectDoc in this project, it adds an edge from the project to a
	 * DOCUMENT reference keyed by that name and carrying the document's ID. Names with no matching
	 * ProjectDoc add nothing.
	 */
	@Override
	public void indexDependenciesOfBoundary(T data, EntityReference ref, DependencyIndexer indexer) {
		List<String> excludedDocumentNames = indexer.getOptions().getProjectToAutoBoundaryDocMap().get(ref.getKey());
		if(!CollectionUtils.checkForValue(excludedDocumentNames)) {
			// not a boundary
			return;
		}

		// link boundary target not by ProjectDoc but with Document->DocumentVersion link. This keeps dependencies acyclic
		for (String boundaryDocument: excludedDocumentNames) {
			projectDocLoader.loadByProjectIdAndName(data.getObjectID(), boundaryDocument)
					.ifPresent(projectDoc -> indexer.getGraph().addEdge(ref, new EntityReference(boundaryDocument,
							EntityType.DOCUMENT, projectDoc.getDocumentID())));
		}
	}

	/**
	 * Adds edges for the references the project holds. Most single IDs are linked only when
	 * IdGenerator.isIDFormat accepts them, so empty or malformed IDs are skipped rather than
	 * linked. Order matters in two places: the category link made here feeds the ghost-value
	 * filter for attributes, and the member references gathered from group members limit the
	 * creation-role setup loaded at the end.
	 */
	@Override
	public void indexDependencies(T data, EntityReference ref, DependencyIndexer indexer) {
		// user
		if (IdGenerator.isIDFormat(data.getCreatorID())) {
			EntityTypes.user.linkTargetByID(ref, data.getCreatorID(), EdgeType.CREATOR, indexer);
		}
		if (IdGenerator.isIDFormat(data.getCreatorDelegateID())) {
			EntityTypes.user.linkTargetByID(ref, data.getCreatorDelegateID(), EdgeType.CREATOR_DELEGATE, indexer);
		}
		if (IdGenerator.isIDFormat(data.getSalespersonID())) {
			EntityTypes.user.linkTargetByID(ref, data.getSalespersonID(), EdgeType.SALESPERSON, indexer);
		}
		if (IdGenerator.isIDFormat(data.getManagerID())) {
			// A group-PM project stores a group ID in the manager field, so that ID is linked as a
			// group instead of a user.
			if (data.isGroupPM()) {
				EntityTypes.group.linkTargetByID(ref, data.getManagerID(), EdgeType.MANAGER, indexer);
			} else {
				EntityTypes.user.linkTargetByID(ref, data.getManagerID(), EdgeType.MANAGER, indexer);
			}
		}
		// clear a source project ID that differs from the source template ID
		if (IdGenerator.isIDFormat(data.getSrcProjectID()) && !data.getSrcProjectID().equals(data.getSrcTemplateID())) {
			// This writes to data during indexing, so callers see the cleared value afterwards;
			// the source project ID itself never gets an edge in this method.
			data.setSrcProjectID("");
		}
		// template
		if (IdGenerator.isIDFormat(data.getSrcTemplateID()) && !data.getSrcTemplateID().equals(data.getObjectID())) {
			// Skipping an ID equal to the project's own ID avoids a self edge. Passing both
			// template and project types lets the ID resolve to either kind. The template config
			// and document template library IDs below follow the same pattern.
			IndexUtils.linkTargetByID(ref, data.getSrcTemplateID(), indexer, EntityTypes.template, EntityTypes.project);
		}
		if (IdGenerator.isIDFormat(data.getTemplateConfigID()) && !data.getTemplateConfigID().equals(data.getObjectID())) {
			IndexUtils.linkTargetByID(ref, data.getTemplateConfigID(), indexer, EntityTypes.template, EntityTypes.project);
		}
		if (IdGenerator.isIDFormat(data.getDocTemplateLibraryID()) && !data.getDocTemplateLibraryID().equals(data.getObjectID())) {
			IndexUtils.linkTargetByID(ref, data.getDocTemplateLibraryID(), indexer, EntityTypes.template, EntityTypes.project);
		}
		// status
		if (IdGenerator.isIDFormat(data.getStatusID())) {
			EntityTypes.projectStatus.linkTargetByID(ref, data.getStatusID(), indexer);
		}
		// category
		Optional<EntityReference> categoryReference = Optional.empty();
		// The result is kept for the attribute filter below; it stays empty when the category ID
		// is not in ID format.
		if (IdGenerator.isIDFormat(data.getCategoryID())) {
			categoryReference = EntityTypes.category.linkTargetByID(ref, data.getCategoryID(), indexer);
		}

		//attributes
		if (IdGenerator.isIDFormat(data.getDueDateAttributeID())) {
			EntityTypes.attribute.linkTargetByID(ref, data.getDueDateAttributeID(), EdgeType.DUEDATE, indexer);
		}

		//customer
		if (IdGenerator.isIDFormat(data.getCustomerID())) {
			EntityTypes.company.linkTargetByID(ref, data.getCustomerID(), indexer);
		}

		if (IdGenerator.isIDFormat(data.getLocationID())) {
			EntityTypes.location.linkTargetByID(ref, data.getLocationID(), indexer);
		}

		// characteristics
		for (ProjectCharacteristic pc : projectLoader.loadProjectCharacteristics(data)) {
			// The characteristic ID is linked without the ID-format check that its customer and
			// salesperson IDs get.
			EntityTypes.characteristic.linkTargetByID(ref, pc.getCharacteristicID(), indexer);

			if (IdGenerator.isIDFormat(pc.getCustomerID())) {
				EntityTypes.company.linkTargetByID(ref, pc.getCustomerID(), indexer);
			}
			if (IdGenerator.isIDFormat(pc.getSalespersonID())) {
				EntityTypes.user.linkTargetByID(ref, pc.getSalespersonID(), EdgeType.SALESPERSON, indexer);
			}
		}

		// attributes
		Predicate<ProjectAttribute> isGhostValue = IsGhostValue.fromCategory(categoryReference, indexer);
		// Passing the negated ghost-value predicate makes the loader leave out attributes that are
		// ghost values for the linked category, so they get neither an attribute edge nor
		// document-reference handling.
		for (ProjectAttribute att : projectLoader.loadProjectAttributes(data, isGhostValue.negate())) {
			EntityTypes.attribute.linkTargetByID(ref, att.getAttributeID(), EdgeType.ATTRIBUTE, indexer);
			// Document references held in the attribute value are indexed against the project's
			// own ID.
			docRefHandler.indexDependencies(ref, att, ref.getId(), indexer);
		}

		// folders
		for (Folder folder : projectLoader.loadProjectFolders(data)) {
			EntityTypes.folder.linkTargetByID(ref, folder.getObjectID(), indexer);
		}

		// tasks (non-started only)
		Collection<ProjectWcTask> tasks = projectLoader.loadNonStartedTasks(data);
		for (ProjectWcTask task : tasks) {
			// Tasks are linked by passing the task object instead of an ID.
			EntityTypes.task.linkTarget(ref, task, indexer);
		}

		// Documents
		indexer.getInstance(IndexDocumentStore.class).indexDocuments(ref, data);

		// Every reference found in the rendering config XML is linked with tryLinkTarget; nothing
		// is done when the XML is null.
		if(data.getDocumentRenderingConfigXML() !=  null) {
			Collection<EntityReference> targets = this.indexRenderXml.get()
					.indexData(data.getDocumentRenderingConfigXML());

			for(EntityReference target : targets) {
				IndexUtils.tryLinkTarget(ref, target, indexer);
			}

		}

		// Thumbnail
		if(IdGenerator.isIDFormat(data.getThumbnailRemoteID())) {
			EntityTypes.filePointer.linkTargetByID(ref, data.getThumbnailRemoteID(), EdgeType.THUMBNAIL, indexer);
		}

		// Collects only the group-member references that resolved. The role and assignee IDs
		// linked below are not added, and extractRoleIDs later keeps only the ROLE entries of this
		// list.
		List<EntityReference> memberRefs = new ArrayList<>();
		// group member
		for (ProjectGroupMember grpMmbr : projectLoader.loadProjectGroupMembers(data)) {
			if (IdGenerator.isIDFormat(grpMmbr.getGroupMemberID())) {
				IndexUtils.linkTargetByID(ref, grpMmbr.getGroupMemberID(), indexer, EdgeType.MEMBER,
						EntityTypes.group, EntityTypes.role).ifPresent(memberRefs::add);
			}
			if (IdGenerator.isIDFormat(grpMmbr.getRoleID())) {
				EntityTypes.role.linkTargetByID(ref, grpMmbr.getRoleID(), EdgeType.MEMBER, indexer);
			}
			if (IdGenerator.isIDFormat(grpMmbr.getAssigneeID())) {
				EntityTypes.user.linkTargetByID(ref, grpMmbr.getAssigneeID(), EdgeType.MEMBER, indexer);
			}
		}

		// user member
		for (ProjectUserMember usrMmbr : projectLoader.loadProjectUserMembers(data)) {
			if (IdGenerator.isIDFormat(usrMmbr.getUserMemberID())) {
				EntityTypes.user.linkTargetByID(ref, usrMmbr.getUserMemberID(), EdgeType.MEMBER, indexer);
			}
			if (IdGenerator.isIDFormat(usrMmbr.getRoleID())) {
				EntityTypes.role.linkTargetByID(ref, usrMmbr.getRoleID(), EdgeType.MEMBER, indexer);
			}
		}

		// permissions
		projectLoader.loadUserPermissions(data);
		projectLoader.loadGroupPermissions(data);

		// project notifications
		projectLoader.loadProjectNotifications(data);
		
		// Takes the event list from the resolved project form, otherwise from the resolved
		// template form, otherwise an empty list. Data of neither resolved kind is therefore
		// treated as having no events.
		List<ProjectWcEvent> projectWcEventsList = EntityTypes.project.castResolved(data)
				.flatMap(ResolvedProject::getProjectWcEventsList)
				.orElseGet(() -> EntityTypes.template.castResolved(data)
						.flatMap(ResolvedTemplate::getProjectWcEventsList)
						.orElse(Collections.emptyList()));

		// without project events only the global notifications apply
		if(!CollectionUtils.checkForValue(projectWcEventsList)) {
			EntityTypes.globalPreferences.tryLinkTargetByID(ref, GlobalPreferenceType.NOTIFICATIONS.getId(), indexer);
		}

		//DocumentTypeAutonaming
		indexDocTypeAutonaming(data, ref, indexer);

		// Approval Map
		approvalRuleHandler.indexRule(data, ref, indexer);

		// project status list
		projectLoader.loadProjectStatuses(data);

		// workflow connection
		projectLoader.loadProjectWorkflowConnection(data, false).ifPresent(wfConnection -> {
			if(IdGenerator.isIDFormat(wfConnection.getWorkflowID())) {
				EntityTypes.workflowConnection.linkTargetByID(ref, wfConnection.getWorkflowID(), indexer);
			}
			if(IdGenerator.isIDFormat(wfConnection.getDocFolderID())) {
				EntityTypes.folder.linkTargetByID(ref, wfConnection.getDocFolderID(), indexer);
			}
		});

		// project status list links
		Consumer<? super Collection<ProjectStatusesList>> consumer = projectStatusList -> {
			// Each status is linked by its status ID without a format check; its due-date
			// attribute is linked only when that ID is in ID format.
			for (ProjectStatusesList status : projectStatusList) {
				EntityTypes.projectStatus.linkTargetByID(ref, status.getStatusID(), indexer);
				if (IdGenerator.isIDFormat(status.getDueDateAttributeID())) {
					EntityTypes.attribute.linkTargetByID(ref, status.getDueDateAttributeID(), indexer);
				}
			}
		};

		// The consumer runs once for each cast that succeeds, taking the status list from the
		// resolved project or template form.
		EntityTypes.project.castResolved(data).map(ResolvedProject::getProjectStatuses).ifPresent(consumer);
		EntityTypes.template.castResolved(data).map(ResolvedTemplate::getProjectStatuses).ifPresent(consumer);

		// project creation role set up
		indexProjectCreationRolesSetup(data, ref, indexer, memberRefs);
	}

	/**
	 * Passes every document-type setting to the preferences indexer. When at least one setting
	 * uses a system default option, it adds a single link to the global DOC_TYPES preferences. The
	 * loop does not stop at the first default, so each setting is still indexed. Example: two
	 * settings, the second with categoryOption 2, give two handler calls and one global link.
	 */
	public void indexDocTypeAutonaming(T data, EntityReference ref, DependencyIndexer indexer) {
		Collection<DocTypeAutonaming> docTypesCollection = projectLoader.loadAllDoctypes(data);

		if(CollectionUtils.checkForValue(docTypesCollection)) { // do doctypes exist?
			boolean isDefault = false;
			for (DocTypeAutonaming docType : docTypesCollection) {
				docTypesHandler.indexDependencies(docType, ref, indexer);
				if(hasDefaultDocumentTypeSetting(docType)) { // are they default?
					isDefault = true; // link to the global document type preferences when a setting uses the default
				}
			}
			if (isDefault) {
				EntityTypes.globalPreferences.tryLinkTargetByID(ref, GlobalPreferenceType.DOC_TYPES.getId(), indexer);
			}
		}
	}

	/**
	 * Loads the creation role setup restricted to the role IDs found among the project's group
	 * members, then links each setup role that is in ID format. Example: member references [group
	 * G1, role R1] give the ID set {R1}.
	 */
	private void indexProjectCreationRolesSetup(T data,
												EntityReference ref,
												DependencyIndexer indexer,
												List<EntityReference> memberRefs) {
		projectLoader.loadProjectCreationRolesSetup(data, extractRoleIDs(memberRefs));

		Consumer<? super Collection<ProjectCreationRolesSetup>> rolesSetupConsumer = projectCreationRoles -> {
			for (ProjectCreationRolesSetup setup : projectCreationRoles) {
				if (IdGenerator.isIDFormat(setup.getRoleID())) {
					EntityTypes.role.linkTargetByID(ref, setup.getRoleID(), indexer);
				}
			}
		};
		EntityTypes.project.castResolved(data).map(ResolvedProject::getProjectCreationRoleSetup).ifPresent(rolesSetupConsumer);
		EntityTypes.template.castResolved(data).map(ResolvedTemplate::getProjectCreationRoleSetup).ifPresent(rolesSetupConsumer);
	}

	/**
	 * Keeps the IDs of ROLE references only; duplicates collapse in the set, and an empty list
	 * gives an empty set.
	 */
	private Set<String> extractRoleIDs(List<EntityReference> memberRefs) {
		return memberRefs.stream().filter(ref -> ref.getType().equals(EntityType.ROLE)).map(EntityReference::getId).collect(Collectors.toSet());
	}

	// option value 2 means the setting uses the system default
	private boolean hasDefaultDocumentTypeSetting(DocTypeAutonaming docTypes) {
		// True when any one of the four options equals 2. Example: options 0, 0, 2, 0 return true;
		// options 1, 1, 1, 1 return false.
		return docTypes.getAutoNameOption() == 2 ||
				docTypes.getStartTaskNewOption() == 2 ||
				docTypes.getStartTaskVersionOption() == 2 ||
				docTypes.getCategoryOption() == 2;
	}

	/**
	 * Builds maps of the existing target project's folders, tasks, documents and document
	 * versions, each keyed by upper-cased name. It then preloads each folder, task and
	 * project-document child of the source node with the existing object of the same name, so
	 * matching ignores case. When two objects share a name ignoring case, the later one overwrites
	 * the earlier in its map.
	 */
	@Override
	public void beforeImportDependents(EntityReference sourceReference,
									   Optional<ImportData<T>> existingData,
									   DependencyImporter importer) {
		Map<String, Folder> existingFolders = new HashMap<>();
		Map<String, ProjectWcTask> existingTasks = new HashMap<>();
		Map<String, DocVersion> existingDocumentVersions = new HashMap<>();
		Map<String, Document> existingDocuments = new HashMap<>();
		// The version IDs decide below which DOCUMENT_VERSION children count as project documents;
		// the document IDs give the names used to choose which approval setups to load.
		Set<String> sourceProjectDocVersions = new HashSet<>();
		Set<String> sourceDocumentIds = new HashSet<>();

		Optional<Project> sourceProject = importer.getSourceObject(sourceReference);
		sourceProject.ifPresent(project -> {
			Vector<ProjectDoc> docs = project.getDocumentList();

			sourceProjectDocVersions.addAll(docs.stream().map(ProjectDoc::getVersionID).collect(Collectors.toSet()));
			sourceDocumentIds.addAll(docs.stream().map(ProjectDoc::getDocumentID).collect(Collectors.toSet()));
		});


		// Placeholder data is not preloaded here, but it still passes through the document loop
		// below, because that loop only checks that existing data is present.
		existingData.filter(d -> !d.isPlaceHolder()).map(ImportData::getData).ifPresent(loadedProject -> {
			// preload the data of the existing project

			projectLoader.loadProjectAttributes(loadedProject, attr -> IdGenerator.isIDFormat(attr.getObjectID()));
			projectLoader.loadProjectCharacteristics(loadedProject);
			projectLoader.loadProjectFolders(loadedProject).forEach(folder -> existingFolders.put(folder.getName().toUpperCase(), folder));

			projectLoader.loadProjectDocuments(loadedProject);

			projectLoader.loadAllTasks(loadedProject).forEach(task -> existingTasks.put(task.getName().toUpperCase(),
					task));

			projectLoader.loadProjectGroupMembers(loadedProject);
			projectLoader.loadGroupPermissions(loadedProject);
			projectLoader.loadAllDoctypes(loadedProject);
			projectLoader.loadProjectStatuses(loadedProject);
			projectLoader.loadProjectNotifications(loadedProject);
			projectLoader.loadProjectWorkflowConnection(loadedProject, true);
			projectLoader.loadProjectCreationRolesSetup(loadedProject, null);
		});

		if (existingData.isPresent()) {
			T existingProject = existingData.get().getData();

			IDocumentLoader docLoader = importer.getInstance(IDocumentLoader.class);
			IDocumentVersionLoader docVersionLoader = importer.getInstance(IDocumentVersionLoader.class);

			// Source document IDs that have no DOCUMENT node in the source graph are dropped by
			// the flatMap, so their names are not in this set.
			Set<String> sourceDocumentNames = sourceDocumentIds.stream()
					.map(docID -> importer.getSourceGraph().getNode(EntityType.DOCUMENT, docID))
					.flatMap(Optional::stream).map(EntityReference::getKey)
					.collect(Collectors.toSet());
			for (ProjectDoc doc : existingProject.getDocumentList()) {
				// If a version or document of the existing project cannot be loaded from the
				// target system, the whole method aborts with WebCenterRemoteException.
				DocVersion actualVersion = docVersionLoader.loadId(doc.getVersionID()).orElseThrow(() ->
						new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
								String.format("Could not load a documentversion referred by %s from the target system", sourceReference)));

				Document actualDocument = docLoader.loadId(doc.getDocumentID()).orElseThrow(() ->
						new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
								String.format("Could not load the document for a document version referred by %s from the target system", sourceReference)));

				// Both maps use the upper-cased document name as key, which lets the version be
				// found later from a document reference alone.
				existingDocuments.put(actualDocument.getName().toUpperCase(), actualDocument);
				existingDocumentVersions.put(actualDocument.getName().toUpperCase(), actualVersion);


				// load the existing approval setups of documents that are also in the source project

				if(sourceDocumentNames.contains(actualDocument.getName()) && !importer.getOptions().isKeepReference(sourceReference)) {
					// Existing approval setups are loaded only when the source has a document with
					// this same name, compared as is, and the options do not keep the reference
					// for this source. The version reference is built from the document name and
					// version ID, the same shape afterImportDependents builds.
					ResolvedProjectDoc.safeCast(doc).ifPresent(resolvedDoc -> {
						approvalRuleHandler.loadExistingApprovalSetupsForDocuments(new EntityReference(actualDocument.getName(), EntityType.DOCUMENT_VERSION, actualVersion.getObjectID()), resolvedDoc, importer);
					});
				}

			}
		}
		// Each outgoing edge of the source node is handled by its target's type, and edges of
		// other types are ignored. If no existing object has the name, the map lookup yields null,
		// and null is what gets preloaded.
		importer.getSourceGraph().outgoingEdges(sourceReference).forEach(edge -> {
			EntityReference child = edge.getTarget();

			if (child.getType() == EntityType.FOLDER) {
				importer.preloadReference(child, existingFolders.get(child.getKey().toUpperCase()));
			} else if (child.getType() == EntityType.DOCUMENT_VERSION && (edge.hasType(EdgeType.PROJECT_DOC) ||
							sourceProjectDocVersions.contains(child.getId()))) {
				// A project-document usually references a DocumentVersion. If the child of this edge is excluded based on a boundary
				// and this project is a placeholder/new project. This method should not fail.
				// In other words: if there's a boundary then always provide the reference. Otherwise fail if we can't load the target.
				Optional<EntityReference> boundaryRef = importer.getOptions().getBoundaryData().getAutoExcludedReference(
						child);
				// For a boundary-excluded version, the existing version is looked up by the
				// boundary reference's key and no document is preloaded. The return ends only this
				// lambda call, so processing goes on with the next edge.
				if(boundaryRef.isPresent()) {
					importer.preloadReference(child, existingDocumentVersions.get(boundaryRef.get().getKey().toUpperCase()));
					return;
				}

				// The version's first outgoing DOCUMENT node in the source graph supplies the
				// name; if there is none, the import fails with WebCenterRemoteException.
				EntityReference documentRef = importer.getSourceGraph().outgoing(child).filter(EntityType.DOCUMENT)
						.findFirst().orElseThrow(() ->
						new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
								String.format("Could not load the document for a document version referred by %s in the import", sourceReference)));

				// Both the document and the version are looked up by the document's name, since
				// the version map is keyed by document name.
				importer.preloadReference(documentRef, existingDocuments.get(documentRef.getKey().toUpperCase()));
				importer.preloadReference(child, existingDocumentVersions.get(documentRef.getKey().toUpperCase()));
			} else if (child.getType() == EntityType.TASK) {
				importer.preloadReference(child, existingTasks.get(child.getKey().toUpperCase()));
			}
		});
	}

	/**
	 * Rewrites the source IDs held in data to target IDs after its dependents have been imported,
	 * using ImportUtils' require, convert and tryConvert calls. Only the tryConvert results are
	 * checked here. For salesperson, customer and location, a failed try sends an INFO event when
	 * the original ID is a node in the source graph and an import listener is set.
	 */
	@Override
	public void afterImportDependents(EntityReference ref, final T data, DependencyImporter importer) {

		// group PM
		if (data.isGroupPM()) {
			// if the source-project is a group-PM, make sure the group actually exists!
			ImportUtils.requireTargetIdentifier(EntityTypes.group, data::getManagerID, data::setManagerID, importer, ref);
		} else {
			// group-PM flag off means the managerID *must* be null!
			data.setManagerID(null);
		}

		// salesPerson
		if (IdGenerator.isIDFormat(data.getSalespersonID())) {
			// The original ID is saved before the call because the conversion works through the
			// setter; the message then finds the source node by this saved ID.
			String salesPerson = data.getSalespersonID();
			if(!ImportUtils.tryConvertTargetIdentifier(EntityTypes.user, data::getSalespersonID, data::setSalespersonID, importer, ref).isPresent()) {
				importer.getSourceGraph().getNode(EntityType.USER, salesPerson).ifPresent(p ->
						importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.INFO, ref,
								String.format("SalesPerson <%s> doesn't exist in target system. Cleared from project %s", p.getKey(), ref.getKey()))));
			}
		}

		// status
		ImportUtils.convertTargetIdentifier(EntityTypes.projectStatus, data::getStatusID, data::setStatusID, importer, ref);

		// customer
		if (IdGenerator.isIDFormat(data.getCustomerID())) {
			String company = data.getCustomerID();
			if (!ImportUtils.tryConvertTargetIdentifier(EntityTypes.company, data::getCustomerID, data::setCustomerID, importer, ref).isPresent()) {
				importer.getSourceGraph().getNode(EntityType.COMPANY, company).ifPresent(p ->
						importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.INFO, ref,
								String.format("Customer-Company <%s> doesn't exist in target system. Cleared from project %s", p.getKey(), ref.getKey()))));
			}
		}

		if (IdGenerator.isIDFormat(data.getLocationID())) {
			String location = data.getLocationID();
			if (!ImportUtils.tryConvertTargetIdentifier(EntityTypes.location, data::getLocationID, data::setLocationID, importer, ref).isPresent()) {
				importer.getSourceGraph().getNode(EntityType.LOCATION, location).ifPresent(p ->
						importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.INFO, ref,
								String.format("Customer-Location <%s> doesn't exist in target system. Cleared from project %s", p.getKey(), ref.getKey()))));
			}
		}

		// category
		ImportUtils.convertTargetIdentifier(EntityTypes.category, data::getCategoryID, data::setCategoryID, importer, ref);

		// attributes
		convertProjectAttributes(ref, data, importer);

		// characteristics
		Optional<List<ProjectCharacteristic>> charList = data.getCharacteristicList();
		// Each characteristic's salesperson and customer are overwritten with the project's
		// values, which the steps above have already converted, so this block must stay after
		// them.
		if (charList.isPresent()) {
			for (ProjectCharacteristic charac : charList.get()) {
				// convert the characteristic ID
				ImportUtils.convertTargetIdentifier(EntityTypes.characteristic, charac::getCharacteristicID, charac::setCharacteristicID, importer, ref);

				// reset salesperson/customer references to the project's values
				charac.setSalespersonID(data.getSalespersonID());
				charac.setCustomerID(data.getCustomerID());
			}
		}

		// group member
		for (ProjectGroupMember member : data.getGroupMemberList()) {
			// group-ID & role-ID may not become assignee-IDs, group may not become role & vice versa
			if (IdGenerator.isIDFormat(member.getRoleID())) {
				ImportUtils.convertTargetIdentifier(EntityTypes.role, member::getRoleID, member::setRoleID, importer, ref);
			}
			if (IdGenerator.isIDFormat(member.getAssigneeID())) {
				// Every assignee ID in ID format is cleared rather than converted.
				member.setAssigneeID(null);
			}

			// The group member ID is mapped to either a group or a role in the target.
			ImportUtils.requireTargetIdentifier(member::getGroupMemberID, member::setGroupMemberID, importer, ref, EntityTypes.group, EntityTypes.role);
		}

		// group permissions
		for (ProjectGroupPermission prm : data.getGroupPermissions()) {
			// Each group permission's group ID is mapped the same way, to a group or a role.
			ImportUtils.requireTargetIdentifier(prm::getGroupID, prm::setGroupID, importer, ref, EntityTypes.group, EntityTypes.role);
		}

		ImportUtils.convertTargetIdentifier(EntityTypes.attribute, data::getDueDateAttributeID, data::setDueDateAttributeID, importer, ref);

		convertDocTypeAutonaming(ref, data, importer);

		// template & project IDs
		if (!data.getObjectID().equals(data.getSrcProjectID())) {
			// IDs equal to the project's own ID are skipped. The tryConvert results are not
			// checked, so a failed mapping does not stop the import.
			ImportUtils.tryConvertTargetIdentifier(data::getSrcProjectID, data::setSrcProjectID, importer, ref, EntityTypes.template, EntityTypes.project);
		}
		if (!data.getObjectID().equals(data.getSrcTemplateID())) {
			ImportUtils.tryConvertTargetIdentifier(data::getSrcTemplateID, data::setSrcTemplateID, importer, ref, EntityTypes.template, EntityTypes.project);
		}
		if (!data.getObjectID().equals(data.getTemplateConfigID())) {
			ImportUtils.tryConvertTargetIdentifier(data::getTemplateConfigID, data::setTemplateConfigID, importer, ref, EntityTypes.template, EntityTypes.project);
		}
		if (!data.getObjectID().equals(data.getDocTemplateLibraryID())) {
			ImportUtils.tryConvertTargetIdentifier(data::getDocTemplateLibraryID, data::setDocLibTemplateID, importer, ref, EntityTypes.template, EntityTypes.project);
		}

		// docs + folders
		if (!data.getDocumentList().isEmpty()) {
			List<ProjectDoc> docs = data.getDocumentList();
			for (ProjectDoc doc : docs) {
				// a document in the root folder gets no folder
				if ("0".equals(doc.getFolderID())) {
					// Nulling the root marker means the folder conversion below receives no ID
					// instead of "0".
					doc.setFolderID(null);
				}
				ImportUtils.convertTargetIdentifier(EntityTypes.folder, doc::getFolderID, doc::setFolderID, importer, ref);


				// The resolved target document and version supply the name and version ID of the
				// reference handed to the approval rule handler, the same shape
				// beforeImportDependents uses.
				Document document = ImportUtils.requireTargetIdentifier(EntityTypes.document, doc::getDocumentID, doc::setDocumentID, importer, ref);
				DocVersion version = ImportUtils.requireTargetIdentifier(EntityTypes.documentVersion, doc::getVersionID, doc::setVersionID, importer, ref);

				EntityReference versionRef = new EntityReference(document.getName(), EntityType.DOCUMENT_VERSION, version.getObjectID());
				ResolvedProjectDoc.safeCast(doc).ifPresent(resolvedDoc -> {
					resolvedDoc.getDocumentApprovalRule()
							.ifPresent(rule -> approvalRuleHandler.afterImportDependents(versionRef, rule, importer));
					resolvedDoc.getVersionApprovalRule()
							.ifPresent(rule -> approvalRuleHandler.afterImportDependents(versionRef, rule, importer));
				});
			}
		}

		// Thumbnail
		importer.getInstance(ProjectThumbnailFileImporter.class).importFile(ref, data);

		// The render XML is read and written back through the project's getter and setter.
		importRenderXml.get().importData(ref, data::getDocumentRenderingConfigXML, data::setDocumentRenderingConfigXML, importer);

		// Runs after the source template ID was converted above, so its fallback lookup uses the
		// converted ID when that conversion succeeded.
		convertRulesSetupIdentifier(data, importer);

		// project events
		convertProjectWcEventSetupIdentifier(data, importer, ref);

		// project status list
		convertProjectStatusList(ref, data, importer);

		//workflows
		convertWorkFlowConnection(ref, data, importer);

		// project creation role setup
		convertProjectCreationRolesSetup(ref, data, importer);
	}

	/**
	 * Applies the same default-option test used when indexing. Every setting is passed to the
	 * preferences handler. A WARNING event is sent when at least one setting uses a default and
	 * the target has no DOC_TYPES global preferences entry, found by key, that has an original
	 * object. Nothing is done when checkForValue rejects the settings list.
	 */
	private void convertDocTypeAutonaming(EntityReference ref, T data, DependencyImporter importer) {
		if(CollectionUtils.checkForValue(data.getDocTypeAutonamingSettingsList())) {
			boolean isDefault = false;
			for(DocTypeAutonaming docType: data.getDocTypeAutonamingSettingsList()) {
				if(hasDefaultDocumentTypeSetting(docType)) {
					isDefault = true;
				}
				docTypesHandler.afterImportDependents(ref, docType, importer);
			}
			// warn when document types refer to system defaults that are not part of the import
			Optional<GlobalPreferences> documentType = importer.tryGetTargetByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.DOC_TYPES.getName()).flatMap(importer::getOriginalObject);
			if(isDefault && !documentType.isPresent()) {
				importer.getImportListener().ifPresent(listener -> {
					String warningMessage = String.format("System Default settings for documents might differ between systems. They are not updated during import. The Document types settings of %s refer to System Defaults."
							, ref.getKey());
					listener.onEvent(ImportEvent.WARNING, ref, warningMessage);
				});
			}
		}
	}

	/**
	 * Walks the attribute list with an iterator so entries can be removed in place. An empty
	 * attribute is dropped at once, with one SEVERE log line per dropped attribute. Otherwise the
	 * document-reference handler converts it first, and it is dropped if that leaves it empty;
	 * only the remaining attributes get their attribute ID mapped.
	 */
	private void convertProjectAttributes(EntityReference ref, T data, DependencyImporter importer) {

		Iterator<ProjectAttribute> it = data.getAttributeList().iterator();

		// We have to check all the references, and see which references, set a warning if it is needed.
		docRefHandler.handleClearedDocRefWarnings(ref, importer);

		while(it.hasNext()) {

			ProjectAttribute attribute = it.next();

			if (attribute.isEmptyValue(true)) {
				it.remove();
				if(logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, String.format(
							"Project %s refers attribute(s) without value, those attribute references are excluded from the import",
							data.getName()));
				}
			} else {
				// let the doc ref handler convert document references
				docRefHandler.afterImportDependents(ref, attribute, importer);

				if (attribute.isEmptyValue(true)) {
					it.remove();
				} else {
					ImportUtils.convertTargetIdentifier(EntityTypes.attribute, attribute::getAttributeID, attribute::setAttributeID, importer, ref);
				}
			}
		}
	}

	/**
	 * Converts each status ID, and the due-date attribute ID only when StringUtils.checkForValue
	 * accepts it, for each resolved form that holds a status list.
	 */
	private void convertProjectStatusList(EntityReference ref, T data, DependencyImporter importer) {
		Consumer<? super Collection<ProjectStatusesList>> consumer = projectStatusList -> {
			for (ProjectStatusesList status : projectStatusList) {
				ImportUtils.convertTargetIdentifier(status::getStatusID, status::setStatusID, importer, ref,
						EntityType.PROJECT_STATUS);
				if(StringUtils.checkForValue(status.getDueDateAttributeID())) {
					ImportUtils.convertTargetIdentifier(status::getDueDateAttributeID, status::setDueDateAttributeID,
							importer, ref, EntityType.ATTRIBUTE);
				}
			}
		};
		EntityTypes.project.castResolved(data).map(ResolvedProject::getProjectStatuses).ifPresent(consumer);
		EntityTypes.template.castResolved(data).map(ResolvedTemplate::getProjectStatuses).ifPresent(consumer);
	}

	/**
	 * Converts the connection's workflow ID and document folder ID, for each resolved form that
	 * has a connection.
	 */
	private void convertWorkFlowConnection(EntityReference ref, T data, DependencyImporter importer) {
		Consumer<? super ProjectWorkflow> consumer = connection -> {
			ImportUtils.convertTargetIdentifier(connection::getWorkflowID, connection::setWorkflowID, importer, ref,
					EntityType.WORKFLOW_CONNECTION);
			ImportUtils.convertTargetIdentifier(connection::getDocFolderID, connection::setDocFolderID, importer, ref,
					EntityType.FOLDER);
		};

		EntityTypes.project.castResolved(data).ifPresent(project -> project.getWorkflowConnection().ifPresent(consumer));
		EntityTypes.template.castResolved(data).ifPresent(template -> template.getWorkflowConnection().ifPresent(consumer));
	}

	/**
	 * Converts each setup's role ID and writes it back through setRoleIDUnchecked, for each
	 * resolved form that holds setups.
	 */
	private void convertProjectCreationRolesSetup(EntityReference ref, T data, DependencyImporter importer) {
		Consumer<? super List<ProjectCreationRolesSetup>> consumer = setups -> {
			for (ProjectCreationRolesSetup rolesSetup : setups) {
				ImportUtils.convertTargetIdentifier(rolesSetup::getRoleID, rolesSetup::setRoleIDUnchecked, importer, ref,
					EntityType.ROLE);
			}
		};

        EntityTypes.project.castResolved(data).map(ResolvedProject::getProjectCreationRoleSetup).ifPresent(consumer);
        EntityTypes.template.castResolved(data).map(ResolvedTemplate::getProjectCreationRoleSetup).ifPresent(consumer);
	}

	/**
	 * A template uses its own target ID when one is found; otherwise, and for any other project,
	 * the source template ID is used. The rule set ID is copied from the target template data
	 * found for that ID, or set to null when none is found. Example: a non-template project with
	 * source template ID X takes the rule set ID of the target template found for X.
	 */
	public void convertRulesSetupIdentifier (T project, DependencyImporter importer) {
		// rules Setup
		Optional<String> templateID = Optional.empty();
		if (project.isTemplate()) {
			templateID = importer.tryGetTargetBySourceId(EntityTypes.template.type(), project.getObjectID()).map(EntityReference::getId);
		}
		Optional<ImportData<ResolvedTemplate>> templateData = importer.tryGetTargetObject(EntityTypes.template.type(),
				templateID.isPresent() ?  templateID.get() : project.getSrcTemplateID());

		if (templateData.isPresent()) {
			project.setRuleSetId(templateData.get().getData().getRuleSetId());
		} else {
			project.setRuleSetId(null);
		}
	}

	/**
	 * Converts the folder ID of every project event, for each resolved form that holds an event
	 * list.
	 */
	public void convertProjectWcEventSetupIdentifier(T data, DependencyImporter importer, EntityReference ref) {
		Consumer<? super List<ProjectWcEvent>> projectWcEventConsumer = projectWcEventList -> {
			for (ProjectWcEvent projEvent : projectWcEventList) {
				ImportUtils.convertTargetIdentifier(EntityTypes.folder, projEvent::getFolderID, projEvent::setFolderID, importer, "", ref);
			}
		};

		EntityTypes.project.castResolved(data).flatMap(ResolvedProject::getProjectWcEventsList).ifPresent(projectWcEventConsumer );
		EntityTypes.template.castResolved(data).flatMap(ResolvedTemplate::getProjectWcEventsList).ifPresent(projectWcEventConsumer );
	}
}

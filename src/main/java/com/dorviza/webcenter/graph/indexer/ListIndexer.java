/*
 * Adds the dependency edges of lists to the graph while indexing, and rewrites list identifiers
 * after import. Both indexDependencies and afterImportDependents first compute the list type,
 * store it on the list and dispatch on it; any type not handled throws. A document-based list must
 * pass a chain of checks before its list manager, creator, source document, document version and
 * log-file folder are linked: flush data on, not flagged broken, list manager present, and the
 * stored version still current. Scriptable view lists link their query references and rewrite the
 * query script when a target was renamed. Custom lists link only their creator.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;
import com.dorviza.webcenter.enums.ListType;
import com.dorviza.webcenter.enums.NamedConfigurationMode;
import com.dorviza.webcenter.enums.WarningType;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedList;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.indexer.nested.ListImportHandler;
import com.dorviza.webcenter.graph.loader.IListLoader;
import com.dorviza.webcenter.graph.transform.TransformIdentifiers;
import com.dorviza.webcenter.graph.transform.TransformResult;
import com.dorviza.webcenter.graph.transform.TransformWarning;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.definition.QueryDefinition;
import com.dorviza.webcenter.list.io.ListDefinitions;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ListIndexer implements IIndex<WcList>, IImport<WcList> {

	/**
	 * Supplies the list manager project and loads project documents by project ID and document ID;
	 * it is used both to check whether a list is broken and to find the folder of the log file.
	 */
	@Inject
	IListLoader listLoader;

	@Inject
	IProjectDocLoader projectDocLoader;

	private static final Logger logger = LogMgr.getLogger(ListIndexer.class);

	/**
	 * Message passed to failedIdLookup each time a list is reported as broken, whether it was
	 * flagged on the resolved list or its document version no longer matches.
	 */
	private static final String LIST_BROKEN_MESSAGE = "LIST_BROKEN_MESSAGE";
	/**
	 * Serves as the header of the logged warning text and as the message of the exception thrown
	 * when a script transform reports warnings.
	 */
	private static final String TRANSFORM_WARNING_MESSAGE = "Warnings encountered during script update";

	/**
	 * A fresh call to get() happens for each renamed-script update, so the indexer holds no
	 * transform state between lists.
	 */
	@Inject
	private Provider<TransformIdentifiers> transformViewScript;

	@Override
	public EntityReference getReference(WcList data) {
		return EntityTypes.list.reference(data);
	}

	@Override
	public void indexDependencies(WcList data, EntityReference sourceReference, DependencyIndexer indexer) {
		// The computed type is written back to the list before dispatch, so the list carries the
		// type that decided how it was indexed.
		ListType type = WcList.calculateListType(data);
		data.setListType(type);
		switch (type) {
			case DOCUMENT_BASED_LIST:
				indexDocumentBasedList(data, sourceReference, indexer);
				break;
			case SCRIPTABLE_VIEW_LIST:
				indexScriptableViewList(data, sourceReference, indexer);
				break;
			case CUSTOM_LIST:
				indexCustomList(data, sourceReference, indexer);
				break;
			default:
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
					"Unsupported list type: " + type);
		}
	}

	/**
	 * Runs its checks in a fixed order and stops at the first that fails: flush data, broken flag,
	 * list manager, version mismatch. Each failed check records its own warning or failed lookup.
	 */
	private <T extends WcList> boolean indexDocumentBasedList(T data, EntityReference sourceReference, DependencyIndexer indexer) {
		if (!isFlushDataEnabled(data, sourceReference, indexer)) {
			return false;
		}

		// Load the list manager project, then check whether the list is broken.
		Optional<Project> listMgrProject = listLoader.getListManager();
		// Present only when the list is a resolved list; a plain WcList skips both broken checks
		// and goes straight to the list manager check.
		Optional<ResolvedList> resolvedList = EntityTypes.list.castResolved(data);
		// The broken flag is checked before the list manager, so a flagged list is reported even
		// when no list manager exists.
		if (resolvedList.isPresent() && isListBrokenLocally(resolvedList.get(), sourceReference, indexer)) {
			return false;
		}

		if (!isListManagerPresent(listMgrProject, sourceReference, indexer)) {
			return false;
		}

		// Here listMgrProject.get() cannot fail, because the list manager check above has already
		// returned false for an empty Optional.
		if (resolvedList.isPresent() && isListBroken(data, indexer, listMgrProject.get(), sourceReference)) {
			// The list is not marked as broken, but its source document version no longer matches.
			// Keep this information on the ResolvedList.
			resolvedList.get().setIsListBroken(true);
			return false;
		}

		return processDocumentList(data, listMgrProject.get(), sourceReference, indexer);
	}

	private boolean indexScriptableViewList(WcList data, EntityReference sourceReference, DependencyIndexer indexer) {

		// The creator edge is added only for an ID-formatted creator ID; any other value is
		// ignored rather than reported.
		if (IdGenerator.isIDFormat(data.getCreatorID())) {
			EntityTypes.user.linkTargetByID(sourceReference, data.getCreatorID(), EdgeType.CREATOR, indexer);
		}

		ListDefinition listDefinition = data.getDefinition();
		// A scriptable view list must have a query definition; without one, indexing fails with
		// INVALIDPARAMETER.
		QueryDefinition queryDefinition = listDefinition.getQueryDefinition().orElseThrow(
			() -> new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "No query mapped for list"));

		List<EntityReference> targetReferences = new ArrayList<>();
		boolean renamed = false;
		// References whose target cannot be linked are skipped, so targetReferences holds only the
		// resolved targets, in query order.
		for (EntityReference reference : queryDefinition.getReferences()) {

			Optional<EntityReference> target = IndexUtils.linkTargetByID(sourceReference, reference.getId(), indexer,
				EntityTypes.getHandler(reference.getType()));

			if (!target.isPresent()) {
				continue;
			}

			String targetName = target.get().getKey();
			// A target whose current key differs from the key stored in the query counts as
			// renamed. For example, a stored key "Orders" and a target key "Orders2" set renamed
			// to true.
			if (!targetName.equals(reference.getKey())) {
				renamed = true;
			}

			targetReferences.add(target.get());
		}

		// The script is rewritten only when at least one target was renamed; otherwise it is kept
		// as is.
		if (renamed) {
			TransformResult result = transformViewScript.get().updateValues(queryDefinition.getScript(),
				queryDefinition.getReferences(),
				targetReferences);
			if (!result.getWarnings().isEmpty()) {
				// Joins the warning messages under the header, one per line. Two warnings give the
				// header, a line break, the first message, a line break and the second.
				String warningsMessage = result.getWarnings().stream()
					.map(TransformWarning::getMessage)
					.collect(Collectors.joining(System.lineSeparator(), TRANSFORM_WARNING_MESSAGE + System.lineSeparator(), ""));
				logger.severe(warningsMessage);
				// Any warning aborts indexing of the list after logging, so the script is never
				// replaced by a partly transformed one.
				throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, TRANSFORM_WARNING_MESSAGE);
			}
			queryDefinition.setScript(result.getValue());
		}

		// The compiled query, the document data and the database table are cleared before the
		// definition is serialized into the column-info XML, so the XML reflects the list without
		// these values.
		queryDefinition.setQuery(null);
		data.clearDocumentData();
		data.setWcrDatabaseTable(null);
		data.setAndValidateColumnInfoXML(ListDefinitions.toXML(listDefinition));

		return true;
	}

	/**
	 * A custom list needs only its creator linked and its document data cleared; it has no query
	 * or source document to follow.
	 */
	private boolean indexCustomList(WcList data, EntityReference sourceReference, DependencyIndexer indexer) {
		if (IdGenerator.isIDFormat(data.getCreatorID())) {
			EntityTypes.user.linkTargetByID(sourceReference, data.getCreatorID(), EdgeType.CREATOR, indexer);
		}

		data.clearDocumentData();

		return true;
	}

	private <T extends WcList> boolean processDocumentList(T data, Project listMgrProject, EntityReference sourceReference,
		DependencyIndexer indexer) {
		// Only an ID-formatted list manager is linked, as a project or as a template.
		if (IdGenerator.isIDFormat(listMgrProject.getObjectID())) {
			Optional<EntityReference> listManagerRef = IndexUtils.linkTargetByID(sourceReference, listMgrProject.getObjectID(), indexer,
				EntityTypes.project, EntityTypes.template);
			// When the linked list manager is a boundary and the mode is not COMPARISON, the list
			// itself becomes an automatically excluded boundary, and no creator, document or
			// folder edges are added for it.
			if (listManagerRef.isPresent()
				&& indexer.getOptions().isBoundary(listManagerRef.get())
				&& indexer.getOptions().getMode() != NamedConfigurationMode.COMPARISON) {
				indexer.getOptions().addAutomaticallyExcludedBoundary(sourceReference);
				return false;
			}
		}

		if (IdGenerator.isIDFormat(data.getCreatorID())) {
			EntityTypes.user.linkTargetByID(sourceReference, data.getCreatorID(), EdgeType.CREATOR, indexer);
		}

		if (IdGenerator.isIDFormat(data.getSourceDocumentId())) {
			EntityTypes.document.linkTargetByID(sourceReference, data.getSourceDocumentId(), indexer);
		}
		// The last document version is recorded in the document store under the list manager
		// project, not linked as an edge.
		if (IdGenerator.isIDFormat(data.getLastDocVersion())) {
			// noinspection resource
			indexer.getInstance(IndexDocumentStore.class)
				.includeDocumentVersion(sourceReference, listMgrProject.getObjectID(), data.getLastDocVersion());
		}

		// The folder is linked only when the log-file document loads from the list manager project
		// and has an ID-formatted folder ID; a missing document adds nothing.
		if (IdGenerator.isIDFormat(data.getLogFileDocumentId())) {
			listLoader.loadByProjectIdAndDocId(listMgrProject.getObjectID(), data.getLogFileDocumentId())
				.ifPresent(projectDoc -> {
					if (IdGenerator.isIDFormat(projectDoc.getFolderID())) {
						EntityTypes.folder.linkTargetByID(sourceReference, projectDoc.getFolderID(), indexer);
					}
				});
		}

		return true;
	}

	private <T extends WcList> boolean isFlushDataEnabled(T data, EntityReference sourceReference, DependencyIndexer indexer) {
		// Lists without flush data are skipped, with a warning.
		if (!data.getFlushData()) {
			indexer.addListWarning(WarningType.ListWarningType.FLUSH_DATA, sourceReference);
			return false;
		}

		return true;
	}

	private boolean isListBrokenLocally(ResolvedList data, EntityReference sourceReference, DependencyIndexer indexer) {
		// The list is still broken, the user should have fixed it!
		if (data.isListBroken()) {
			indexer.failedIdLookup(data.getObjectID(), data.getName(), EntityType.LIST, null, FailedLookup.Level.SEVERE, LIST_BROKEN_MESSAGE);
			return true;
		}

		return false;
	}

	private boolean isListManagerPresent(Optional<Project> listMgrProject, EntityReference sourceReference, DependencyIndexer indexer) {
		if (!listMgrProject.isPresent()) {
			indexer.addListWarning(WarningType.ListWarningType.MISSING_LIST_MANAGER, sourceReference);
			return false;
		}

		return true;
	}

	/**
	 * Reports a list as broken when its source document still exists but its current version
	 * differs from the version the list was last built from. For example, a stored version "v1"
	 * against a current "v2" gives true. It returns false when the source document ID is not
	 * ID-formatted, the document is not found, or the stored version is not ID-formatted.
	 */
	private <T extends WcList> boolean isListBroken(T data, DependencyIndexer indexer, Project listMgrProject,
		EntityReference sourceReference) {
		if (!IdGenerator.isIDFormat(data.getSourceDocumentId())) {
			return false;
		}

		return listLoader.loadByProjectIdAndDocId(listMgrProject.getObjectID(), data.getSourceDocumentId())
			.filter(projectDoc -> IdGenerator.isIDFormat(data.getLastDocVersion()) && !StringUtils.valueEquals(projectDoc.getVersionID(),
						data.getLastDocVersion()))
			.map(projectDoc -> {
				// The source document is linked before the failure is reported, so the graph still
				// shows which document the broken list depends on.
				EntityTypes.document.linkTargetByID(sourceReference, data.getSourceDocumentId(), indexer);
				indexer.failedIdLookup(data.getObjectID(), data.getName(), EntityType.LIST, null, FailedLookup.Level.SEVERE, LIST_BROKEN_MESSAGE);
				return true;
			})
			.orElse(false);
	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, WcList data, DependencyImporter importer) {
		// A reference that is kept as is needs none of its identifiers remapped, so the import
		// step is skipped.
		if (importer.getOptions().isKeepReference(sourceReference)) {
			return;
		}

		ListType type = WcList.calculateListType(data);
		data.setListType(type);
		switch (type) {
			case DOCUMENT_BASED_LIST:
				importDocumentBasedList(sourceReference, data, importer);
				break;
			case SCRIPTABLE_VIEW_LIST:
				importScriptableViewList(sourceReference, data, importer);
				break;
			case CUSTOM_LIST:
				// No Additional mappings needed for custom lists
				break;
			default:
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
					"Unsupported list type: " + type);
		}
	}

	private void importScriptableViewList(EntityReference sourceReference, WcList data, DependencyImporter importer) {
		QueryDefinition queryDefinition =
			data.definition().flatMap(ListDefinition::getQueryDefinition).orElseThrow(() ->
				new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "List has no query definition"));

		// Only checks that every query reference already has an imported target and throws a
		// no-such-entity error for the first that has none; the script itself is not rewritten
		// here.
		for (EntityReference reference : queryDefinition.getReferences()) {
			importer.tryGetTargetBySourceId(reference.getType(), reference.getId())
				.orElseThrow(() -> IndexUtils.noSuchEntityIdException(reference.getId(), reference.getType(), sourceReference));
		}
	}

	private void importDocumentBasedList(EntityReference sourceReference, WcList data, DependencyImporter importer) {
		// Replaces the source document ID and the last document version with their IDs on the
		// target side, through the document and document-version entity types.
		ImportUtils.convertTargetIdentifier(EntityTypes.document, data::getSourceDocumentId, data::setSourceDocumentId, importer,
			sourceReference);
		ImportUtils.convertTargetIdentifier(EntityTypes.documentVersion, data::getLastDocVersion, data::setLastDocVersion, importer,
			sourceReference);

		// The ID of the log-file document is worked out by ListImportHandler from the source
		// reference and the list, and then written back to the list.
		ListImportHandler handler = importer.getInstance(ListImportHandler.class);
		data.setLogFileDocumentId(handler.getLogFileDocId(sourceReference, data, importer));
	}
}

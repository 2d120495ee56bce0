/*
 * Supplies document-version logic for import: creating an empty version, copying document data
 * from a source version, deciding whether a file change needs a new version, and numbering
 * versions. isUpversion compares file hashes between the source graph and the target, onUpversion
 * reports that decision to the import listener, and updateVersion chooses the counter and
 * revision.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityEdge;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.loader.IFilePointerLoader;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Optional;

public interface IDocumentVersionSaver extends IEntitySaver<DocVersion>
{
	String DOC_NOT_FOUND_MESSAGE = "Unable to find the mapped target document";

	default DocVersion createEmpty(EntityReference reference, Optional<DocVersion> source)
	{
		IndexUtils.validateEntityKey(reference);
		return EntityTypes.documentVersion.newInstance();
	}

	default void updateDocVersionFromSourceData(DocVersion data, DocVersion existingData, DependencyImporter importer)
	{
		// The document id is mapped from source to target; a document with no mapping throws
		// WebCenterRemoteException with DOC_NOT_FOUND_MESSAGE.
		EntityReference document = importer.tryGetTargetBySourceId(EntityType.DOCUMENT, existingData.getDocumentID())
				.orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, DOC_NOT_FOUND_MESSAGE));
		data.setDocumentID(document.getId());
		data.setDocTypeID(existingData.getDocTypeID());
		data.setEncodedName(existingData.getEncodedName());

		// The counter and the deleted flag are fixed values here, not copied from the source
		// version.
		data.setVersionCounter((short) 1);
		data.setDeleted(true);
	}

	/**
	 * Returns true, meaning a new version is needed, whenever a comparison is impossible: no
	 * ID-format file id on the target version, or no non-empty hash on the source or on the
	 * target.
	 */
	default boolean isUpversion(EntityReference sourceReference, DocVersion existing, DependencyImporter importer)
	{
		if (!IdGenerator.isIDFormat(existing.getDocumentDataRemoteID()))
		{
			// no file available in destination
			return true;
		}
		// Takes the first outgoing edge to a file pointer that is untyped or typed FILE, then
		// loads that pointer's hash from the source objects.
		Optional<String> sourceHash = importer.getSourceGraph().outgoingEdges(sourceReference)
				.filter(l -> l.getTarget().getType() == EntityType.FILE_POINTER)
				.filter(l -> l.getTypes().isEmpty() || l.getTypes().contains(EdgeType.FILE))
				.map(EntityEdge::getTarget).findFirst()
				.flatMap(ref -> importer.tryGetSourceObject(EntityTypes.filePointer, ref.getId()))
				.map(FilePointer::getFileHash).filter(StringUtils::checkForValue);

		if (!sourceHash.isPresent())
		{
			return true;
		}

		Optional<String> targetHash = importer.getInstance(IFilePointerLoader.class).loadId(existing.getDocumentDataRemoteID())
				.map(FilePointer::getFileHash).filter(StringUtils::checkForValue);
		if (!targetHash.isPresent())
		{
			return true;
		}
		// Equal hashes mean the file is unchanged, so no new version is created.
		return !sourceHash.get().equals(targetHash.get());
	}

	default void onUpversion(EntityReference sourceReference, DependencyImporter importer)
	{
		importer.getImportListener().ifPresent(
				l -> l.onEvent(ImportEvent.INFO, sourceReference, "Document file contents have been changed, creating a new version"));
	}

	default void updateVersion(DocVersion data, DocVersion existing, Document document)
	{
		if (existing == null)
		{
			// Example: if the document's last version index is 3, the new version gets counter 4
			// and the document's last revision. An existing version keeps both of its own values.
			data.setVersionCounter((short) (document.getLastVersionIndex() + 1));
			data.setRevision(document.getLastRevision());
		}
		else
		{
			data.setVersionCounter(existing.getVersionCounter());
			data.setRevision(existing.getRevision());
		}
	}

}

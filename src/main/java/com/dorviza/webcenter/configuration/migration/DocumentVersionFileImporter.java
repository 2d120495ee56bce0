/*
 * Imports a document version's data file. It parses a DocumentVersionURL from the version, creates
 * the remote file through GenericFileImporter, and attaches it to the version. For one specific
 * document type ID, it then checks the file content. A failed check removes the file from the
 * store, clears the version and rethrows the exception.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.configuration.migration.data.DocumentVersionURL;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.migration.FileRecordType;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.textcontent.util.TextContentSchemaValidation;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Optional;

public class DocumentVersionFileImporter extends GenericFileImporter<DocVersion> {
	
	@Override
	protected FileRecordType getType() {
		return FileRecordType.document;
	}
	
	@Override
	public Optional<RemoteFile> importFile(EntityReference reference, DocVersion data) {
		// The URL is parsed from the whole DocVersion, but a failure is reported with its encoded
		// name.
		Optional<DocumentVersionURL> url = DocumentVersionURL.parse(data);
		if (!url.isPresent()) {
			failedParseURL(data, reference, data.getEncodedName());
			return Optional.empty();
		}
		Optional<RemoteFile> targetFile = importFile(reference, data, () -> fileStore.createDocumentVersion(data, url.get()));
		if (targetFile.isPresent()) {
			data.setDocumentDataFile(targetFile.get());
			// text content documents are validated against their schema
			if ("00001_0000000019".equals(data.getDocTypeID())){
				try {
					// On a validation error the file is dropped from the store and the version's
					// encoded name and data remote ID are blanked before rethrowing, so the caller
					// gets the exception and the version no longer names the rejected data.
					TextContentSchemaValidation.validateTextContentAsError(targetFile.get());
				} catch (WebCenterRemoteException e) {
					fileStore.deleteRemoteFile(targetFile.get());
					clear(data);
					throw e;
				}
			}
		}
		return targetFile;
	}

    @Override
    public void clear(DocVersion data) {
		data.setEncodedName("");
        data.setDocumentDataRemoteID(null);
    }
	
}

package com.dorviza.webcenter.comparator.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.ProjectDoc;

/**
 * A project document together with the document version it points at, compared as one item.
 */
public class ProjectDocumentVersion {

	private final ProjectDoc projectDoc;
	private final DocVersion documentVersion;

	public ProjectDocumentVersion(ProjectDoc projectDoc, DocVersion documentVersion) {
		this.projectDoc = projectDoc;
		this.documentVersion = documentVersion;
	}

	public ProjectDoc getProjectDoc() {
		return projectDoc;
	}

	public DocVersion getDocumentVersion() {
		return documentVersion;
	}

	/**
	 * Pairs the two sides: folder and document of the version, which a resolved graph holds as keys
	 * (names) rather than database ids. A document in no folder is keyed by its document alone.
	 */
	public String getDocumentKey() {
		// A folder id that StringUtils.checkForValue finds empty gives a key without a slash.
		if (!StringUtils.checkForValue(projectDoc.getFolderID())) {
			return documentVersion.getDocumentID();
		}
		// Example: folder "F1" and document "D7" give the key "F1/D7". The folder comes from the
		// project document and the document id from the version.
		return projectDoc.getFolderID() + "/" + documentVersion.getDocumentID();
	}
}

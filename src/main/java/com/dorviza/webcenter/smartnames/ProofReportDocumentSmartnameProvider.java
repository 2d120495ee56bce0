/*
 * Resolves proof-report document smart names from one document version. When the requested name is
 * in the proof-report document group, the version view is loaded, first as a project document and
 * then, if none is found, as a plain document version. Its ids, name, version counter, description
 * and extension are cached, together with the selected-version string given by the caller. The
 * requested name is then read from the cache.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.root.DocVersionMgrDB;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.DocumentnameUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.logging.Level;

public class ProofReportDocumentSmartnameProvider extends DocumentSmartNameProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor that takes a version sequence; otherwise it stays null.
	 */
	protected String selectedVersions;

	/**
	 * Delegates with a zero time zone offset, then records the selected version sequence.
	 */
	public ProofReportDocumentSmartnameProvider(String userId, String documentVerId, String versionSequence) {
		this(userId, documentVerId, 0);
		this.selectedVersions = versionSequence;
	}

	public ProofReportDocumentSmartnameProvider(String userId, String documentVerId, int timeZoneOffsetMillies) {
		super(userId, documentVerId, timeZoneOffsetMillies);
	}

	@Override
	public Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {

		try {
			if (ProofReportSmartNamesDictionary.DOCUMENT_SMARTNAMES.isAssociatedWith(ctx, name)) {

				DocVersionView docVersionView = null;
				ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
				docVersionView = projectDocMgrDB.loadProjectDocVersionViewById(ctx, documentVerId);

				if (docVersionView == null) {
					DocVersionMgrDB docVersionMgrDB = new DocVersionMgrDB();
					docVersionView = docVersionMgrDB.loadDocVersionViewById(ctx, documentVerId);
				}

				// If neither loader finds the version, nothing is cached and only earlier cached
				// values can answer.
				if (docVersionView != null) {
					setCachedValueFor(ProofReportSmartNamesDictionary.DOCUMENT_VERSION_ID, docVersionView.getDocVersion().getObjectID());
					setCachedValueFor(ProofReportSmartNamesDictionary.DOCUMENT_NAME, docVersionView.getDoc().getName());
					// The counter is turned into a string by concatenation, so 3 becomes "3".
					setCachedValueFor(ProofReportSmartNamesDictionary.DOCUMENT_VERSION_NUMBER, "" + docVersionView.getDocVersion().getVersionCounter());
					setCachedValueFor(ProofReportSmartNamesDictionary.DOCUMENT_ID, docVersionView.getDoc().getObjectID());
					setCachedValueFor(ProofReportSmartNamesDictionary.DOCUMENT_DESCRIPTION, docVersionView.getDoc().getDescription());
					// The extension is derived from the document name, not stored separately.
					setCachedValueFor(ProofReportSmartNamesDictionary.DOCUMENT_EXTENSION, DocumentnameUtils.getExtension(docVersionView.getDoc().getName()));
					setCachedValueFor(ProofReportSmartNamesDictionary.SELECTED_VERSION_NUMBERS, selectedVersions);
				}
			}
			return getCachedValueFor(name);
		} catch (SQLException e) {
			log.log(Level.SEVERE, e.getMessage());
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage());
		}
	}
}

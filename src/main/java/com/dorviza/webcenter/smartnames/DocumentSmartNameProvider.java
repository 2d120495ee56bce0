/*
 * Resolves smartnames of one document version from the database. Document smartnames are answered
 * by loading the version's view and caching its ID, name, version number, revision letter and
 * project names in one pass. The all-versions lists are added only when one of those two names is
 * requested. Project and project attribute smartnames go to a new project provider for each linked
 * project, and the concatenated values are cached under the requested name. Both branches read the
 * result back from the cache.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionMgrDB;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Provides access to SmartName's which relate to a given document version and
 * need a database lookup to work, including the smartnames of the projects the
 * document is linked to.
 */
public class DocumentSmartNameProvider extends AbstractDocumentSmartNameProvider {
	private static final long serialVersionUID = -7143670515156771573L;
	private final String userId;

	public DocumentSmartNameProvider(String userId, String documentVerId) {
		this(userId, documentVerId, 0);
	}

	public DocumentSmartNameProvider(String userId, String documentVerId, int timeZoneOffsetMillies) {
		super(documentVerId, timeZoneOffsetMillies);
		this.userId = userId;
	}

	/**
	 * Returns the values of a document smartname, or the combined values of a
	 * project (attribute) smartname over all projects the document is linked to.
	 */
	@Override
	public Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
		try {
			if (SmartNameDictionary.DOCUMENT_SMARTNAMES.isAssociatedWith(ctx, name)) {
				ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
				DocVersionView docVersionView = projectDocMgrDB.loadProjectDocVersionViewById(ctx, documentVerId);
				if (docVersionView == null) {
					// Fall back to the plain document version view when no project view is found
					DocVersionMgrDB docVersionMgrDB = new DocVersionMgrDB();
					docVersionView = docVersionMgrDB.loadDocVersionViewById(ctx, documentVerId);
				}

				// If neither lookup finds a view, this call caches nothing, and the final read
				// returns an earlier cached value or null.
				if (docVersionView != null) {
					super.setCachedValueFor(SmartNameDictionary.DOCUMENT_VERSION_ID, docVersionView.getDocVersion().getObjectID());
					super.setCachedValueFor(SmartNameDictionary.DOCUMENT_NAME, docVersionView.getDoc().getName());
					super.setCachedValueFor(SmartNameDictionary.DOCUMENT_VERSION_NUMBER, "" + docVersionView.getDocVersion().getVersionCounter());
					super.setCachedValueFor(SmartNameDictionary.DOCUMENT_VERSION_REVISION, "" + DocVersion.getRevisionLetter(docVersionView.getDocVersion().getRevision()));

					List<String> projectNames = new ArrayList<String>();
					List<String> customerIds = new ArrayList<String>();
					// A null project list leaves the names empty, so the project smartname
					// resolves to an empty collection rather than null.
					if (docVersionView.getProjectList() != null) {
						for (Project project : docVersionView.getProjectList()) {
							projectNames.add(project.getName());
							customerIds.add(project.getCustomerID());
						}
					}
					super.setCachedValueFor(SmartNameDictionary.DOCUMENT_VERSION_PROJECT, projectNames);

					// The full version list costs an extra query, so it is loaded only when one of
					// the two all-versions names is requested.
					if (name.equals(SmartNameDictionary.DOCUMENT_VERSION_ID_ALL_VERSIONS) || name.equals(SmartNameDictionary.DOCUMENT_VERSION_ID_ALL_VERSIONS_EXCEPT_LATEST)) {
						Vector<DocVersion> versionList = new Vector<DocVersion>();
						new DocumentDB().loadVersionsList(ctx, docVersionView.getDoc().getObjectID(), versionList);

						List<String> versions = new ArrayList<String>();
						// Starts at -1. With counters 1, 2 and 3 it ends at 3, and the second loop
						// then keeps only versions 1 and 2. Every version that shares the highest
						// counter is left out, and an empty version list caches two empty lists.
						short highest = -1;
						for (DocVersion docVersion : versionList) {
							versions.add(docVersion.getObjectID());
							if (docVersion.getVersionCounter() > highest) {
								highest = docVersion.getVersionCounter();
							}
						}
						super.setCachedValueFor(SmartNameDictionary.DOCUMENT_VERSION_ID_ALL_VERSIONS, versions);

						// only non-latest
						versions = new ArrayList<String>();
						for (DocVersion docVersion : versionList) {
							if (docVersion.getVersionCounter() != highest) {
								versions.add(docVersion.getObjectID());
							}
						}
						super.setCachedValueFor(SmartNameDictionary.DOCUMENT_VERSION_ID_ALL_VERSIONS_EXCEPT_LATEST, versions);
					}
				}
			} else {
				boolean isProjSmartName = SmartNameDictionary.PROJECT_SMARTNAMES.isAssociatedWith(ctx, name);
				boolean isProjAttrSmartName = SmartNameDictionary.PROJECT_ATTRIBUTE_SMARTNAMES.isAssociatedWith(ctx, name);

				// When a name belongs to both groups, the project smartname provider is chosen,
				// because the else-if below runs only when isProjSmartName is false.
				if (isProjSmartName || isProjAttrSmartName) {
					ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
					DocVersionView docVersionView = projectDocMgrDB.loadProjectDocVersionViewById(ctx, documentVerId);

					if (docVersionView != null && docVersionView.getProjectList() != null) {
						List<SmartNameProvider> smartNameProviders = new ArrayList<SmartNameProvider>();

						for (Project project : docVersionView.getProjectList()) {
							if (isProjSmartName) {
								// Each project gets a fresh provider with this user and offset, so
								// the lookup reuses nothing cached by another provider.
								smartNameProviders.add(new ProjectSmartNameProvider(this.userId, project.getObjectID(), getTimeZoneOffset()));
							} else if (isProjAttrSmartName) {
								smartNameProviders.add(new ProjectAttributeSmartNameProvider(this.userId, project.getObjectID(), getTimeZoneOffset()));
							}
						}

						Collection<String> combinedResults = new LinkedList<String>();
						for (SmartNameProvider smartNameProvider : smartNameProviders) {
							SmartNameResult resultsWrapper = smartNameProvider.resolveSmartName(ctx, name, resolver);
							// A null result means that project has no value and adds nothing; a
							// non-null but unresolved result stops the whole lookup with a
							// RuntimeException.
							if (resultsWrapper != null) {
								if (resultsWrapper.isResolved()) {
									Collection<String> results = resultsWrapper.getResolvedValues();
									// Values are appended in project order and duplicates are
									// kept, so p1 giving [a] and p2 giving [a, b] yields [a, a,
									// b].
									combinedResults.addAll(results);
								} else {
									throw new RuntimeException("Should never happen in the DocumentSmartNameProvider...");
								}
							}
						}

						// Cached even when empty, so a linked document whose projects return
						// nothing resolves to an empty collection.
						super.setCachedValueFor(name, combinedResults);
					}
				}
			}

			return super.getCachedValueFor(name);
		} catch (SQLException e) {
			// Logs the message, then rethrows it as a WebCenterRemoteException tagged as an
			// unknown SQL error.
			log.log(Level.SEVERE, e.getMessage());
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage());
		}
	}
}

package com.dorviza.webcenter.src.accesscontrol;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the IDs of document versions, documents and projects that were forwarded, for membership
 * checks.
 */
public class AcoForwardedInfo {

	private Set<String> forwardedDocVersions = new HashSet<String>();
	private Set<String> forwardedDocs = new HashSet<String>();
	private Set<String> forwardedProjects = new HashSet<String>();

	/**
	 * The given sets are kept by reference, not copied, so later changes to them show up here.
	 * Passing null makes the matching check throw.
	 */
	public AcoForwardedInfo(Set<String> docVersionIDs, Set<String> documentIDs, Set<String> projectIDs) {
		forwardedDocVersions = docVersionIDs;
		forwardedDocs = documentIDs;
		forwardedProjects = projectIDs;
	}

	/**
	 * Checks if a document version has been forwarded
	 * 
	 * @param docVersionID
	 *            ID of the document version
	 * @return <code>true</code> if the document version has been forwarded as is, <code>false</code> else
	 */
	public boolean hasForwardedDocVersionID(String docVersionID) {
		return forwardedDocVersions.contains(docVersionID);
	}

	/**
	 * Checks if a document has been forwarded.
	 * 
	 * @param docID
	 *            the docID to look for
	 * @return <code>true</code> if the document has been forwarded as is, <code>false</code> else
	 */
	public boolean hasForwardedDocumentID(String docID) {
		return forwardedDocs.contains(docID);
	}

	/**
	 * Checks if a project has been forwarded.
	 * 
	 * @param projectID
	 *            the projectID to look for
	 * @return <code>true</code> if the project has been forwarded as is, <code>false</code> else
	 */
	public boolean hasForwardedProjectID(String projectID) {
		return forwardedProjects.contains(projectID);
	}
}

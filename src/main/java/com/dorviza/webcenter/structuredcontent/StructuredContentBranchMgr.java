/*
 * Works out which document versions referenced by a structured content version lie in the same
 * projects as a source document, and finds a same-named folder for that source in a target
 * project. An instance keeps the source DocVersion. getChildLocalDocumentsToCopy first gathers
 * references from four reference attributes of the given version, then keeps those whose version
 * IDs appear in any project holding the source document. The static folder lookup resolves the
 * source's project link, loads that folder's name and matches it case-insensitively against the
 * target project's folders.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.exceptions.DocAlreadyExistsInProjectException;
import com.dorviza.webcenter.exceptions.DocNotLoadedException;
import com.dorviza.webcenter.exceptions.DocVersionNotLoadedException;
import com.dorviza.webcenter.exceptions.StructuredContentErrorTags;
import com.dorviza.webcenter.exceptions.StructuredContentException;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVerAttrValueDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionMgrDB;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderDB;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

public class StructuredContentBranchMgr {
	
	public static final int MAX_LEVEL_DEEP_COPY = 100;
	
	/**
	 * Fixed at construction: its document ID picks the projects used to judge locality, and its
	 * project link picks the folder name to match.
	 */
	private final DocVersion sourceDocVersion;

	/**
	 * Loads the source version by ID and then delegates, so an SQLException from that load
	 * surfaces from this constructor.
	 */
	public StructuredContentBranchMgr(AppContext ctx, String sourceDocVersionIDValue) throws SQLException {
		this(ctx, DocVersionMgrDB.getDocVersionByID(ctx, sourceDocVersionIDValue));
	}
		
	public StructuredContentBranchMgr(AppContext ctx, DocVersion sourceDocVersion) throws SQLException {
		this.sourceDocVersion = sourceDocVersion;
	}

	/**
	 * @return the set of referenced doc version IDs that sit in one of the projects of the source document.
	 */
	public Set<String> getChildLocalDocumentsToCopy(AppContext ctx, String docVersionID) throws IllegalArgumentException, DocNotLoadedException, DocVersionNotLoadedException, DocAlreadyExistsInProjectException, Exception {		
		// References are read from docVersionID, which need not be the source version, but
		// locality is still checked against the source document's projects.
		Vector<DocumentReferenceAttributeView> referencedDocs = getReferencedDocuments(ctx, docVersionID);
		return getLocalDocuments(ctx, referencedDocs);
	}

	/**
	 * Find a folder in the target project named the same as the folder of the source document.
	 */
	public Optional<String> getTargetFolderIDWithSameName(AppContext ctx, String targetProjectID) throws SQLException {
		return getTargetFolderIDWithSameName(ctx, targetProjectID, sourceDocVersion); 
	}

	public static Optional<String> getTargetFolderIDWithSameName(AppContext ctx, String targetProjectID, DocVersion sourceDocVersion) throws SQLException {
        ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
        Vector<ProjectDoc> srcProjects = new Vector<>();
        // Project links are sought by version first, and only if none exist does it fall back to
        // links held by the whole document. With neither it throws rather than returning an empty
        // Optional.
        projectDocMgrDB.loadByDocVersionId(ctx, sourceDocVersion.getObjectID(), srcProjects);		
		if(srcProjects.isEmpty()) {
			projectDocMgrDB.loadByDocumentId(ctx, sourceDocVersion.getDocumentID(), srcProjects);
			if(srcProjects.isEmpty()) {
				throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Source with docVersionID "+sourceDocVersion.getObjectID()+" does not sit in a project");
			}
		}
		
		// If the source sits in several projects, the folder name comes from whichever link the
		// loader returns first.
		ProjectDoc srcProjectDoc = srcProjects.get(0); // taking the first result is a bit arbitrary.
		String srcFolderId = srcProjectDoc.getFolderID();
		FolderDB folderDB = new FolderDB();
		Folder srcFolder = new Folder();
		folderDB.load(ctx, srcFolderId, srcFolder);
		
		String srcFolderName = srcFolder.getName();
		ProjectDB projectDB = new ProjectDB();
		Vector<Folder> folderList = new Vector<>();
		projectDB.loadFolders(ctx, targetProjectID, folderList);
		
		// find Folder in target project with same name in case of named parent folder
		Optional<String> targetFolderIDWithSameName = folderList.stream().
				filter(targetFolder -> targetFolder.getName()
				.equalsIgnoreCase(srcFolderName))
				.findAny().map(f -> f.getObjectID());
		return targetFolderIDWithSameName;
	}
	
	private Set<String> getLocalDocuments(AppContext ctx, Vector<DocumentReferenceAttributeView> referencedDocs) throws SQLException {
		Vector<ProjectDoc> projectDocList = new Vector<>();
    	ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
    	// Projects are found by document ID, so a project holding any version of the source
    	// document counts.
    	projectDocMgrDB.loadByDocumentId(ctx, sourceDocVersion.getDocumentID(), projectDocList); 
    	
    	// collect all doc version IDs that are in one of projects with the sourceDoc
    	Set<String> localVersionIDs = new HashSet<>();
    	// Builds the union over all those projects: with the source in P1 (versions a, b) and P2
    	// (version c), the local set is {a, b, c}.
    	for (ProjectDoc projectDoc : projectDocList) {
			Vector<ProjectDoc> documentList = new Vector<>();
			projectDocMgrDB.loadByProjectId(ctx, projectDoc.getProjectID(), documentList);
			localVersionIDs.addAll(documentList.stream().map(e -> e.getVersionID()).collect(Collectors.toSet()));
		}
    	// Continuing the example, references a, x and a yield {a}: x is dropped as non-local and
    	// the duplicate collapses in the Set.
    	return referencedDocs.stream().filter(e -> localVersionIDs.contains(e.getDocVersionID())).map(e -> e.getDocVersionID()).collect(Collectors.toSet());
	}

	/**
	 * Collects references from SC_REFERENCE, SC_REFERENCE_IMAGE, SC_REFERENCE_STATEMENT and
	 * SC_REFERENCE_SEGMENT, in that order, into one Vector that keeps duplicates. The first
	 * missing attribute definition aborts with StructuredContentException, while a version with no
	 * value for an attribute just contributes nothing for it.
	 */
	private Vector<DocumentReferenceAttributeView> getReferencedDocuments(AppContext ctx, String docVersionID) throws SQLException {
		Vector<DocumentReferenceAttributeView> referencedDocuments = new Vector<>();
		DocVerAttrValueDB docVerAttrValueDB = new DocVerAttrValueDB();
		Attribute referenceAttribute = AttributeDB.findAttributeByName("SC_REFERENCE");
		if(referenceAttribute == null) {
			throw new StructuredContentException(StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS, "SC_REFERENCE cannot be found");
		}
		DocVerAttrValue attrValue = docVerAttrValueDB.findDocAttributeValue(ctx, null, docVersionID, referenceAttribute.getObjectID(), true, true);		
		if(attrValue != null) {
			referencedDocuments.addAll(attrValue.getDocReferences());
		}
		
		referenceAttribute = AttributeDB.findAttributeByName("SC_REFERENCE_IMAGE");
		if(referenceAttribute == null) {
			throw new StructuredContentException(StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS, "SC_REFERENCE_IMAGE cannot be found");
		}
		attrValue = docVerAttrValueDB.findDocAttributeValue(ctx, null, docVersionID, referenceAttribute.getObjectID(), true, true);		
		if(attrValue != null) {
			referencedDocuments.addAll(attrValue.getDocReferences());
		}

		referenceAttribute = AttributeDB.findAttributeByName("SC_REFERENCE_STATEMENT");
		if(referenceAttribute == null) {
			throw new StructuredContentException(StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS, "SC_REFERENCE_STATEMENT cannot be found");
		}
		attrValue = docVerAttrValueDB.findDocAttributeValue(ctx, null, docVersionID, referenceAttribute.getObjectID(), true, true);		
		if(attrValue != null) {
			referencedDocuments.addAll(attrValue.getDocReferences());
		}

		referenceAttribute = AttributeDB.findAttributeByName("SC_REFERENCE_SEGMENT");
		if(referenceAttribute == null) {
			throw new StructuredContentException(StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS, "SC_REFERENCE_SEGMENT cannot be found");
		}
		attrValue = docVerAttrValueDB.findDocAttributeValue(ctx, null, docVersionID, referenceAttribute.getObjectID(), true, true);		
		if(attrValue != null) {
			referencedDocuments.addAll(attrValue.getDocReferences());
		}
		return referencedDocuments;
	} 
	
}

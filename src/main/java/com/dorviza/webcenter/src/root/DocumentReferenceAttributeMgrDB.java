/*
 * Rewrites document-version references held in reference-type attribute values so they point at
 * new version IDs, and offers lookups and helpers around such references. Each of the three public
 * update methods loads one kind of attribute holder for a project: the project's own attributes,
 * the attributes of each project document's version, or the specifications of each project task.
 * It passes every holder through updateDocRefAttributesObjectToLocalDocuments and writes back only
 * the holders that changed. The class also finds which versions of a parent document reference a
 * given version, purges two reference tables, and builds an ordered reference list from version
 * IDs.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.root.view.DocVersionPairView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class DocumentReferenceAttributeMgrDB  extends BaseMgr {
	
	/**
	 * Shared by every call on this instance; the other managers are created fresh inside each
	 * method.
	 */
	ProjectAttributeMgrDB projectAttributeMgrDB = new ProjectAttributeMgrDB();
	
	/**
	 * Loads the project's attributes into a new list, saves each one whose references were
	 * remapped, then installs that same list on the project whether or not anything changed.
	 */
	public void updateProjectDocRefAttributesToLocalDocuments(AppContext ctx, Project project, Map<String, DocVersionPair> oldNewDocVersionIds)
			throws SQLException, Exception {
		
		Vector<ProjectAttribute> currentAttributesList = new Vector<>();
		projectAttributeMgrDB.loadAttributes(ctx, project.getObjectID(), currentAttributesList);
		
		for (ProjectAttribute projectAttribute : currentAttributesList) {
			if (updateDocRefAttributesObjectToLocalDocuments(projectAttribute, oldNewDocVersionIds))
				projectAttributeMgrDB.update(ctx, projectAttribute);
		}
		
		project.setAttributeList(currentAttributesList);
		
	}

	/**
	 * Remaps in place every reference whose version ID is a key of the map, and returns true if at
	 * least one changed so callers can skip saving untouched holders. Example: with an entry old1
	 * mapped to a pair whose version ID is new1, references [old1, x2] become [new1, x2] and the
	 * result is true; with no references or no matching key the result is false.
	 */
	private boolean updateDocRefAttributesObjectToLocalDocuments(BaseAttrValue attrValue, Map<String, DocVersionPair> oldNewDocVersionIds) {
		
		boolean updateNeeded = false;
		
		if (attrValue.hasDocReferences()) {
			Vector<DocumentReferenceAttributeView> attrDocReferences = attrValue.getDocReferences();
			
			for (DocumentReferenceAttributeView attrDocReference : attrDocReferences) {
				String referencedDocVersionID = attrDocReference.getDocVersionID();
				if (oldNewDocVersionIds.containsKey(referencedDocVersionID)) {
					attrDocReference.setDocVersionID(oldNewDocVersionIds.get(referencedDocVersionID).getVersionID());
					updateNeeded = true;
				}
			}
		}
		
		return updateNeeded;
	}
	
	/**
	 * Handles each project document in turn, remapping the attribute values of the version that
	 * document record points to.
	 */
	public void updateDocumentDocRefAttributesToLocalDocuments(AppContext ctx, Project project, Map<String, DocVersionPair> oldNewDocVersionIds)
			throws SQLException, Exception {
		
		ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
		Vector<ProjectDoc> docsProject = new Vector<>();
		projectDocMgrDB.loadByProjectId(ctx, project.getObjectID(), docsProject);
		
		for (ProjectDoc projectDoc : docsProject) {
			updateProjectDocRefAttributesToLocalDocuments(ctx, projectDoc, project, oldNewDocVersionIds);
		}
	}
	
	/**
	 * Remaps the specification attributes of every task found for the project, one task at a time.
	 */
	public void updateProjectTasksDocRefAttributesToLocalDocuments(AppContext ctx, Project project, Map<String, DocVersionPair> oldNewDocVersionIds)
			throws SQLException, Exception {
			
			ProjectWcTaskDB projectWcTaskDB = new ProjectWcTaskDB();
			Vector<ProjectWcTask> tasks = projectWcTaskDB.findTasksByProject(ctx, project.getObjectID());
			
			for (ProjectWcTask task : tasks) {
				updateProjectTaskDocRefAttributesToLocalDocuments(ctx, task, project, oldNewDocVersionIds);
			}
	}

	private void updateProjectTaskDocRefAttributesToLocalDocuments(AppContext ctx, ProjectWcTask task, Project project,
			Map<String, DocVersionPair> oldNewDocVersionIds)  throws SQLException, Exception  {

		ProjectWcTaskSpecificationMgrDB projectWcTaskSpecificationMgrDB = new ProjectWcTaskSpecificationMgrDB();
		Vector<ProjectWcTaskSpecification> specificatonList = new Vector<ProjectWcTaskSpecification>();
		// The lookup uses the task's own project ID, not the project argument.
		projectWcTaskSpecificationMgrDB.loadTaskSpecifications(ctx, task.getProjectID(), task.getObjectID(), specificatonList, false);

		for (ProjectWcTaskSpecification specification : specificatonList) {
			if (updateDocRefAttributesObjectToLocalDocuments(specification, oldNewDocVersionIds))
				projectWcTaskSpecificationMgrDB.update(ctx, specification);
		}		
	}

	/**
	 * Loads every attribute value of the document's version and saves each one whose references
	 * were remapped.
	 */
	private void updateProjectDocRefAttributesToLocalDocuments(AppContext ctx, ProjectDoc projDoc,
			Project project, Map<String, DocVersionPair> oldNewDocVersionIds) throws SQLException, Exception {
		
		DocVerAttrMgrDB docVerAttrMgrDB= new DocVerAttrMgrDB();
		Vector<DocVerAttrValue> attributes = new Vector<DocVerAttrValue>();
		docVerAttrMgrDB.loadAllDocAttrValues(ctx, null, projDoc.getVersionID(), attributes);
		
		for (DocVerAttrValue attribute : attributes) {
			if (updateDocRefAttributesObjectToLocalDocuments(attribute, oldNewDocVersionIds))
				docVerAttrMgrDB.update(ctx, attribute);
		
		}
	}
	
	/**
	 * Returns one entry for each version of parentDocID whose value for the given attribute
	 * references referencedDocVersionID, labelled with parentDocName. Example: if the parent has
	 * versions A and B and only B's value lists the referenced version, the result holds a single
	 * pair for B.
	 */
	public static Vector<DocVersionPairView> getParentDocVersionIDs(AppContext ctx, String parentDocID, String parentDocName,
									   Attribute attribute, String referencedDocVersionID, 
									   String projectID) 
											   throws SQLException, InvalidFilterParameter {

		Vector<DocVersionPairView> docVersionPairList = new Vector<DocVersionPairView>();
		DocVersionMgrDB docVersionMgrDB = new DocVersionMgrDB();
		
		Vector<DocVersionView> docVersionViewList = new Vector<DocVersionView>();
		
		Vector<String> docIDs = new Vector<String>();
		docIDs.add(parentDocID);
		
		// Stays null when projectID is not in ID format, so the load gets no filter list.
		Vector<Criteria> filterList = null;
		if (IdGenerator.isIDFormat(projectID)) {
			// restrict the search to versions belonging to the given project
			filterList = new Vector<>();
			Criteria criteria = new Criteria();
			criteria.setCategory(11);
			criteria.setField((short) 1);
			criteria.setFromValue(projectID);
			filterList.addElement(criteria);
		}

		docVersionMgrDB.loadDocVersionViewWithProjectListByDocIDs(ctx, docIDs, docVersionViewList, filterList);

		for (DocVersionView docVersionView : docVersionViewList) {
			DocVersion docVersion = docVersionView.getDocVersion();
			DocVerAttrValue docAttrValue = DocVerAttrMgrDB.getDocVersionAttValueByAttID(ctx, docVersion.getObjectID(), docVersion.getDocumentID(),
																	    attribute.getObjectID(), false);
			// Versions with no value for this attribute are skipped.
			if ( (docAttrValue != null) && (docAttrValue.hasDocVersionIDInDocReferences(referencedDocVersionID)) ) {
				DocVersionPairView docVersionPairView = new DocVersionPairView();
				docVersionPairView.setDocVersionID(docVersion.getObjectID());
				docVersionPairView.setDocName(parentDocName);
				docVersionPairView.setDocID(docVersion.getDocumentID());
				docVersionPairList.add(docVersionPairView);
			}
		}

		return docVersionPairList;
	}
	
	/**
	 * Purges the property table before the reference table; the second pass runs only if running
	 * is still true after the first.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		BaseMgr.cleanup(ctx, age, running, "DocRefAttr_Properties", new DocumentRefAttrPropertyDB());
		if(running.get() ){
			BaseMgr.cleanup(ctx, age, running, "DocRef_Attributes", new DocumentReferenceAttributeDB() );
		}
	}
	
	/**
	 * Builds one reference per version ID from that version's document name, document ID, version
	 * counter and type, numbered 1, 2, 3 in list order, then hands the whole list to
	 * updateDocReferencesByOrder. A duplicate ID yields two references with different order
	 * numbers.
	 */
	public static void addDocumentReferenceValues(AppContext ctx, DocVerAttrValue referenceValue, List<String> versionIDs) throws SQLException {
		
		DocVersionMgrDB docVersionMgrDB = new DocVersionMgrDB();
		Vector<DocumentReferenceAttributeView> docRefs = new Vector<DocumentReferenceAttributeView>();
		DocumentReferenceAttributeView docRefAttrView;

		for (String versionID : versionIDs) {
			docRefAttrView = new DocumentReferenceAttributeView();
			DocVersionView docVersionView = docVersionMgrDB.loadDocVersionViewById(ctx, versionID);
			docRefAttrView.setDocVersionID(versionID);
			docRefAttrView.setOrder(docRefs.size() + 1);
			docRefAttrView.setBasicDocProperties(
				docVersionView.getDoc().getName(), 
				docVersionView.getDoc().getObjectID(), 
				docVersionView.getDocVersion().getVersionCounter(),
				docVersionView.getDocVersion().getDocTypeID());
			docRefs.add(docRefAttrView);
		}
		referenceValue.updateDocReferencesByOrder(docRefs);
	}
}

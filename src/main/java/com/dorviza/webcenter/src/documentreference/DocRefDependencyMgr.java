package com.dorviza.webcenter.src.documentreference;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVerAttrMgrDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectAttributeDB;
import com.dorviza.webcenter.src.root.ProjectAttributeMgrDB;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecificationDB;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecificationMgrDB;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Moves document reference attribute values to newer document versions, following each attribute's
 * reference mode.
 */
public class DocRefDependencyMgr {

	private final static Logger _logger = LogMgr.getLogger(DocRefDependencyMgr.class);

	/**************************************************************************
	 * Check if we need to update the attribute revisions to the latest revision
	 *
	 * @param ctx
	 * @param project
	 * @throws Exception
	 **************************************************************************/
	public void updateProjectDocRefAttributes(AppContext ctx, Project project) throws Exception {
		// Project attributes are handled first, then the specifications of every task in the
		// project.
		updateProjectAttributes(ctx, project);
		updateTaskSpecifications(ctx, project);
	}

	/**************************************************************************
	 * Check if we need to update the project attribute revisions to the latest revision
	 *
	 * @param ctx
	 * @param project
	 * @throws Exception
	 **************************************************************************/
	private void updateProjectAttributes(AppContext ctx, Project project) throws Exception {
		ProjectAttributeMgrDB projectAttributeMgrDB = new ProjectAttributeMgrDB();
		ProjectAttributeDB projectAttributeDB = new ProjectAttributeDB();
		_logger.log(Level.INFO, "updateProjectAttributes", "We check whether the project document reference attributes need to be set to a new value");
		// load the project attributes
		Vector<ProjectAttribute> projectAttributes = projectAttributeMgrDB.loadAttributesByCategory(ctx, project.getObjectID(),
				project.getCategoryID());
		if (projectAttributes != null) {
			for (ProjectAttribute projectAttribute : projectAttributes) {
				//check and update the projectAttributes
				checkAndUpdateAttribute(ctx, projectAttribute);
				// Only values changed by checkAndUpdateAttribute are written back.
				if (projectAttribute.isModified()) {
					projectAttributeDB.update(ctx, projectAttribute);
				}
			}
		}
	}

	/**************************************************************************
	 * Update the given document reference attribute to the latest revision in its version
	 *
	 * @param ctx
	 * @param docVersion
	 * @param attributeID
	 * @throws Exception
	 **************************************************************************/
	public void updateDocumentAttributes(AppContext ctx, DocVersion docVersion, String attributeID) throws Exception {
		_logger.log(Level.INFO, "updateDocumentAttributes", "We check whether the document reference attributes need to be set to a new value");
		// load the document attributes
		DocVerAttrMgrDB docVerAttrMgrDB = new DocVerAttrMgrDB();
		DocVersionDB docVersionDB = new DocVersionDB();
		// This result is used without a null check, unlike the project attribute load.
		Vector<DocVerAttrValue> attrValues = docVerAttrMgrDB.loadAttributesByCategory(ctx, docVersion.getDocumentID(),
				docVersion.getObjectID(), docVersion.getAttributeCategoryID());
		// Every value whose attribute id matches is moved to the latest revision in its version,
		// whatever the attribute's reference mode. Each match saves the whole docVersion again,
		// and a failure is logged instead of thrown, so later matches still run.
		attrValues.forEach(attrValue -> {
			if (Objects.equals(attrValue.getAttributeID(), attributeID)) {
				try {
					updateAttributesValuesToLatestRevisionInVersion(ctx, attrValue.getDocReferences());
					docVersion.setAttributeList(attrValues);
					docVersionDB.update(ctx, docVersion);
				} catch (Exception e) {
					_logger.log(Level.SEVERE, "updateDocumentAttributes: Exception occured when updating the attributes to latest version. "
							+ e.getMessage(), e);
				}
			}
		});
	}

	/**************************************************************************
	 * Check if we need to update the task specification revisions to the latest revision
	 *
	 * @param ctx
	 * @param project
	 * @throws Exception
	 **************************************************************************/
	private void updateTaskSpecifications(AppContext ctx, Project project) throws Exception {
		ProjectWcTaskDB projectWcTaskDB = new ProjectWcTaskDB();
		ProjectWcTaskSpecificationMgrDB projectWcTaskSpecificationMgrDB = new ProjectWcTaskSpecificationMgrDB();
		_logger.log(Level.INFO, "updateTaskSpecifications",
				"We check whether the task reference specifications need to be set to a new value");
		//get all project tasks
		Vector<ProjectWcTask> tasks = projectWcTaskDB.findTasksByProject(ctx, project.getObjectID());
		// for each task, get all specifications
		for (ProjectWcTask projectWcTask : tasks) {
			// load task specification
			Vector<AttributeValueView> specificationList = projectWcTaskSpecificationMgrDB.loadAttributesViewByTask(ctx,
					project.getObjectID(), projectWcTask.getObjectID(), projectWcTask.getTaskTypeID(), null);
			if (specificationList != null) {
				for (AttributeValueView spec : specificationList) {
					//check and update the specifications
					checkAndUpdateAttribute(ctx, spec.getValue());
					//update if there has been an update
					if (spec.getValue().isModified()) {
						ProjectWcTaskSpecificationDB projectWcTaskSpecificationDB = new ProjectWcTaskSpecificationDB();
						projectWcTaskSpecificationDB.update(ctx, spec.getValue());
					}
				}
			}
		}
	}

	/*******************************************************************************
	 * Check if the document reference attributes need to be set to a new value and update if needed
	 *******************************************************************************/
	private void checkAndUpdateAttribute(AppContext ctx, BaseAttrValue attrValue) throws SQLException {
		// Only non-empty document reference values are looked at; any reference mode other than 0
		// or 2 leaves the value unchanged.
		if (attrValue.isDocRefValueType() && !attrValue.isEmptyValue(true)) {
			Attribute attr = AttributeDB.getAttribute(attrValue.getAttributeID());
			// reference mode 0: link to latest version, 2: link to latest revision in the same version
			if (attr.getDocReferenceMode() == 0) {
				updateAttributesValuesToLatestVersion(ctx, attrValue.getDocReferences());
			} else if (attr.getDocReferenceMode() == 2) {
				updateAttributesValuesToLatestRevisionInVersion(ctx, attrValue.getDocReferences());
			}
		}
	}

	/**************************************************************************
	 * Update the attributes values
	 *
	 * @param ctx
	 * @param attrValues
	 **************************************************************************/
	private void updateAttributesValuesToLatestRevisionInVersion(AppContext ctx, Vector<DocumentReferenceAttributeView> attrValues)
			throws SQLException {
		DocumentDB documentDB = new DocumentDB();
		DocVersionDB docVersionDB = new DocVersionDB();
		if (attrValues != null) {
			for (DocumentReferenceAttributeView attrValue : attrValues) {
				String docVersionID = attrValue.getDocVersionID();
				DocVersion currentDocVersion = new DocVersion();
				docVersionDB.load(ctx, docVersionID, currentDocVersion);
				Vector<DocVersion> versionList = new Vector<DocVersion>();
				documentDB.loadVersionsList(ctx, currentDocVersion.getDocumentID(), versionList);
				// Search the highest version counter among the versions with the same revision as the current linked document version
				DocVersion highestRevisionInVersion = null;
				for (DocVersion version : versionList) {
					// Revisions are compared as values with ==; among the versions with the same
					// revision, the one with the highest version counter wins. Example: counters
					// 1, 3, 2 pick 3.
					if (version.getRevision() == currentDocVersion.getRevision()) {
						if (highestRevisionInVersion == null) {
							highestRevisionInVersion = version;
						}
						if (highestRevisionInVersion.getVersionCounter() < version.getVersionCounter()) {
							highestRevisionInVersion = version;
						}
					}
				}
				// If no version shares the revision, the reference is kept as it is.
				if (highestRevisionInVersion != null) {
					_logger.log(Level.INFO, "updateAttributesValuesToLatestRevisionInVersion",
							"Attribute value will be updated from docversion " + docVersionID + " to "
									+ highestRevisionInVersion.getObjectID());
					attrValue.setDocVersionID(highestRevisionInVersion.getObjectID());
				}
			}
		}
	}

	/**************************************************************************
	 * Update the attribute values to the new version
	 *
	 * @param ctx
	 * @param attrValues
	 * @throws SQLException
	 **************************************************************************/
	private void updateAttributesValuesToLatestVersion(AppContext ctx, Vector<DocumentReferenceAttributeView> attrValues)
			throws SQLException {
		DocumentDB documentDB = new DocumentDB();
		DocVersionDB docVersionDB = new DocVersionDB();
		if (attrValues != null) {
			for (DocumentReferenceAttributeView attrValue : attrValues) {
				String docVersionID = attrValue.getDocVersionID();
				DocVersion currentDocVersion = new DocVersion();
				DocVersion latestDocVersion = new DocVersion();
				docVersionDB.load(ctx, docVersionID, currentDocVersion);
				documentDB.loadLatestVersion(ctx, currentDocVersion.getDocumentID(), latestDocVersion);
				// The id changes only when the latest version differs; docVersionID must not be
				// null here.
				if (!docVersionID.equals(latestDocVersion.getObjectID())) {
					_logger.log(Level.INFO, "updateAttributesValuesToLatestVersion",
							"Attribute value will be updated from docversion " + docVersionID + " to "
									+ latestDocVersion.getObjectID());
					attrValue.setDocVersionID(latestDocVersion.getObjectID());
				}
			}
		}
	}
}

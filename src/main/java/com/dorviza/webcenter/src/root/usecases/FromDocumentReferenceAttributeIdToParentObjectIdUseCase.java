/*
 * Resolves a document reference attribute ID to the object that owns the reference and to the
 * attribute it belongs to. execute loads the reference, then picks one of three lookups by
 * reference type. Each lookup uses the reference's parent object ID as a key into a different
 * table: project attributes, task specifications or document version attribute values. Each
 * returns that row's owner ID and attribute ID, tagged with a ParentType. When the row or the
 * reference type is not found, it returns null and logs at SEVERE.
 */
package com.dorviza.webcenter.src.root.usecases;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVerAttrValueDB;
import com.dorviza.webcenter.src.root.DocumentReferenceAttribute;
import com.dorviza.webcenter.src.root.DocumentReferenceAttributeDB;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectAttributeDB;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecificationDB;
import com.dorviza.webcenter.src.root.usecases.dto.ParentIdWithAttributeId;
import com.dorviza.webcenter.src.root.usecases.dto.ParentType;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class FromDocumentReferenceAttributeIdToParentObjectIdUseCase {
    private final DocumentReferenceAttributeDB docRefAttributeDB;
    private final ProjectAttributeDB projectAttributeDB;
    private final ProjectWcTaskSpecificationDB projectWCTaskSpecificationDB;
    private final DocVerAttrValueDB docVerAttrValueDB;
    private final Logger logger = LogMgr.getLogger(FromDocumentReferenceAttributeIdToParentObjectIdUseCase.class);

    /**
     * Creates its own database accessors; the other constructor takes accessors from the caller
     * instead.
     */
    public FromDocumentReferenceAttributeIdToParentObjectIdUseCase() {
        this.docRefAttributeDB = new DocumentReferenceAttributeDB();
        this.projectAttributeDB = new ProjectAttributeDB();
        this.projectWCTaskSpecificationDB = new ProjectWcTaskSpecificationDB();
        this.docVerAttrValueDB = new DocVerAttrValueDB();
    }

    /**
     * Uses the given DB accessors
     */
    public FromDocumentReferenceAttributeIdToParentObjectIdUseCase(DocumentReferenceAttributeDB docRefAttributeDB, ProjectAttributeDB projectAttributeDB, ProjectWcTaskSpecificationDB projectWCTaskSpecificationDB, DocVerAttrValueDB docVerAttrValueDB) {
        this.docRefAttributeDB = docRefAttributeDB;
        this.projectAttributeDB = projectAttributeDB;
        this.projectWCTaskSpecificationDB = projectWCTaskSpecificationDB;
        this.docVerAttrValueDB = docVerAttrValueDB;
    }

    @Nullable
    public ParentIdWithAttributeId execute(String documentReferenceAttributeId, AppContext ctx) throws Exception {
        // An attribute with this ID must exist, because the result is dereferenced directly below
        // without a null check.
        DocumentReferenceAttribute documentReferenceAttribute = loadDocumentReferenceAttributeById(documentReferenceAttributeId, ctx);

        // The first predicate that holds picks the branch, checked as project, then document, then
        // task; a reference that matches none of them falls through to the logging branch.
        if (documentReferenceAttribute.isProjectReference()) {
            return loadProjectIdForProjectReference(documentReferenceAttribute, ctx);
        } else if (documentReferenceAttribute.isDocumentReference()) {
            return loadDocumentVersionIdForDocumentReference(documentReferenceAttribute, ctx);
        } else if (documentReferenceAttribute.isTaskReference()) {
            return loadTaskIdForTaskReference(documentReferenceAttribute, ctx);
        } else {
            // The attribute is passed as the log parameter, but the message has no {0}
            // placeholder, so it shows only in the record's parameters and not in the formatted
            // text.
            logger.log(Level.SEVERE, "Unknown reference type, the documentReferenceAttributeId should be either a project reference, document reference or task reference", documentReferenceAttribute);
            return null;
        }
    }

    private DocumentReferenceAttribute loadDocumentReferenceAttributeById(String documentReferenceAttributeId, AppContext ctx) throws SQLException {
        return docRefAttributeDB.loadById(ctx, documentReferenceAttributeId);
    }

    @Nullable
    private ParentIdWithAttributeId loadProjectIdForProjectReference(DocumentReferenceAttribute documentReferenceAttribute, AppContext ctx) throws Exception {
        // For a project reference, the parent object ID is a project attribute row ID, not a
        // project ID. For example, a parent "PA1" whose row holds project "P7" and attribute "A3"
        // yields (P7, A3, PROJECT).
        String projectAttributeId = documentReferenceAttribute.getParentObjectID();
        ProjectAttribute projectAttribute = projectAttributeDB.loadById(ctx, projectAttributeId);
        if (projectAttribute == null) {
            logger.log(Level.SEVERE, "Project attribute not found for the project reference attribute id: {0}", projectAttributeId);
            return null;
        }
        String projectId = projectAttribute.getProjectID();
        String attributeId = projectAttribute.getAttributeID();
        return new ParentIdWithAttributeId(projectId, attributeId, ParentType.PROJECT);
    }

    @Nullable
    private ParentIdWithAttributeId loadTaskIdForTaskReference(DocumentReferenceAttribute documentReferenceAttribute, AppContext ctx) throws Exception {
        // Same pattern as for projects: the parent ID is the key of a task specification row, and
        // that row's task ID and attribute ID form the result.
        String taskAttributeId = documentReferenceAttribute.getParentObjectID();
        ProjectWcTaskSpecification projectWcTaskSpecification = projectWCTaskSpecificationDB.loadById(ctx, taskAttributeId);
        if (projectWcTaskSpecification == null) {
            logger.log(Level.SEVERE, "projectWcTaskSpecification not found for the project reference attribute id: {0}", taskAttributeId);
            return null;
        }

        String taskId = projectWcTaskSpecification.getTaskID();
        String attributeId = projectWcTaskSpecification.getAttributeID();
        return new ParentIdWithAttributeId(taskId, attributeId, ParentType.TASK);
    }

    @Nullable
    private ParentIdWithAttributeId loadDocumentVersionIdForDocumentReference(DocumentReferenceAttribute documentReferenceAttribute, AppContext ctx) throws SQLException {
        // The parent object ID is used as the key of a document version attribute value row; the
        // document version ID and attribute ID in the result both come from that row.
        String parentDocVersionId = documentReferenceAttribute.getParentObjectID();
        DocVerAttrValue docVerAttrValue = docVerAttrValueDB.loadById(ctx, parentDocVersionId);

        if (docVerAttrValue == null) {
            logger.log(Level.SEVERE, "docVerAttrValue not found for the parentDocVersionId: {0}", parentDocVersionId);
            return null;
        }

        String docVersionId = docVerAttrValue.getDocumentVersionID();
        String attributeId = docVerAttrValue.getAttributeID();
        return new ParentIdWithAttributeId(docVersionId, attributeId, ParentType.DOC_VERSION);
    }
}

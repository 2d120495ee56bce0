/*
 * Compares a source and a target project document version for the migration comparison: project
 * placement, the underlying document version, the parent document, its attributes and two approval
 * setups. Simple properties become named entries through the inherited addDifference. The
 * document, the attributes and the approval rules get nested comparisons, whose results go into
 * sub-collections created along with each instance. getFileHash, getDocument, getExternalDocument
 * and getAttributeList reach related entities through the entity graph of each side.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectDocumentVersionComparator;
import com.dorviza.webcenter.comparator.data.ProjectDocumentVersion;
import com.dorviza.webcenter.enums.ApprovalCycleState;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.nested.ComplexApprovalRuleComparison;
import com.dorviza.webcenter.migration.compare.utils.ComparisonUtils;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Class representing the comparison between 2 ProjectDocVersion objects
 */
public class ProjectDocumentVersionComparison extends ConfigWithSubListsComparison<ProjectDocumentVersion> implements ProjectDocumentVersionComparator {

    /**
     * DOCUMENT_ATTRIBUTES and the two approval setup names also name the list collections created
     * below. DOCUMENT names both a plain ID entry and the nested document collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "PROJECT",
            "FOLDER",
            "PUSH_THROUGH_STATUS",
            "DOCUMENT",
            "FILE",
            "CATEGORY",
            "DOCUMENT_TYPE",
            "ORIGINAL_FILENAME",
            "SOURCE",
            "PDF_PROOFING",
            "FILE_SIZE",
            "APPROVAL_CYCLE",
            "REVISION",
            "HAS_3DVIEW",
            "DOCUMENT_ATTRIBUTES",
            "DOCUMENT_APPROVAL_SETUP",
            "NEXT_VERSION_APPROVAL_SETUP"});

    /**
     * Holds the nested attribute comparisons, using AbstractAttributeComparison.fields as the
     * entry names of each nested result.
     */
    private final DifferenceCollection documentVersionAttributeDifferences = createListCollection("DOCUMENT_ATTRIBUTES", AbstractAttributeComparison.fields);
    /**
     * Nested document results go into a collection typed by EntityType.DOCUMENT.
     * addLocalResults(false) is set on the builder before the collection is taken out.
     */
    private final DifferenceCollection documentDifferences = createCollection(EntityType.DOCUMENT, "DOCUMENT", DocumentComparison.fields).addLocalResults(false).getCollection();
    /**
     * Rules from compareDocumentApprovalRule go into this collection under
     * NEXT_VERSION_APPROVAL_SETUP, and version rules go into the DOCUMENT_APPROVAL_SETUP
     * collection below. Both use the approval rule comparison's field names.
     */
    private final DifferenceCollection documentApprovalDifferences = createListCollection("NEXT_VERSION_APPROVAL_SETUP", ComplexApprovalRuleComparison.fields);
    private final DifferenceCollection versionApprovalDifferences = createListCollection("DOCUMENT_APPROVAL_SETUP", ComplexApprovalRuleComparison.fields);

    public ProjectDocumentVersionComparison(ProjectDocumentVersion source, ProjectDocumentVersion target) {
        super(source, target);
    }

    @Override
    public void compareDocumentApprovalRule(Optional<ComplexApprovalRule> obj1, Optional<ComplexApprovalRule> obj2) {
        // The label function ignores the rule and returns the collection name, so every rule
        // compared here carries the same label.
        addDifference(documentApprovalDifferences, obj1, obj2, ComplexApprovalRuleComparison::new, r -> "NEXT_VERSION_APPROVAL_SETUP");
    }

    @Override
    public void compareVersionApprovalRule(Optional<ComplexApprovalRule> obj1, Optional<ComplexApprovalRule> obj2) {
        addDifference(versionApprovalDifferences, obj1, obj2, ComplexApprovalRuleComparison::new, r -> "DOCUMENT_APPROVAL_SETUP");
    }

    @Override
    public String getFileHash(ProjectDocumentVersion source) {
        // Follows the outgoing file pointer edges of the version's document version and takes the
        // hash of the first one. With no such edge the result is null, not an empty string.
        return outgoing(source, source.getDocumentVersion(), EntityTypes.filePointer).findFirst().map(FilePointer::getFileHash).orElse(null);
    }

    @Override
    public Optional<Document> getDocument(ProjectDocumentVersion source) {
        // Looks up the parent document in the graph by the project doc's document ID. The result
        // is empty when the side has no graph or the lookup finds nothing.
        return getGraph(source).flatMap(g -> g.getByID(EntityType.DOCUMENT, source.getProjectDoc().getDocumentID()));
    }

    @Override
    public Optional<DocumentDAMLink> getExternalDocument(ProjectDocumentVersion source) {
        // Takes the first external document edge leaving the document version, or empty when there
        // is no graph or no such edge.
        return getGraph(source).flatMap(g -> g.outgoing(source.getDocumentVersion(), EntityTypes.externalDocument).findFirst());
    }

    @Override
    public void handleDocumentDifference(DocVersion obj1, DocVersion obj2) {
        addDifference("DOCUMENT", obj1.getDocumentID(), obj2.getDocumentID());
    }

    @Override
    public void handleProjectDifference(ProjectDoc obj1, ProjectDoc obj2) {
        addDifference("PROJECT", obj1.getProjectID(), obj2.getProjectID());
    }

    @Override
    public void handleFolderDifference(ProjectDoc obj1, ProjectDoc obj2) {
        addDifference("FOLDER", obj1.getFolderID(), obj2.getFolderID());
    }

    @Override
    public void handlePushThroughStatusDifference(ProjectDoc obj1, ProjectDoc obj2) {
        addDifference("PUSH_THROUGH_STATUS", obj1.getPushThroughStatus(), obj2.getPushThroughStatus());
    }

    @Override
    public void handleEncodedNameDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void handleAuthorDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void handleDelegateDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void handleCommentsDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void handleCreatedDateDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void handleAttributeCategoryDifference(DocVersion obj1, DocVersion obj2) {
        addDifference("CATEGORY", obj1.getAttributeCategoryID(), obj2.getAttributeCategoryID());
    }

    @Override
    public void handleROMDDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void handleVersionCounterDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void handleDocumentTypeDifference(DocVersion obj1, DocVersion obj2) {
        addDifference("DOCUMENT_TYPE", obj1.getDocTypeID(), obj2.getDocTypeID());
    }

    @Override
    public void handleOriginalFileNameDifference(DocVersion obj1, DocVersion obj2) {
        addDifference("ORIGINAL_FILENAME", obj1.getOrigFileName(), obj2.getOrigFileName());
    }

    @Override
    public void handleSourceDifference(DocVersion obj1, DocVersion obj2) {
        addDifference("SOURCE", obj1.getSourceID(), obj2.getSourceID());
    }

    @Override
    public void handlePDFForProofingDifference(DocVersion obj1, DocVersion obj2) {
        addDifference("PDF_PROOFING", obj1.getPDFForProofing(), obj2.getPDFForProofing());
    }

    @Override
    public void handleFileSizeDifference(DocVersion obj1, DocVersion obj2) {
        addDifference("FILE_SIZE", obj1.getFileSize(), obj2.getFileSize());
    }

    @Override
    public void handleApprovalStatusDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void handleApprovalCycleDifference(DocVersion obj1, DocVersion obj2) {
        // Approval cycles are mapped through ApprovalCycleState.valueOf and compared by their
        // comparison tag, not their raw value.
        addDifference("APPROVAL_CYCLE", ApprovalCycleState.valueOf(obj1.getApprovalCycle()).getComparisonTag(), ApprovalCycleState.valueOf(obj2.getApprovalCycle()).getComparisonTag());
    }

    @Override
    public void handleRevisionDifference(DocVersion obj1, DocVersion obj2) {
        // Revisions are recorded in the letter form produced by DocVersion.getRevisionLetter.
        addDifference("REVISION", DocVersion.getRevisionLetter(obj1.getRevision()), DocVersion.getRevisionLetter(obj2.getRevision()));
    }

    @Override
    public void handleHas3DViewDifference(DocVersion obj1, DocVersion obj2) {
        addDifference("HAS_3DVIEW", obj1.getHas3DView(), obj2.getHas3DView());
    }

    @Override
    public void handleFileDifference(DocVersion obj1, DocVersion obj2) {
        // Both sides record the constant BINARY_DATA instead of file content, so this entry never
        // carries the files' own values.
        addDifference("FILE", "BINARY_DATA", "BINARY_DATA");
    }

    @Override
    public void handleROMDRemoteDifference(DocVersion obj1, DocVersion obj2) {
    }

    @Override
    public void compareDocumentVersionAttribute(Optional<DocVerAttrValue> obj1, Optional<DocVerAttrValue> obj2) {
        // Attribute values are matched across the two sides by attribute ID, and each match gets a
        // DocumentVersionAttributeComparison in the attribute collection.
        addDoubleListDifference(documentVersionAttributeDifferences, obj1, obj2, DocumentVersionAttributeComparison::new, BaseAttrValue::getAttributeID);
    }

    @Override
    public void compareDocument(Optional<Document> obj1, Optional<Document> obj2) {
        // The parent document gets a full DocumentComparison in its own collection, labelled by
        // document name.
        addDifference(documentDifferences, obj1, obj2, DocumentComparison::new, Document::getName);
    }

    @Override
    public void compareExternalDocument(Optional<DocumentDAMLink> obj1, Optional<DocumentDAMLink> obj2) {
    }

    @Override
    public List<DocVerAttrValue> getAttributeList(ProjectDocumentVersion projectDocVersion) {
        // This is the document version's own attribute list, and the method returns that same list
        // object in both branches.
        List<DocVerAttrValue> projectDocVerAttributes = projectDocVersion.getDocumentVersion().getAttributeList();
        // Finds the version's attribute category by key in the graph. If there is no graph or no
        // match, category is null.
        Category category = getGraph(projectDocVersion)
                .flatMap(graph -> graph.getByKey(EntityType.CATEGORY, projectDocVersion.getDocumentVersion().getAttributeCategoryID()))
                .map(Category.class::cast)
                .orElse(null);
        if (category == null) {
            return projectDocVerAttributes;
        }
        // When a category exists, its attribute list is passed to populateGhostAttributes along
        // with the version's list. The version's list is then returned, so any changes that call
        // makes to it show up in the result.
        ComparisonUtils.populateGhostAttributes(projectDocVerAttributes, category.getAttributeList(), 1);
        return projectDocVerAttributes;
    }

}

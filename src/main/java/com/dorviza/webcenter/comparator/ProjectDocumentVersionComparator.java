/*
 * Compares two ProjectDocumentVersion snapshots and reports every difference it finds through an
 * abstract handle...Difference or compare... method, leaving what happens to a difference to the
 * implementing class. compare works in a set order: it checks where the project document sits,
 * then the DocVersion fields and attribute values, then the file hash, then the linked Document,
 * then the external DAM link. getFileHash, getDocument and getExternalDocument return null or an
 * empty Optional here, so an implementation overrides them to bring those parts into the
 * comparison. No state is kept, and every result leaves through the callbacks.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.comparator.data.ProjectDocumentVersion;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.ProjectDoc;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public interface ProjectDocumentVersionComparator
        extends ConfigurationComparator<ProjectDocumentVersion> {

    /**
     * Handlers fire in this order: ProjectDoc fields and approval rules, DocVersion fields and
     * attributes, file hash, Document, external document. Both arguments, and the ProjectDoc and
     * DocVersion they hold, are dereferenced without a check, so they must be non-null.
     */
    @Override
    default void compare(ProjectDocumentVersion obj1, ProjectDocumentVersion obj2) {
        compareProjectDoc(obj1.getProjectDoc(), obj2.getProjectDoc());
        compareDocVersion(obj1, obj2);
        // The hash comes from getFileHash, which an implementation overrides. If one side reports
        // hash A and the other reports B, the handler receives the two DocVersions rather than the
        // wrapper objects.
        if (!StringUtils.valueEquals(getFileHash(obj1), getFileHash(obj2))) {
            handleFileDifference(obj1.getDocumentVersion(), obj2.getDocumentVersion());
        }
        // The optional Document on each side becomes a one-element list, or null when it is
        // absent. This lets it go through the same keyed collection comparison as attribute lists,
        // keyed by name, with compareDocument receiving the pair.
        CollectionUtils.compareCollections(getDocument(obj1).map(Collections::singletonList).orElse(null),
                getDocument(obj2).map(Collections::singletonList).orElse(null),
                Document::getName, this::compareDocument);
        // The external DAM link is wrapped the same way, keyed by its external document ID and
        // passed to compareExternalDocument.
        CollectionUtils.compareCollections(getExternalDocument(obj1).map(Collections::singletonList).orElse(null),
                getExternalDocument(obj2).map(Collections::singletonList).orElse(null),
                DocumentDAMLink::getExternalDocId, this::compareExternalDocument);
    }

    /**
     * Project and folder IDs are compared with the null-safe Objects.equals and push-through
     * status with !=. The document-level and version-level approval rules are each resolved to an
     * Optional and then handed to their own abstract compare method.
     */
    default void compareProjectDoc(ProjectDoc obj1, ProjectDoc obj2) {
        if (!Objects.equals(obj1.getProjectID(), obj2.getProjectID())) {
            handleProjectDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getFolderID(), obj2.getFolderID())) {
            handleFolderDifference(obj1, obj2);
        }
        if (obj1.getPushThroughStatus() != obj2.getPushThroughStatus()) {
            handlePushThroughStatusDifference(obj1, obj2);
        }
        compareDocumentApprovalRule(getDocumentApprovalRule(obj1), getDocumentApprovalRule(obj2));
        compareVersionApprovalRule(getVersionApprovalRule(obj1), getVersionApprovalRule(obj2));
    }


    /**
     * The result is empty when safeCast gives an empty Optional or when the resolved document has
     * no document approval rule, so compareDocumentApprovalRule must accept an empty value on
     * either side.
     */
    default Optional<ComplexApprovalRule> getDocumentApprovalRule(ProjectDoc obj) {
        return ResolvedProjectDoc.safeCast(obj).flatMap(ResolvedProjectDoc::getDocumentApprovalRule);
    }

    /**
     * Works the same way as getDocumentApprovalRule, but reads the version approval rule.
     */
    default Optional<ComplexApprovalRule> getVersionApprovalRule(ProjectDoc obj) {
        return ResolvedProjectDoc.safeCast(obj).flatMap(ResolvedProjectDoc::getVersionApprovalRule);
    }

    /**
     * Receives the resolved rule for each side, and either one may be empty.
     */
    void compareDocumentApprovalRule(Optional<ComplexApprovalRule> approvalRule1, Optional<ComplexApprovalRule> approvalRule2);

    void compareVersionApprovalRule(Optional<ComplexApprovalRule> approvalRule1, Optional<ComplexApprovalRule> approvalRule2);


    /**
     * Each DocVersion field has its own check and handler, and no check stops the others, so a
     * pair that differs in several fields triggers several handlers in the order below. The
     * document ID uses StringUtils.valueEquals, the other reference fields use Objects.equals, and
     * the remaining fields use !=. Attribute values are compared last.
     */
    default void compareDocVersion(ProjectDocumentVersion projObj1, ProjectDocumentVersion projObj2) {
        DocVersion obj1 = projObj1.getDocumentVersion();
        DocVersion obj2 = projObj2.getDocumentVersion();
        if (!StringUtils.valueEquals(obj1.getDocumentID(), obj2.getDocumentID())) {
            handleDocumentDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getEncodedName(), obj2.getEncodedName())) {
            handleEncodedNameDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getAuthorID(), obj2.getAuthorID())) {
            handleAuthorDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getDelegateID(), obj2.getDelegateID())) {
            handleDelegateDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getComments(), obj2.getComments())) {
            handleCommentsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getCreatedDate(), obj2.getCreatedDate())) {
            handleCreatedDateDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getAttributeCategoryID(), obj2.getAttributeCategoryID())) {
            handleAttributeCategoryDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getROMD(), obj2.getROMD())) {
            handleROMDDifference(obj1, obj2);
        }
        if (obj1.getVersionCounter() != obj2.getVersionCounter()) {
            handleVersionCounterDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getDocTypeID(), obj2.getDocTypeID())) {
            handleDocumentTypeDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getOrigFileName(), obj2.getOrigFileName())) {
            handleOriginalFileNameDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getSourceID(), obj2.getSourceID())) {
            handleSourceDifference(obj1, obj2);
        }
        if (obj1.getPDFForProofing() != obj2.getPDFForProofing()) {
            handlePDFForProofingDifference(obj1, obj2);
        }
        if (obj1.getFileSize() != obj2.getFileSize()) {
            handleFileSizeDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getApprovalStatus(), obj2.getApprovalStatus())) {
            handleApprovalStatusDifference(obj1, obj2);
        }
        if (obj1.getApprovalCycle() != obj2.getApprovalCycle()) {
            handleApprovalCycleDifference(obj1, obj2);
        }
        if (obj1.getRevision() != obj2.getRevision()) {
            handleRevisionDifference(obj1, obj2);
        }
        if (obj1.getHas3DView() != obj2.getHas3DView()) {
            handleHas3DViewDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getROMDRemoteID(), obj2.getROMDRemoteID())) {
            handleROMDRemoteDifference(obj1, obj2);
        }
        // Attributes come from getAttributeList on the wrappers, not from the DocVersion itself,
        // so the implementation decides which attribute values belong to a version.
        compareDocumentAttributes(projObj1,projObj2);
    }

    /**
     * Compares the two attribute lists keyed by attribute ID, and compareDocumentVersionAttribute
     * receives each keyed pair as Optionals.
     */
    default void compareDocumentAttributes(ProjectDocumentVersion projObj1, ProjectDocumentVersion projObj2) {
        List<DocVerAttrValue> dAttrs1 = getAttributeList(projObj1);
        List<DocVerAttrValue> dAttrs2 = getAttributeList(projObj2);
        CollectionUtils.compareCollections(dAttrs1, dAttrs2, BaseAttrValue::getAttributeID,
                this::compareDocumentVersionAttribute);
    }

    /**
     * Returns null here, and an implementation overrides it to supply the hash that compare checks
     * before calling handleFileDifference.
     */
    default String getFileHash(ProjectDocumentVersion source) {
        return null;
    }

    /**
     * Returns empty by default, which compare turns into a null list; override it to bring the
     * linked Document into the comparison.
     */
    default Optional<Document> getDocument(ProjectDocumentVersion source) {
        return Optional.empty();
    }

    /**
     * Returns empty by default like getDocument; override it to compare the external DAM link.
     */
    default Optional<DocumentDAMLink> getExternalDocument(ProjectDocumentVersion source) {
        return Optional.empty();
    }

    /**
     * Its parameters are Optionals, so the implementation must accept an empty one on either side.
     */
    void compareDocumentVersionAttribute(Optional<DocVerAttrValue> docVerAttrValue1, Optional<DocVerAttrValue> docVerAttrValue2);

    void compareDocument(Optional<Document> document1, Optional<Document> document2);

    void compareExternalDocument(Optional<DocumentDAMLink> document1, Optional<DocumentDAMLink> document2);

    void handleProjectDifference(ProjectDoc ProjectDoc1, ProjectDoc ProjectDoc2);

    void handleFolderDifference(ProjectDoc ProjectDoc1, ProjectDoc ProjectDoc2);

    void handlePushThroughStatusDifference(ProjectDoc obj1, ProjectDoc obj2);

    void handleEncodedNameDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleAuthorDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleDelegateDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleDocumentDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleCommentsDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleCreatedDateDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleAttributeCategoryDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleROMDDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleVersionCounterDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleDocumentTypeDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleOriginalFileNameDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleSourceDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handlePDFForProofingDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleFileSizeDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleApprovalStatusDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleApprovalCycleDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleRevisionDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleHas3DViewDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    /**
     * Called from compare when the file hashes differ, not from compareDocVersion.
     */
    void handleFileDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    void handleROMDRemoteDifference(DocVersion DocVersion1, DocVersion DocVersion2);

    /**
     * Abstract, so every implementation must decide which attribute values of a version are
     * compared by attribute ID.
     */
    List<DocVerAttrValue> getAttributeList(ProjectDocumentVersion source);
}

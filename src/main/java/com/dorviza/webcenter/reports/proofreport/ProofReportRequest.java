/*
 * Holds the options of one proof report request: which versions to include, language, approval and
 * annotation flags with their filters, annotation orientation, metadata pairs and the zoomins
 * flag. The version text is kept raw and parsed only when fetchSelectedVersion is called, so a bad
 * value fails then rather than when it is set.
 */
package com.dorviza.webcenter.reports.proofreport;

import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

public class ProofReportRequest implements Serializable {

	/**
	 * Serializable ProofReportRequest
	 */
	private static final long serialVersionUID = 1L;

	private boolean originalPdf;
	private String version;
	private String language;
	private String docVersionId;
	private boolean approvalDetails;
	private boolean annotationDetails;
	private AnnotationStatusFilter annotationStatusFilter;
	private AnnotationUserFilter annotationUserFilter;
	private String annotationOrientation;
	/**
	 * The list is stored and returned as the same reference, so later changes made by the caller
	 * show up here.
	 */
	private List<Pair<String, String>> metaData;
	private boolean onlyApprovalVersions;
	/**
	 * Starts true, while the other flags default to false, so a request that never calls
	 * setZoomins has it on.
	 */
	private boolean zoomins = true;

	public String getDocVersionId() {
		return docVersionId;
	}

	public void setDocVersionId(String docVersionId) {
		this.docVersionId = docVersionId;
	}

	public boolean isOriginalPdf() {
		return originalPdf;
	}

	public void setOriginalPdf(boolean originalPdf) {
		this.originalPdf = originalPdf;
	}


	/**
	 * Parses on every call: null gives CURRENT, latest in any case gives LATEST, and other text
	 * throws WebCenterRemoteException. Because the name is not get-prefixed, version is write-only
	 * as a JavaBeans property.
	 */
	public SelectedDocumentVersion fetchSelectedVersion() {
		return SelectedDocumentVersion.fromString(version);
	}


	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Wraps the stored value, so an unset or null language yields an empty Optional instead of
	 * null.
	 */
	public Optional<String> getLanguage() {
		return Optional.ofNullable(language);
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	public boolean isApprovalDetails() {
		return approvalDetails;
	}

	public void setApprovalDetails(boolean approvalDetails) {
		this.approvalDetails = approvalDetails;
	}

	public boolean isAnnotationDetails() {
		return annotationDetails;
	}

	public void setAnnotationDetails(boolean annotationDetails) {
		this.annotationDetails = annotationDetails;
	}

	public String getAnnotationOrientation() {
		return annotationOrientation;
	}

	public void setAnnotationOrientation(String annotationOrientation) {
		this.annotationOrientation = annotationOrientation;
	}

	public List<Pair<String, String>> getMetaData() {
		return metaData;
	}

	public void setMetaData(List<Pair<String, String>> metaData) {
		this.metaData = metaData;
	}

	public boolean isZoomins() {
		return zoomins;
	}

	public void setZoomins(boolean zoomins) {
		this.zoomins = zoomins;
	}

	public AnnotationStatusFilter getAnnotationStatusFilter() {
		return annotationStatusFilter;
	}

	public void setAnnotationStatusFilter(AnnotationStatusFilter annotationStatusFilter) {
		this.annotationStatusFilter = annotationStatusFilter;
	}

	public AnnotationUserFilter getAnnotationUserFilter() {
		return annotationUserFilter;
	}

	public void setAnnotationUserFilter(AnnotationUserFilter annotationUserFilter) {
		this.annotationUserFilter = annotationUserFilter;
	}

	public boolean isOnlyApprovalVersions() {
		return onlyApprovalVersions;
	}

	public void setOnlyApprovalVersions(boolean onlyApprovalVersions) {
		this.onlyApprovalVersions = onlyApprovalVersions;
	}


}

/*
 * Carries the data assembled for one proof report: project and document names, version ids,
 * download and approval details, metadata pairs, page dimensions, footer lines, logo settings and
 * a source PDF stream. It is a plain mutable bean whose getters and setters store and return the
 * same references they receive, so maps and lists handed in stay shared with the caller. Java
 * serialization writes every instance field except the PDF stream.
 */
package com.dorviza.webcenter.reports.proofreport;

import com.dorviza.webcenter.shared.util.Pair;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ProofReportDataModel implements Serializable {

	/**
	 * Serializable ProofReportDataModel
	 */
	private static final long serialVersionUID = 1L;
	private String projectName;
	private String docName;
	private String documentDescription;
	private String docVersionId;
	private String docId;
	private String downloadedOn;
	private String downloadedBy;
	private String approvalState;
	private String pdfDocVersionId;
	/**
	 * Keyed by Integer with String values. The map type is whatever the caller passed, so its
	 * ordering and serializability follow that instance.
	 */
	private Map<Integer, String> docVersionMap;
	private List<Pair<String, String>> metaData;
	/**
	 * Transient, so a deserialized copy has this set to null, and the stream must be set again
	 * before use.
	 */
	private transient InputStream originalPdfStream;
	/**
	 * Three levels: a String key, then an Integer key, then a list of Double values for each
	 * entry.
	 */
	private Map<String, Map<Integer, List<Double>>> documentPageDimensions;
	/**
	 * Exposed through isAnnotationDetails and setAnnotationDetails, so the bean property is
	 * annotationDetails.
	 */
	private boolean isAnnotationDetails;
	private List<String> footerLines;
	private boolean logoEnabled;
	private String logoUuid;

	/**
	 * Returns the stored map itself, not a copy, so changes made through it affect this model.
	 */
	public Map<Integer, String> getDocVersionMap() {
		return docVersionMap;
	}

	public void setDocVersionMap(Map<Integer, String> docVersionMap) {
		this.docVersionMap = docVersionMap;
	}

	public InputStream getOriginalPdfStream() {
		return originalPdfStream;
	}

	public void setOriginalPdfStream(InputStream originalPdfStream) {
		this.originalPdfStream = originalPdfStream;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocumentDescription() {
		return documentDescription;
	}

	public void setDocumentDescription(String documentDescription) {
		this.documentDescription = documentDescription;
	}

	public String getDocVersionId() {
		return docVersionId;
	}

	public void setDocVersionId(String docVersionId) {
		this.docVersionId = docVersionId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDownloadedOn() {
		return downloadedOn;
	}

	public void setDownloadedOn(String downloadedOn) {
		this.downloadedOn = downloadedOn;
	}

	public String getDownloadedBy() {
		return downloadedBy;
	}

	public void setDownloadedBy(String downloadedBy) {
		this.downloadedBy = downloadedBy;
	}

	public String getApprovalState() {
		return approvalState;
	}

	public void setApprovalState(String approvalState) {
		this.approvalState = approvalState;
	}

	public String getPdfDocVersionId() {
		return pdfDocVersionId;
	}

	public void setPdfDocVersionId(String pdfDocVersionId) {
		this.pdfDocVersionId = pdfDocVersionId;
	}

	public Map<String, Map<Integer, List<Double>>> getDocumentPageDimensions() {
		return documentPageDimensions;
	}

	public void setDocumentPageDimensions(Map<String, Map<Integer, List<Double>>> documentPageDimensions) {
		this.documentPageDimensions = documentPageDimensions;
	}

	public List<Pair<String, String>> getMetaData() {
		return metaData;
	}

	public void setMetaData(List<Pair<String, String>> metaData) {
		this.metaData = metaData;
	}

	public boolean isAnnotationDetails() {
		return isAnnotationDetails;
	}

	public void setAnnotationDetails(boolean isAnnotationDetails) {
		this.isAnnotationDetails = isAnnotationDetails;
	}

	public List<String> getFooterLines() {
		return footerLines;
	}

	public void setFooterLines(List<String> footerLines) {
		this.footerLines = footerLines;
	}

	public boolean getLogoEnabled() {
		return logoEnabled;
	}

	public void setLogoEnabled(boolean logoEnabled) {
		this.logoEnabled = logoEnabled;
	}

	public String getLogoUuid() {
		return logoUuid;
	}

	public void setLogoUuid(String logoUuid) {
		this.logoUuid = logoUuid;
	}

	/**
	 * Lists only some fields: metaData, footerLines, the logo settings and the PDF stream are left
	 * out, and maps print through their own toString.
	 */
	@Override
	public String toString() {
		return "ProofReportDataModel [projectName=" + projectName + ", docName=" + docName + ", documentDescription="
				+ documentDescription + ", docVersionId=" + docVersionId + ", docId=" + docId + ", downloadedOn="
				+ downloadedOn + ", downloadedBy=" + downloadedBy + ", approvalState=" + approvalState
				+ ", pdfDocVersionId=" + pdfDocVersionId + ", docVersionMap=" + docVersionMap + ", documentPageDimensions="
				+ documentPageDimensions + ", isAnnotationDetails=" + isAnnotationDetails + "]";
	}

}

/*
 * Groups what is needed to follow up a document's approval: the project's ID and name, the
 * document, one of its versions and a vector of submitted PageListUserApproval entries. It is a
 * plain holder whose strings start empty and whose objects start null.
 */
package com.dorviza.webcenter.src.root;

import java.util.Vector;

public class DocApprovalToFollowUp {
	
	private String projectID = "";
	private String projectName = "";
	private DocVersion docVersion = null;
	private Document document = null;
	/**
	 * Stays null until set; the setter stores the caller's vector itself, so later changes to that
	 * vector show here.
	 */
	private Vector<PageListUserApproval> submittedApprovalList = null;
	
	public DocApprovalToFollowUp() {
	}
	
	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}
	
	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	
	public DocVersion getDocVersion() {
		return docVersion;
	}
	
	public void setDocVersion(DocVersion docVersion) {
		this.docVersion = docVersion;
	}
	
	public Vector<PageListUserApproval> getSubmittedApprovalList() {
		return submittedApprovalList;
	}
	
	public void setSubmittedApprovalList(Vector<PageListUserApproval> submittedApprovalList) {
		this.submittedApprovalList = submittedApprovalList;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}

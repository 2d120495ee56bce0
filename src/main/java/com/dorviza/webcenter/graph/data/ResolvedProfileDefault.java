/*
 * Extends ProfileDefault with overridden setters that assign the protected underscore fields
 * directly, plus a flag for the automated artwork license.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;

public class ResolvedProfileDefault extends ProfileDefault {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive that defaults to false; only setHasAutomatedArtworkLicense changes it.
	 */
	private boolean hasAutomatedArtworkLicense;

	/**
	 * The value goes into _DefaultUserId, a field whose name differs from this setter's.
	 */
	@Override
	public void setDefaultUserTemplateId(String value) { // NOSONAR
		this._DefaultUserId = value;
	}

	@Override
	public void setViewerWorkspace(String value) { // NOSONAR
		this._ViewerWorkspace = value;
	}

	@Override
	public void setViewerWorkspaceUnregisteredUser(String value) { // NOSONAR
		this._ViewerWorkspaceUnregisteredUser = value;
	}

	/**
	 * Stores the parameter named flagValue into _ProjectDefaultPage.
	 */
	@Override
	public void setProjectDefaultsPage(String flagValue) { // NOSONAR
		this._ProjectDefaultPage = flagValue;
	}

	@Override
	public void setDocumentDefaultsPage(String defaultPageValue) {
		this._DocumentDefaultPage = defaultPageValue;
	}

	/**
	 * This override and each approval-information setter below write their matching underscore
	 * field and do nothing else.
	 */
	@Override
	public void setApprovalReasonsForRejectionListID(String listID) { // NOSONAR
		this._ApprovalReasonsForRejectionListID = listID;
	}

	@Override
	public void setAddApprovalInformation(String approvalInfo) {
		this._AddApprovalInformation = approvalInfo;
	}

	@Override
	public void setApprovalInformationOrientation(String infoOrientation) {
		this._ApprovalInformationOrientation = infoOrientation;
	}

	@Override
	public void setPrependApprovalInformation(String value) {
		this._PrependApprovalInformation = value;
	}

	@Override
	public void setApprovalInformationLocation(String location) {
		this._ApprovalInformationLocation = location;
	}

	@Override
	public void setApprovalInfoProjectAttributes(String projAttributes) {
		this._ApprovalInfoProjectAttributes = projAttributes;
	}

	@Override
	public void setApprovalInfoDocumentAttributes(String docAttributes) {
		this._ApprovalInfoDocumentAttributes = docAttributes;
	}

	public boolean hasAutomatedArtworkLicense() {
		return hasAutomatedArtworkLicense;
	}

	public void setHasAutomatedArtworkLicense(boolean hasAutomatedArtworkLicense) {
		this.hasAutomatedArtworkLicense = hasAutomatedArtworkLicense;
	}

}

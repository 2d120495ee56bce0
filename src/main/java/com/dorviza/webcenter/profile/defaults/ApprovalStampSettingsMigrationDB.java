/*
 * Copies six approval-stamp values from a ProfileDefault to their profile keys through the
 * inherited updateProfile helper, one call per key in a fixed order.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;

public class ApprovalStampSettingsMigrationDB extends ProfileDefaultDB {

	@Override
	public void update(AppContext ctx, ProfileDefault ap) throws SQLException {
		try {
			updateProfile(ctx, "WC_PDF_DOWNLOAD_APPROVAL", ap.getAddApprovalInformation());
			updateProfile(ctx, "WC_PDF_DOWNLOAD_LOCATION_COL", ap.getApprovalInformationLocation());
			updateProfile(ctx, "WC_PDF_APPROVALPAGE_FIRST", ap.getPrependApprovalInformation());
			updateProfile(ctx, "WC_PDF_DOWNLOAD_PAGE_ORIENTATION", ap.getApprovalInformationOrientation());
			updateProfile(ctx, "WC_PDF_PROJECT_ATTRIBUTES", ap.getApprovalInfoProjectAttributes());
			updateProfile(ctx, "WC_PDF_DOCUMENT_ATTRIBUTES", ap.getApprovalInfoDocumentAttributes());
		} catch (SQLException sqle) {
			// The first failing write stops the remaining ones; the SQLException becomes the cause
			// of a WebCenterRemoteException tagged as an unknown SQL error.
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Failed to update Approval Stamp Settings", sqle);
		}
	}
}

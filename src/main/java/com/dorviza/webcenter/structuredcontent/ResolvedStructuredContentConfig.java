/*
 * Extends the structured content configuration built from a ProfileDefault with a license flag. It
 * also adds setters that write resolved values into inherited wrapper fields: the saved search
 * ids, dashboard root and focus, comment resolving, and owner permission elevation. Each setter
 * only stores its value in the matching wrapper.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.typeaware.valuewrapper.BooleanValueWrapper;

public class ResolvedStructuredContentConfig extends StructuredContentConfig {

    private static final long serialVersionUID = 1L;

	/**
	 * Wrapped under the key "HAS_SCM_LICENSE" and false until setStructContentLicense is called,
	 * so hasScmLicense reports no license by default.
	 */
	private BooleanValueWrapper hasSCMLicense = new BooleanValueWrapper("HAS_SCM_LICENSE", false);
	
	public ResolvedStructuredContentConfig(ProfileDefault pd) {
		super(pd);
	}

	public boolean hasScmLicense() {
		return hasSCMLicense.get();
	}

	public void setStructContentLicense(boolean hasLicense) {
		hasSCMLicense.set(hasLicense);
	}

	public void setStructContentSavedSearchIDReuse(String id) {
		searchDocument.set(id);
	}

	public void setStructContentSavedSearchIDNew(String id) {
		searchDocumentNew.set(id);
	}

	public void setStructContentSavedSearchIDArtworkTemplate(String id) {
		searchArtworkTemplate.set(id);
	}

	public void setStructContentSavedSearchIDMappedArtworkTemplate(String id) {
		searchMappedArtworkTemplate.set(id);
	}

	public void setStructContentSavedSearchIDGraphic(String id) {
		searchGraphics.set(id);
	}

	public void setStructContentSavedSearchIDPCM(String id) {
		searchPCM.set(id);
	}

	public void setStructContentSavedSearchIDSegments(String id) {
		searchSegments.set(id);
	}

	public void setStructContentSavedSearchIDConref(String id) {
		searchConref.set(id);
	}

	public void setDashboardRoot(String root) {
		dashboardRoot.set(root);
	}

	public void setDashboardFocus(String focus) {
		dashboardFocus.set(focus);
	}
	
	public void setStructContentAllowResolveComments(String allowResolveComments) {
		this.allowResolveComments.set(allowResolveComments);
	}
	
	public void setStructContentOwnersPermissionElevation(String permissionElevation) {
		this.ownersPermissionElevation.set(permissionElevation);
	}

}

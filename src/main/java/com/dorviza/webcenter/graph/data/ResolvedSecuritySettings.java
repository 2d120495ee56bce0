/*
 * Adds two client-specific values to the security settings built from a profile default and the
 * download link settings: an approval password flag kept as its raw string, and a flag for the
 * forward action license. The constructor passes the first two arguments to the parent and stores
 * the other two through their setters.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.document.DownloadLinkSettingsConfig;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.SecuritySettings;

public class ResolvedSecuritySettings extends SecuritySettings {

    private static final long serialVersionUID = 1L;

    private String  approvalPasswordRequired;

    /**
     * Set if the client has the forward action license.
     */
    private boolean hasForwardActionLicense;

    public ResolvedSecuritySettings(ProfileDefault profDefault, DownloadLinkSettingsConfig linkSettings, String approvalPasswordRequired, boolean hasForwardActionLicense) {
        super(profDefault, linkSettings);

        this.setApprovalPasswordRequired(approvalPasswordRequired);
        this.setHasForwardActionLicense(hasForwardActionLicense);
    }

    /**
     * Only the text "1" counts as required, so null, an empty string, "0" or "true" all give
     * false.
     */
    public boolean isApprovalPasswordRequired() {
        return this.approvalPasswordRequired != null && this.approvalPasswordRequired.equalsIgnoreCase("1");
    }

    public void setApprovalPasswordRequired(String approvalPasswordRequired) {
        this.approvalPasswordRequired = approvalPasswordRequired;
    }

    public boolean hasForwardActionLicense() {
        return this.hasForwardActionLicense;
    }

    public void setHasForwardActionLicense(boolean value) {
        this.hasForwardActionLicense = value;
    }

}

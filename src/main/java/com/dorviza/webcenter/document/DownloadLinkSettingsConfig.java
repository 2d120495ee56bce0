/*
 * Holds download-link settings as typed properties, each stored under a fixed key with a default,
 * and exposes them through getters and setters. The link permission is a string flag, validity is
 * kept in milliseconds with day-based helpers, and three booleans gate thumbnail, email and
 * perspective links.
 */
package com.dorviza.webcenter.document;

import com.dorviza.webcenter.migration.compare.Constants;
import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.BooleanValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.LongValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.StringValueWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class DownloadLinkSettingsConfig extends TypeAwareProperties {

    private static final long serialVersionUID = 5264469741431423853L;

    /**
     * Computed in int arithmetic as 86,400,000, which fits in an int.
     */
    private static final long DAY_IN_MILLISECONDS = 1000 * 60 * 60 * 24;

    private final StringValueWrapper allowed = new StringValueWrapper("WC_DOWNLOAD_LINK_ALLOWED", "0");
    private final LongValueWrapper linkValidity = new LongValueWrapper("WC_DOWNLOAD_LINK_VALIDITY_DURATION", 1209600000L);

    private final BooleanValueWrapper thumbnailLinkAllowed = new BooleanValueWrapper("WC_THUMBNAIL_LINK_ALLOWED", false);
    private final BooleanValueWrapper emailLinkAllowed = new BooleanValueWrapper("WC_EMAIL_LINK_ALLOWED", false);
    private final BooleanValueWrapper perspectiveLinkAllowed = new BooleanValueWrapper("WC_PERSPECTIVE_LINK_ALLOWED", false);

    @Override
    protected List<AValueWrapper<?>> initValueWrappers() {
        // Returns all five wrappers to the TypeAwareProperties base class; a new wrapper field is
        // part of that list only if added here.
        return Arrays.asList(allowed, linkValidity, thumbnailLinkAllowed, emailLinkAllowed, perspectiveLinkAllowed);
    }

    /**
     * Falls back to "0" whenever the stored flag is not in the known permission set, so any
     * unexpected value reads as "0".
     */
    public String getDownloadLinkPermission() {
        String downloadLinkPermission = this.allowed.get();
        return Constants.LanguageTag.DOWNLOAD_LINKS_PERMISSIONS.contains(downloadLinkPermission)
                ? downloadLinkPermission
                : "0";
    }

    public void setDownloadLinkPermission(String flagValue) {
        this.allowed.set(flagValue);
    }

    public boolean isThumbnailLinkAllowed() {
        return this.thumbnailLinkAllowed.get();
    }

    public void setThumbnailLinkAllowed(boolean toggle) {
        this.thumbnailLinkAllowed.set(toggle);
    }

    public boolean isEmailLinkAllowed() {
        return this.emailLinkAllowed.get();
    }

    public void setEmailLinkAllowed(boolean toggle) {
        this.emailLinkAllowed.set(toggle);
    }

    public boolean isPerspectiveLinkAllowed() {
        return this.perspectiveLinkAllowed.get();
    }

    public void setPerspectiveLinkAllowed(boolean toggle) {
        this.perspectiveLinkAllowed.set(toggle);
    }

    public long getValidityDuration() {
        return this.linkValidity.get();
    }

    public void setValidityDuration(long duration) {
        this.linkValidity.set(duration);
    }

    public int getValidityDurationInDays() {
        // Integer division drops partial days: the default 1209600000 ms divided by 86,400,000
        // gives 14, and 1.5 days of milliseconds gives 1.
        return (int) (getValidityDuration() / DAY_IN_MILLISECONDS);
    }

    public void setValidityDurationInDays(int days) {
        // The int days value is widened to long before multiplying, so large day counts do not
        // overflow.
        this.linkValidity.set(days * DAY_IN_MILLISECONDS);
    }

    /**
     * Both checks read the raw stored flag, not the value filtered by getDownloadLinkPermission.
     */
    public boolean isDownloadLinkAllowed() {
       return Objects.equals(allowed.get(), "1");
    }
    
    public boolean isSecureDownloadLinkAllowed() {
       return Objects.equals(allowed.get(), "2");
    }
}

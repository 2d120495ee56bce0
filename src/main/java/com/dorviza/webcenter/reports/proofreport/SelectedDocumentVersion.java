/*
 * Names the version choices LATEST, CURRENT and ALL, and parses request text into them.
 */
package com.dorviza.webcenter.reports.proofreport;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

public enum SelectedDocumentVersion {
        LATEST,CURRENT, ALL;
    public static SelectedDocumentVersion fromString(String version) {
        try {
            // Null yields CURRENT and case is ignored; unknown or empty text becomes
            // WebCenterRemoteException.
            return version == null ? CURRENT : SelectedDocumentVersion.valueOf(version.toUpperCase());
        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Version field value is Invalid.");
        }
    }

}

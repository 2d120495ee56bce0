/*
 * Compares two global preference objects by letting their preference type choose a comparison
 * handler, which receives this comparator and reports through the handle methods below, one per
 * settings area. Objects of different preference types are not compared at all.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.dorviza.webcenter.src.root.NotificationSettings;
import com.dorviza.webcenter.src.root.PDFDownloadOptions;
import com.dorviza.webcenter.src.root.PasswordSettings;
import com.dorviza.webcenter.src.root.SecuritySettings;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;

public interface GlobalPreferencesComparator extends ConfigurationComparator<GlobalPreferences> {
    /**
     * When the two types differ nothing is reported, not even a difference. When they match, the
     * handler tied to that type gets both objects plus this comparator, so it can call whichever
     * handle method fits its settings area.
     */
    @Override
    default void compare(GlobalPreferences obj1, GlobalPreferences obj2) {
        GlobalPreferenceType type1 = obj1.getPreferenceType();
        GlobalPreferenceType type2 = obj2.getPreferenceType();

        if (type1 == type2) {
            type1.getComparisonHandler().compare(obj1, obj2, this);
        }
    }

    void handleSecuritySettings(SecuritySettings obj1, SecuritySettings obj2);

    void handleGeneralPreferences(ProfileDefault obj1, ProfileDefault obj2);

    void handleDocTypes(DocumentTypeSettings obj1, DocumentTypeSettings obj2);

    void handlePasswordSettings(PasswordSettings obj1, PasswordSettings obj2);

    void handleNotificationsSettings(NotificationSettings obj1, NotificationSettings obj2);

    void handleStructuredContentConfigs(ResolvedStructuredContentConfig obj1, ResolvedStructuredContentConfig obj2);

    void handlePCMConfigurations(ResolvedPCMConfiguration obj1, ResolvedPCMConfiguration obj2);

    void handlePDFDownloadOptions(PDFDownloadOptions obj1, PDFDownloadOptions obj2);
}

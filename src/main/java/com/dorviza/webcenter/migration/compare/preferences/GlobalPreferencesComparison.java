/*
 * Top-level comparison of two GlobalPreferences objects that fans out into eight sections: general
 * preferences, document types, security, password, notification settings, structured content, PCM
 * configuration and PDF download options. Each section owns one list collection, created with its
 * language tag and the field list of the comparison class that fills it. Each handler wraps the
 * two section objects in Optional. It passes them to the inherited addDifference together with the
 * section's collection and a constructor reference to the section's comparison class.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.GlobalPreferencesComparator;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.migration.compare.Constants;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.dorviza.webcenter.src.root.NotificationSettings;
import com.dorviza.webcenter.src.root.PDFDownloadOptions;
import com.dorviza.webcenter.src.root.PasswordSettings;
import com.dorviza.webcenter.src.root.SecuritySettings;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;

import java.util.Optional;

public class GlobalPreferencesComparison extends ConfigWithSubListsComparison<GlobalPreferences> implements GlobalPreferencesComparator {

    /**
     * Field initializers run after the super constructor returns and in declaration order, so the
     * eight collections are created in the order listed here.
     */
    private final DifferenceCollection generalPreferencesDifference =
            createListCollection(Constants.LanguageTag.GENERAL_PREFERENCES, GenericGeneralPreferencesComparison.fields);

    private final DifferenceCollection docTypesDifference =
            createListCollection(Constants.LanguageTag.DOC_TYPES, DocumentTypeSettingsComparison.fields);

    private final DifferenceCollection securitySettingsDifference =
            createListCollection(Constants.LanguageTag.SECURITY_SETTINGS, SecuritySettingsComparison.fields);

    private final DifferenceCollection passwordSettingsDifference =
            createListCollection(Constants.LanguageTag.PASSWORD_SETTINGS, PasswordSettingsComparison.fields);

    private final DifferenceCollection notificationSettingsDifference =
            createListCollection(Constants.LanguageTag.NOTIFICATION_SETTINGS, NotificationSettingsComparison.fields);

    /**
     * Structured content is filled by the WithLicense comparison, and its field list is taken from
     * that same class.
     */
    private final DifferenceCollection scmConfigsDifference =
            createListCollection(Constants.LanguageTag.STRUCTURED_CONTENT_CONFIGURATION, StructuredContentConfigWithLicenseComparison.fields);

    private final DifferenceCollection pcmConfigsDifference =
            createListCollection(Constants.LanguageTag.PCM_CONFIGURATION, PCMConfigurationComparison.fields);

    private final DifferenceCollection pdfDownloadOptionsDifference =
            createListCollection(Constants.LanguageTag.PDF_DOWNLOAD_OPTIONS, PDFDownloadOptionsComparison.fields);

    public GlobalPreferencesComparison(final GlobalPreferences source, final GlobalPreferences target) {
        super(source, target);
    }

    @Override
    public void handleGeneralPreferences(final ProfileDefault obj1, final ProfileDefault obj2) {
        // Uses GenericGeneralPreferencesComparison rather than GeneralPreferencesComparison, so
        // site host URLs and trusted domains are not compared at this level. Optional.of throws
        // NullPointerException if either ProfileDefault is null.
        addDifference(generalPreferencesDifference, Optional.of(obj1), Optional.of(obj2), GenericGeneralPreferencesComparison::new);
    }

    @Override
    public void handleDocTypes(final DocumentTypeSettings obj1, final DocumentTypeSettings obj2) {
        // As in every handler here, both arguments must be non-null because Optional.of rejects
        // null, so an absent section cannot be passed through these handlers.
        addDifference(docTypesDifference, Optional.of(obj1), Optional.of(obj2), DocumentTypeSettingsComparison::new);
    }

    @Override
    public void handleSecuritySettings(final SecuritySettings obj1, final SecuritySettings obj2) {
        addDifference(securitySettingsDifference, Optional.of(obj1), Optional.of(obj2), SecuritySettingsComparison::new);
    }

    @Override
    public void handlePasswordSettings(final PasswordSettings obj1, final PasswordSettings obj2) {
        addDifference(passwordSettingsDifference, Optional.of(obj1), Optional.of(obj2), PasswordSettingsComparison::new);
    }

    @Override
    public void handleNotificationsSettings(final NotificationSettings obj1, final NotificationSettings obj2) {
        addDifference(notificationSettingsDifference, Optional.of(obj1), Optional.of(obj2), NotificationSettingsComparison::new);
    }

    @Override
    public void handleStructuredContentConfigs(final ResolvedStructuredContentConfig obj1, final ResolvedStructuredContentConfig obj2) {
        addDifference(scmConfigsDifference, Optional.of(obj1), Optional.of(obj2), StructuredContentConfigWithLicenseComparison::new);
    }

    @Override
    public void handlePCMConfigurations(final ResolvedPCMConfiguration obj1, final ResolvedPCMConfiguration obj2) {
        addDifference(pcmConfigsDifference, Optional.of(obj1), Optional.of(obj2), PCMConfigurationComparison::new);
    }

    @Override
    public void handlePDFDownloadOptions(final PDFDownloadOptions obj1, final PDFDownloadOptions obj2) {
        addDifference(pdfDownloadOptionsDifference, Optional.of(obj1), Optional.of(obj2), PDFDownloadOptionsComparison::new);
    }

}

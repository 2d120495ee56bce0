/*
 * Pairs a getter that pulls one preference section out of GlobalPreferences with the
 * GlobalPreferencesComparator method that compares that section, and offers one shared instance
 * per section. compare extracts the section from both sides and, when both exist, hands them to
 * the comparator through the stored handler. The handler's first argument is the comparator, so an
 * unbound method reference such as GlobalPreferencesComparator::handleDocTypes fits
 * PreferenceHandler directly.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.GlobalPreferencesComparator;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;
import com.dorviza.webcenter.graph.data.ResolvedSecuritySettings;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.dorviza.webcenter.src.root.NotificationSettings;
import com.dorviza.webcenter.src.root.PDFDownloadOptions;
import com.dorviza.webcenter.src.root.PasswordSettings;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;

import java.io.Serializable;
import java.util.function.Function;

public class PreferenceComparisonHandler<T extends Serializable> {

    /**
     * Reads one section from a GlobalPreferences; a null result makes compare skip the section.
     */
    private final Function<GlobalPreferences, T> extractor;
    private final PreferenceHandler<T> handler;

    public PreferenceComparisonHandler(
            Function<GlobalPreferences, T> extractor,
            PreferenceHandler<T> handler
    ) {
        this.extractor = extractor;
        this.handler = handler;
    }

    /**
     * Shared handlers, one per preference section, holding only final fields; each is built in the
     * static block below from a getter and the matching comparator method.
     */
    public static final PreferenceComparisonHandler<ResolvedProfileDefault> GENERAL_PREFERENCES;
    public static final PreferenceComparisonHandler<DocumentTypeSettings> DOC_TYPES;
    public static final PreferenceComparisonHandler<PasswordSettings> PASSWORD_SETTINGS;
    public static final PreferenceComparisonHandler<ResolvedSecuritySettings> SECURITY_SETTINGS;
    public static final PreferenceComparisonHandler<NotificationSettings> NOTIFICATIONS;
    public static final PreferenceComparisonHandler<ResolvedStructuredContentConfig> STRUCTURED_CONTENT_CONFIGURATION;
    public static final PreferenceComparisonHandler<ResolvedPCMConfiguration> PCM_CONFIGURATION;
    public static final PreferenceComparisonHandler<PDFDownloadOptions> PDF_DOWNLOAD_OPTIONS;


    static {
        GENERAL_PREFERENCES = new PreferenceComparisonHandler<>(
                GlobalPreferences::getGeneralPreferences,
                GlobalPreferencesComparator::handleGeneralPreferences
        );

        DOC_TYPES = new PreferenceComparisonHandler<>(
                GlobalPreferences::getDocTypes,
                GlobalPreferencesComparator::handleDocTypes
        );

        PASSWORD_SETTINGS = new PreferenceComparisonHandler<>(
                GlobalPreferences::getPasswordSettings,
                GlobalPreferencesComparator::handlePasswordSettings
        );

        SECURITY_SETTINGS = new PreferenceComparisonHandler<>(
                GlobalPreferences::getSecuritySettings,
                GlobalPreferencesComparator::handleSecuritySettings
        );

        NOTIFICATIONS = new PreferenceComparisonHandler<>(
                GlobalPreferences::getNotifications,
                GlobalPreferencesComparator::handleNotificationsSettings
        );

        STRUCTURED_CONTENT_CONFIGURATION = new PreferenceComparisonHandler<>(
                GlobalPreferences::getStructuredContentConfigs,
                GlobalPreferencesComparator::handleStructuredContentConfigs
        );

        PCM_CONFIGURATION = new PreferenceComparisonHandler<>(
                GlobalPreferences::getPCMConfigurations,
                GlobalPreferencesComparator::handlePCMConfigurations
        );

        PDF_DOWNLOAD_OPTIONS = new PreferenceComparisonHandler<>(
                GlobalPreferences::getPdfDownloadOptions,
                GlobalPreferencesComparator::handlePDFDownloadOptions
        );
    }

    public void compare(
            GlobalPreferences obj1,
            GlobalPreferences obj2,
            GlobalPreferencesComparator comparator
    ) {
        T pref1 = extractor.apply(obj1);
        T pref2 = extractor.apply(obj2);

        // If either side lacks the section, the comparator is not called, so nothing is recorded
        // here for a section present on one side only; e.g. a null PCM configuration on the second
        // object skips handlePCMConfigurations entirely.
        if (pref1 != null && pref2 != null) {
            handler.accept(comparator, pref1, pref2);
        }
    }


    /**
     * Three-argument callback whose first argument is the comparator that receives the call,
     * followed by the two extracted sections.
     */
    @FunctionalInterface
    public interface PreferenceHandler<T> {

        void accept(GlobalPreferencesComparator comparator, T obj1, T obj2);
    }
}

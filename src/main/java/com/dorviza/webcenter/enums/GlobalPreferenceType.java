/*
 * Enumerates the global preference types, giving each a name, a string id, a display label, the
 * PreferenceComparisonHandler used for it and the ids of matching Events entries such as
 * onGeneralPreferencesChanged. Three static lookups resolve a type: findNameById uses a map built
 * on first use, findTypeByIdOrKey matches the constant name or the id, and findByEventId matches
 * one of a type's event ids. Each lookup throws WebCenterRemoteException with the INVALIDPARAMETER
 * tag when nothing matches.
 */
package com.dorviza.webcenter.enums;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.migration.compare.preferences.PreferenceComparisonHandler;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum GlobalPreferenceType {

    GENERAL_PREFERENCES("GENERAL_PREFERENCES", "00001_0000000001", "General Preferences", PreferenceComparisonHandler.GENERAL_PREFERENCES, "00001_0000000098"),
    DOC_TYPES("DOC_TYPES", "00001_0000000002", "Document Types", PreferenceComparisonHandler.DOC_TYPES, "00001_0000000172"),
    PASSWORD_SETTINGS("PASSWORD_SETTINGS", "00001_0000000003", "Password Settings", PreferenceComparisonHandler.PASSWORD_SETTINGS, "00001_0000000095"),
    SECURITY_SETTINGS("SECURITY_SETTINGS", "00001_0000000004", "Security Settings", PreferenceComparisonHandler.SECURITY_SETTINGS, "00001_0000000097"),
    NOTIFICATIONS("NOTIFICATIONS", "00001_0000000005", "Notifications", PreferenceComparisonHandler.NOTIFICATIONS, "00001_0000000099"),
    STRUCTURED_CONTENT_CONFIGURATION("STRUCTURED_CONTENT_CONFIGURATION", "00001_0000000006", "Structured Content Configuration", PreferenceComparisonHandler.STRUCTURED_CONTENT_CONFIGURATION, "00001_0000000184"),
    PCM_CONFIGURATION("PCM_CONFIGURATION","00001_0000000007","Packaging Content Configuration",PreferenceComparisonHandler.PCM_CONFIGURATION,"00001_0000000193"),
    /**
     * This is the only type with two event ids, and findByEventId returns it for either one.
     */
    PDF_DOWNLOAD_OPTIONS("PDF_DOWNLOAD_OPTIONS","00001_0000000008","PDF Download Options",PreferenceComparisonHandler.PDF_DOWNLOAD_OPTIONS,"00001_0000000247","00001_0000000248")

    ;

    private final String name;
    private final String id;
    private final String label;
    private final PreferenceComparisonHandler<?> comparisonHandler;
    private final String[] events;

    /**
     * findNameById fills this from values() when its check finds the map without values. Every
     * name field here equals its constant's own name, so the map yields the same string as name().
     */
    private static Map<String,String> idToNames;

    GlobalPreferenceType(String name, String id, String label, PreferenceComparisonHandler<?> comparisonHandler, String... events) {
        this.name = name;
        this.id = id;
        this.label = label;
        this.events = events;
        this.comparisonHandler = comparisonHandler;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String[] getEvents() {
        return this.events;
    }

    public PreferenceComparisonHandler<?> getComparisonHandler() {
        return comparisonHandler;
    }

    public static String findNameById(String id) {
        if (!CollectionUtils.checkForValue(idToNames)) {
           idToNames = Arrays.stream(values()).collect(Collectors.toMap(GlobalPreferenceType::getId, GlobalPreferenceType::getName));
        }

        String result = idToNames.get(id);
        if (!StringUtils.checkForValue(result)) {
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String.format("%s is an invalid Preference type ID", id));
        }

        return result;
    }

    /**
     * Matches the constant name or the id, both exactly. For example, "DOC_TYPES" and
     * "00001_0000000002" both return DOC_TYPES, while the label "Document Types" throws.
     */
    public static GlobalPreferenceType findTypeByIdOrKey(String value) {
        return Arrays.stream(values())
                .filter(type -> type.name().equals(value) || type.getId().equals(value))
                .findFirst()
                .orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String.format("%s is an invalid Preference type", value)) );
    }

    /**
     * Scans each type's events array in declaration order and returns the first type that lists
     * the id, so "00001_0000000248" returns PDF_DOWNLOAD_OPTIONS. An Events id outside the
     * preferences group throws.
     */
    public static GlobalPreferenceType findByEventId(String eventId) {
        return Arrays.stream(values())
                .filter(type -> Arrays.asList(type.getEvents()).contains(eventId))
                .findFirst()
                .orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String.format("No global preference type exists for this ID: %s", eventId)));
    }

}

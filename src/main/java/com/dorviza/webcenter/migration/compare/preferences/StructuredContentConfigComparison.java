/*
 * Compares two structured content configurations, one tag per saved search ID, dashboard setting
 * or permission flag. Each string-valued setting is passed through sanitizeValue, which maps "0"
 * to an empty value so the two forms compare as equal. The two flag settings are reduced to "is it
 * exactly 1" through the function form of addDifference. The class is generic so a subclass can
 * bind T to a richer config type, while the handlers accept the base StructuredContentConfig.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.comparator.StructuredContentConfigComparator;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.structuredcontent.StructuredContentConfig;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * T lets a subclass fix the config type for ConfigComparison, and the handler signatures still
 * take the base type.
 */
public class StructuredContentConfigComparison<T extends StructuredContentConfig> extends ConfigComparison<T>
        implements StructuredContentConfigComparator<T> {

    /**
     * These are the twelve tags used by the handlers below. A subclass concatenates them with its
     * own tags, so changing this list changes the subclass list too.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "SC_SAVED_SEARCH_ID_REUSE",
            "SC_SAVED_SEARCH_ID_NEW",
            "SC_SAVED_SEARCH_ID_ARTWORK_TEMPLATE",
            "SC_SAVED_SEARCH_ID_MAPPED_ARTWORK_TEMPLATE",
            "SC_SAVED_SEARCH_ID_GRAPHIC",
            "SC_SAVED_SEARCH_ID_PCM",
            "SC_SAVED_SEARCH_ID_SEGMENTS",
            "SAVED_SEARCH_ID_CONREF",
            "DASHBOARD_ROOT",
            "DASHBOARD_FOCUS",
            "SC_ALLOW_RESOLVE_COMMENTS",
            "SC_CONTENT_OWNERS_PERMISSION_ELEVATION"});

    public StructuredContentConfigComparison(T source, T target) {
        super(source, target);
    }

    @Override
    public void handleStructContentSavedSearchIDReuseDifference(StructuredContentConfig source, StructuredContentConfig target) {
        // Both sides are sanitized before comparing, so a source of "0" and a target of "" produce
        // equal values.
        String sourceValue = sanitizeValue(source.getStructContentSavedSearchIDReuse());
        String targetValue = sanitizeValue(target.getStructContentSavedSearchIDReuse());
        addDifference("SC_SAVED_SEARCH_ID_REUSE", sourceValue, targetValue);
    }

    @Override
    public void handleStructContentSavedSearchIDNewDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getStructContentSavedSearchIDNew());
        String targetValue = sanitizeValue(target.getStructContentSavedSearchIDNew());
        addDifference("SC_SAVED_SEARCH_ID_NEW", sourceValue, targetValue);
    }

    @Override
    public void handleStructContentSavedSearchIDArtworkTemplateDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getStructContentSavedSearchIDArtworkTemplate());
        String targetValue = sanitizeValue(target.getStructContentSavedSearchIDArtworkTemplate());
        addDifference("SC_SAVED_SEARCH_ID_ARTWORK_TEMPLATE", sourceValue, targetValue);
    }

    @Override
    public void handleStructContentSavedSearchIDMappedArtworkTemplateDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getStructContentSavedSearchIDMappedArtworkTemplate());
        String targetValue = sanitizeValue(target.getStructContentSavedSearchIDMappedArtworkTemplate());
        addDifference("SC_SAVED_SEARCH_ID_MAPPED_ARTWORK_TEMPLATE", sourceValue, targetValue);
    }

    @Override
    public void handleStructContentSavedSearchIDGraphicDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getStructContentSavedSearchIDGraphic());
        String targetValue = sanitizeValue(target.getStructContentSavedSearchIDGraphic());
        addDifference("SC_SAVED_SEARCH_ID_GRAPHIC", sourceValue, targetValue);
    }

    @Override
    public void handleStructContentSavedSearchIDPCMDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getStructContentSavedSearchIDPCM());
        String targetValue = sanitizeValue(target.getStructContentSavedSearchIDPCM());
        addDifference("SC_SAVED_SEARCH_ID_PCM", sourceValue, targetValue);
    }

    @Override
    public void handleStructContentSavedSearchIDSegmentsDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getStructContentSavedSearchIDSegments());
        String targetValue = sanitizeValue(target.getStructContentSavedSearchIDSegments());
        addDifference("SC_SAVED_SEARCH_ID_SEGMENTS", sourceValue, targetValue);
    }

    @Override
    public void handleStructContentSavedSearchIDConrefDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getStructContentSavedSearchIDConref());
        String targetValue = sanitizeValue(target.getStructContentSavedSearchIDConref());
        // Note this tag has no SC_ prefix, unlike the other saved search tags, and must match the
        // fields list exactly.
        addDifference("SAVED_SEARCH_ID_CONREF", sourceValue, targetValue);
    }

    @Override
    public void handleDashboardRootDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getDashboardRoot());
        String targetValue = sanitizeValue(target.getDashboardRoot());
        addDifference("DASHBOARD_ROOT", sourceValue, targetValue);
    }

    @Override
    public void handleDashboardFocusDifference(StructuredContentConfig source, StructuredContentConfig target) {
        String sourceValue = sanitizeValue(source.getDashboardFocus());
        String targetValue = sanitizeValue(target.getDashboardFocus());
        addDifference("DASHBOARD_FOCUS", sourceValue, targetValue);
    }

    @Override
    public void handleStructContentAllowResolveCommentsDifference(StructuredContentConfig source, StructuredContentConfig target) {
        // Passes a predicate instead of two values: "1" maps to true, while "0", null or any other
        // string maps to false.
        addDifference("SC_ALLOW_RESOLVE_COMMENTS", (config) -> "1".equals(config.getStructContentAllowResolveComments()));
    }

    @Override
    public void handleStructContentOwnersPermissionElevationDifference(StructuredContentConfig source, StructuredContentConfig target) {
        // Same exact "1" test as resolve comments, so no sanitizing is needed here.
        addDifference("SC_CONTENT_OWNERS_PERMISSION_ELEVATION", (config) -> "1".equals(config.getStructContentOwnersPermissionElevation()));
    }

    /**
     * Only "0" is replaced, so a value such as "00" or " 0" passes through unchanged and would
     * still differ from "".
     */
    private String sanitizeValue(String value){
        // A value of '0' is treated as an empty value.
        return StringUtils.valueEquals(value,"0") ? "" : value;
    }

}

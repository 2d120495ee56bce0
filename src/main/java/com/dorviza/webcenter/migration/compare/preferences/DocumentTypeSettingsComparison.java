/*
 * Compares document type settings at two levels: five system-wide boolean flags taken from each
 * side's DocTypeSystemConfig, and a sub list of per-type comparisons. compareDocumentType hands
 * each optional wrapper pair to the inherited compareSubItem. The overridden getSubItemLanguageKey
 * and getSubItemComparison supply the sub list key and the factory for the nested
 * DocTypeWrapperComparison. createDifferences registers both the flag keys and the per-type
 * ENABLED key.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.DocumentTypeSettingsComparator;
import com.dorviza.webcenter.doctypes.DocTypeSystemConfig;
import com.dorviza.webcenter.doctypes.DocTypeWrapper;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.migration.compare.ConfigWithSublistComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;

public class DocumentTypeSettingsComparison extends ConfigWithSublistComparison<DocumentTypeSettings, DocTypeWrapper> implements DocumentTypeSettingsComparator {

    public static final Collection<String> fields = ImmutableList.copyOf(new String[] {
            "DOC_AUTONAME_TYPE_SPECIFIC",
            "AUTONAME_DOC_IN_BLANK_PROJECT",
            "APPLY_TASK_TO_DOC_IN_BLANK_PROJECT",
            "APPLY_TASK_TO_DOC_VERSION_IN_BLANK_PROJECT",
            "APPLY_ATT_CAT_TO_DOC_IN_BLANK_PROJECT"});

    public DocumentTypeSettingsComparison(final DocumentTypeSettings source, final DocumentTypeSettings target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(fields);
        // ENABLED is added as well, so the collection also carries the field that the nested
        // per-type comparisons record.
        coll.addFields(DocTypeWrapperComparison.fields);
        return coll;
    }

    /**
     * Reads the flag from each side's system config and unboxes it with booleanValue, so a null
     * system config or a null Boolean throws NullPointerException. For example, true on source and
     * false on target is recorded as true versus false.
     */
    private void addGlobalDifference(final String languageKey, final Function<DocTypeSystemConfig, Boolean> valueFunction) {
        addDifference(languageKey,
                valueFunction.apply(source.getSystemConfig()).booleanValue(),
                valueFunction.apply(target.getSystemConfig()).booleanValue());
    }

    /**
     * Records nothing; the global settings are covered flag by flag by the five handlers that
     * follow.
     */
    @Override
    public void handleGlobalSettingsDifference(final DocumentTypeSettings source, final DocumentTypeSettings target) {
    }

    @Override
    public void handleDocAutonameTypeSpecificDifference(final DocumentTypeSettings source, final DocumentTypeSettings target) {
        addGlobalDifference("DOC_AUTONAME_TYPE_SPECIFIC", DocTypeSystemConfig::isDocAutonameTypeSpecific);
    }

    @Override
    public void handleAutonameDocInBlankProjectDifference(final DocumentTypeSettings source, final DocumentTypeSettings target) {
        addGlobalDifference("AUTONAME_DOC_IN_BLANK_PROJECT", DocTypeSystemConfig::isAutonameDocInBlankProject);
    }

    @Override
    public void handleApplyTaskToDocInBlankProjectDifference(final DocumentTypeSettings source, final DocumentTypeSettings target) {
        addGlobalDifference("APPLY_TASK_TO_DOC_IN_BLANK_PROJECT", DocTypeSystemConfig::applyTaskToDocInBlankProject);
    }

    @Override
    public void handleApplyTaskToDocVersionInBlankProjectDifference(final DocumentTypeSettings source, final DocumentTypeSettings target) {
        addGlobalDifference("APPLY_TASK_TO_DOC_VERSION_IN_BLANK_PROJECT", DocTypeSystemConfig::applyTaskToDocVersionInBlankProject);
    }

    @Override
    public void handleApplyAttCatToDocInBlankProjectDifference(final DocumentTypeSettings source, final DocumentTypeSettings target) {
        addGlobalDifference("APPLY_ATT_CAT_TO_DOC_IN_BLANK_PROJECT", DocTypeSystemConfig::applyAttCatToDocInBlankProject);
    }

    @Override
    public void compareDocumentType(final Optional<DocTypeWrapper> source, final Optional<DocTypeWrapper> target) {
        // The document type name is the extractor passed along with the two optional wrappers,
        // either of which may be empty.
        compareSubItem(source, target, dtw -> dtw.getDocType().getName());
    }

    @Override
    protected String getSubItemLanguageKey() {
        // Key under which the per-type sub list is recorded.
        return "DOC_TYPES_CONFIGURATION";
    }

    @Override
    protected ConfigComparison<DocTypeWrapper> getSubItemComparison(final DocTypeWrapper source, final DocTypeWrapper target) {
        // Builds the nested comparison for one wrapper pair.
        return new DocTypeWrapperComparison(source, target);
    }
}

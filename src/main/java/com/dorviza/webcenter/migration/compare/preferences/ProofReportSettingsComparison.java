/*
 * Records how two profile blobs differ in their proof report settings. Simple option differences
 * go under the PROOFREPORT_OPTIONS tag, through the inherited single-value addDifference. Custom
 * values are kept in their own list collection, which is built in the constructor and filled by
 * compareCustomValues. The comparator calls the handle and compare methods while it walks both
 * blobs.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.ProofReportSettingsComparator;
import com.dorviza.webcenter.enums.ProofReportCoverPageMetadata;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.profile.defaults.PDFProofReportSetting;
import com.dorviza.webcenter.src.root.ProfileDefaultBlob;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

/**
 * Compares the proof report settings.
 */
public class ProofReportSettingsComparison extends ConfigWithSubListsComparison<ProfileDefaultBlob> implements ProofReportSettingsComparator {

    /**
     * These are the two tags registered on the difference collection; the custom values tag also
     * names the sub-list collection below.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"PROOFREPORT_OPTIONS", "PROOFREPORT_CUSTOM_VALUES"});

    private final DifferenceCollection customValueDifferences;

    public ProofReportSettingsComparison(ProfileDefaultBlob source, ProfileDefaultBlob target) {
        super(source, target);
        // Built once per instance, so every compareCustomValues call adds to this same collection
        // rather than to the top-level one.
        customValueDifferences = createListCollection("PROOFREPORT_CUSTOM_VALUES", null);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();
        // The fields are added to whatever collection the superclass creates, so the two tags are
        // present even when no difference is found.
        coll.addFields(fields);
        return coll;
    }

    @Override
    public void handleCoverPageMetadataTypeDifferences(ProofReportCoverPageMetadata type1, ProofReportCoverPageMetadata type2) {
        // Stores the enum constant names, so both types must be non-null because name() is called
        // on each.
        addDifference("PROOFREPORT_OPTIONS", type1.name(), type2.name());
    }

    @Override
    public void compareCustomValues(Optional<PDFProofReportSetting.CustomValues> source, Optional<PDFProofReportSetting.CustomValues> target) {
        // Each pair is wrapped in a nested CustomValuesComparison and labelled by its order, so an
        // order of 3 gives the label "Order : 3".
        addDifference(customValueDifferences, source, target,
                CustomValuesComparison::new, s -> "Order : " + Integer.toString(s.getOrder()));
    }

}

/*
 * Records the approval stamp and proof report settings as two nested collections, each compared by
 * its own child comparison class. The compare methods receive profile default objects rather than
 * PDFDownloadOptions and wrap them in Optional.of under a constant key, so each collection holds
 * one entry for the pair.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.PDFDownloadOptionsComparator;
import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.PDFDownloadOptions;
import com.dorviza.webcenter.src.root.ProfileDefaultBlob;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class PDFDownloadOptionsComparison extends ConfigWithSubListsComparison<PDFDownloadOptions>
        implements PDFDownloadOptionsComparator {

    public static final Collection<String> fields;

    static {
        fields = ImmutableList.copyOf(new String[]{
                "APPROVAL_STAMP_SETTINGS",
                "PROOF_REPORT_SETTINGS"
        });
    }

    /**
     * Built from each child comparison's tag list and named after the matching entry in fields.
     */
    private final DifferenceCollection approvalStampSettingsDifferences = createListCollection("APPROVAL_STAMP_SETTINGS", ApprovalStampSettingsComparison.fields);
    private final DifferenceCollection proofReportSettingsDifferences = createListCollection("PROOF_REPORT_SETTINGS", ProofReportSettingsComparison.fields);

    public PDFDownloadOptionsComparison(PDFDownloadOptions source, PDFDownloadOptions target) {
        super(source, target);
    }

    @Override
    public void compareApprovalStampSettings(ResolvedProfileDefault obj1, ResolvedProfileDefault obj2) {
        // Optional.of throws NullPointerException on null, so both arguments must be non-null; the
        // constant key pairs the two sides as one item.
        addListDifference(
                approvalStampSettingsDifferences,
                Optional.of(obj1),
                Optional.of(obj2),
                ApprovalStampSettingsComparison::new,
                approvalStamp -> "APPROVAL_STAMP_SETTINGS"
        );
    }

    @Override
    public void compareProofReportSettings(ProfileDefaultBlob obj1, ProfileDefaultBlob obj2) {
        // Same shape as above, applied to the ProfileDefaultBlob proof report settings.
        addListDifference(
                proofReportSettingsDifferences,
                Optional.of(obj1),
                Optional.of(obj2),
                ProofReportSettingsComparison::new,
                proofReport -> "PROOF_REPORT_SETTINGS"
        );
    }

}

/*
 * Parses the PDF proof report settings stored as XML in two profile default blobs, then reports
 * differences in cover page metadata type, custom metadata values, footer lines, logo enabled
 * state and logo UUID. If either side does not parse into a settings object, nothing is reported.
 * Only the cover page type handler is abstract; the other handlers and the per-entry
 * compareCustomValues callback do nothing by default, so implementations override just the
 * differences they need. Custom values are checked twice, once as whole lists and once entry by
 * entry, keyed by their order number.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.enums.ProofReportCoverPageMetadata;
import com.dorviza.webcenter.profile.defaults.PDFProofReportSetting;
import com.dorviza.webcenter.src.root.ProfileDefaultBlob;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public interface ProofReportSettingsComparator extends ConfigurationComparator<ProfileDefaultBlob> {

    void handleCoverPageMetadataTypeDifferences(ProofReportCoverPageMetadata source, ProofReportCoverPageMetadata target);

    /**
     * Called with both full lists when they are not equal as a whole.
     */
    default void handleCustomMetadataValueDifference(List<PDFProofReportSetting.CustomValues> source, List<PDFProofReportSetting.CustomValues> target) {
    }

    default void handleFooterValueDifference(List<String> source, List<String> target) {
    }

    default void handleLogoEnabledStatusChange(boolean source, boolean target) {
    }

    default void handleLogoUuidChange(String source, String target) {
    }

    /**
     * Per-entry callback for custom values matched by order key; it takes Optionals, so an entry
     * may be absent on one side.
     */
    default void compareCustomValues(Optional<PDFProofReportSetting.CustomValues> source, Optional<PDFProofReportSetting.CustomValues> target) {
    }

    @Override
    default void compare(ProfileDefaultBlob source, ProfileDefaultBlob target) {
        PDFProofReportSetting pdfProofReportSetting1 = PDFProofReportSetting.fromXml(source.getValue());
        PDFProofReportSetting pdfProofReportSetting2 = PDFProofReportSetting.fromXml(target.getValue());
        // A null parse result on either side ends the comparison, so no handler is called at all.
        if (pdfProofReportSetting1 == null || pdfProofReportSetting2 == null) {
            return;
        }

        PDFProofReportSetting.CoverPageMetadata source1CoverPageMetadata = pdfProofReportSetting1.getCoverPageMetadata();
        PDFProofReportSetting.CoverPageMetadata source2CoverPageMetadata = pdfProofReportSetting2.getCoverPageMetadata();
        // Both parsed settings are expected to carry cover page metadata, since getType is called
        // on it directly.
        ProofReportCoverPageMetadata source1Type = source1CoverPageMetadata.getType();
        ProofReportCoverPageMetadata source2Type = source2CoverPageMetadata.getType();
        if (!Objects.equals(source1Type, source2Type)) {
            handleCoverPageMetadataTypeDifferences(source1Type, source2Type);
        }

        List<PDFProofReportSetting.CustomValues> source1CustomMetadataList = source1CoverPageMetadata.getCustomValues();
        List<PDFProofReportSetting.CustomValues> source2CustomMetadataList = source2CoverPageMetadata.getCustomValues();
        if (!Objects.equals(source1CustomMetadataList, source2CustomMetadataList)) {
            handleCustomMetadataValueDifference(source1CustomMetadataList, source2CustomMetadataList);
        }
        // Entries are paired by their order number as text, e.g. an entry with order 3 on each
        // side gets the key "3", and the two are handed to compareCustomValues together.
        CollectionUtils.compareCollections(source1CustomMetadataList, source2CustomMetadataList,
            s -> Integer.toString(s.getOrder()),
            this::compareCustomValues
        );

        List<PDFProofReportSetting.FooterLine> source1FooterList = pdfProofReportSetting1.getFooterLines();
        List<PDFProofReportSetting.FooterLine> source2FooterList = pdfProofReportSetting2.getFooterLines();
        if (!Objects.equals(source1FooterList, source2FooterList)) {
            // Footer lines are turned into their toString text before being passed on, so the
            // handler works with strings rather than FooterLine objects.
            handleFooterValueDifference(source1FooterList.stream().map(PDFProofReportSetting.FooterLine::toString).toList(), source2FooterList.stream().map(PDFProofReportSetting.FooterLine::toString).toList());
        }

        // Missing logo settings count as logo enabled, e.g. a source without logo settings against
        // a target whose logo is disabled yields handleLogoEnabledStatusChange(true, false).
        boolean source1IsLogoEnabled = true;
        if (pdfProofReportSetting1 != null && pdfProofReportSetting1.getLogoSettings() != null) {
            source1IsLogoEnabled = pdfProofReportSetting1.getLogoSettings().isEnabled();
        }

        boolean source2IsLogoEnabled = true;
        if (pdfProofReportSetting2 != null && pdfProofReportSetting2.getLogoSettings() != null) {
            source2IsLogoEnabled = pdfProofReportSetting2.getLogoSettings().isEnabled();
        }

        if (source1IsLogoEnabled != source2IsLogoEnabled) {
            handleLogoEnabledStatusChange(source1IsLogoEnabled, source2IsLogoEnabled);
        }

        // The UUID stays null when there are no logo settings.
        String source1Uuid = null;
        if (pdfProofReportSetting1.getLogoSettings() != null) {
            source1Uuid = pdfProofReportSetting1.getLogoSettings().getUuid();
        }
        String source2Uuid = null;
        if (pdfProofReportSetting2 != null && pdfProofReportSetting2.getLogoSettings() != null) {
            source2Uuid = pdfProofReportSetting2.getLogoSettings().getUuid();
        }

        // UUID changes are reported only when the target has the logo enabled. Differing UUIDs
        // with the target logo disabled produce no call, and a source without logo settings
        // against an enabled target that has a UUID reports (null, uuid).
        if (source2IsLogoEnabled && !Objects.equals(source1Uuid, source2Uuid)) {
            handleLogoUuidChange(source1Uuid, source2Uuid);
        }
    }
}

/*
 * Splits a comparison of two PDFDownloadOptions into two sub-comparisons, one for approval stamp
 * settings and one for proof report settings, and leaves each to the implementer.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;
import com.dorviza.webcenter.src.root.PDFDownloadOptions;
import com.dorviza.webcenter.src.root.ProfileDefaultBlob;

public interface PDFDownloadOptionsComparator extends ConfigurationComparator<PDFDownloadOptions> {

    void compareApprovalStampSettings(ResolvedProfileDefault obj1, ResolvedProfileDefault obj2);

    void compareProofReportSettings(ProfileDefaultBlob obj1, ProfileDefaultBlob obj2);

    /**
     * Both sub-comparisons always run and receive the extracted parts as they are, with no
     * equality check here, so each implementation must cope with parts that are equal or null.
     */
    default void compare(final PDFDownloadOptions obj1, final PDFDownloadOptions obj2) {
        compareApprovalStampSettings(obj1.getApprovalStampSettings(), obj2.getApprovalStampSettings());
        compareProofReportSettings(obj1.getProofReportSetting(), obj2.getProofReportSetting());
    }

}

/*
 * Compares two PDF proof report custom value sets with equals and reports any difference as their
 * string forms.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.profile.defaults.PDFProofReportSetting;

import java.util.Objects;

public interface CustomValuesComparator extends ConfigurationComparator<PDFProofReportSetting.CustomValues> {
    @Override
    default void compare(PDFProofReportSetting.CustomValues obj1, PDFProofReportSetting.CustomValues obj2) {
        if (!Objects.equals(obj1, obj2)) {
            // Both values must be non-null here, because toString is called on each.
            handleLabelValuePairDifference(obj1.toString(), obj2.toString());
        }
    }

    void handleLabelValuePairDifference(String value1, String value2);
}

/*
 * Compares the custom values of a PDF proof report setting, recording the label/value pair of each
 * side as one difference under PROOFREPORT_LABEL_VALUE_PAIR.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.CustomValuesComparator;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.profile.defaults.PDFProofReportSetting;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class CustomValuesComparison extends ConfigComparison<PDFProofReportSetting.CustomValues> implements CustomValuesComparator {

    public static final Collection<String> fields = ImmutableList.copyOf(new String[] {"PROOFREPORT_LABEL_VALUE_PAIR"});

    protected CustomValuesComparison(final PDFProofReportSetting.CustomValues source, final PDFProofReportSetting.CustomValues target) {
        super(source, target);
    }

    /**
     * The two pair strings are handed over exactly as the comparator supplies them, with no
     * parsing into a separate label and value.
     */
    @Override
    public void handleLabelValuePairDifference(final String labelValuePair1, final String labelValuePair2) {
        addDifference("PROOFREPORT_LABEL_VALUE_PAIR", labelValuePair1, labelValuePair2);
    }
}

/*
 * Holds an array of LabelEntry objects; the public constructor stores the given array itself, not
 * a copy.
 */
package com.dorviza.webcenter.search.model.dataobjects.functionvalues;

import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

public class FunctionValueTranslated implements FunctionValue {
    private static final long serialVersionUID = 8443229169832401742L;
    public final LabelEntry[] labelentries;

    public FunctionValueTranslated(LabelEntry[] labelentries) {
        this.labelentries = labelentries;
    }

    /**
     * Both factories build a one-entry array in the "JSP_Strings" group. The two-argument form
     * uses the optionally translated entry and passes fallback along with the tag.
     */
    public static FunctionValueTranslated translate(String labelTag) {
        return new FunctionValueTranslated(
                new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", labelTag)});
    }
    public static FunctionValueTranslated translate(String labelTag, String fallback) {
        return new FunctionValueTranslated(
                new LabelEntry[]{LabelEntry.makeOptionallyTranslatedStringLabelEntry("JSP_Strings", labelTag, fallback)});
    }
}

package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.io.Serializable;

public class SearchFieldDropdownEntry implements Serializable {

    private static final long serialVersionUID = 6903805288604076947L;

    public static final String VALUE = "value";

    /**
     * This is the label to display in the form.
     */
    private LabelEntry[] label = null;


    private ValueData data;

    /**
     * Constructor for a given label (that can be static or dynamic) and additional properties.
     * The additional properties are given as key/value pairs.
     */
    public SearchFieldDropdownEntry(LabelEntry label, String name, String id, String... additionalProps) {
        // The extra props must come in key/value pairs, so an odd count is rejected. The name may
        // be null.
        if (label == null || id == null || (additionalProps != null && additionalProps.length % 2 == 1)) {
            throw new IllegalArgumentException("Wrong arguments passed to SearchValueListEntry");
        }
        this.label = new LabelEntry[] { label };
        this.data = new ValueData();
        this.data.setValue("name", name);
        this.data.setValue("id", id);
        if (additionalProps != null) {
            for (int i = 0; i < additionalProps.length; i += 2) {
                this.data.setValue(additionalProps[i], additionalProps[i + 1]);
            }
        }
    }

    /**
     * Returns the label of this entry
     */
    public LabelEntry[] getLabel() {
        return label;
    }

    public ValueData getData() {
        return data;
    }

    public static final SearchFieldDropdownEntry makeNothingEntry() {
        // Empty label and empty ID, so it stands for a blank choice.
        return new SearchFieldDropdownEntry(LabelEntry.makeStaticStringLabelEntry(""), null, "");
    }

    public static final SearchFieldDropdownEntry makeFindEmptyEntry() {
        // The "EMPTY" ID selects searching for empty values; the class property is set for
        // styling.
        return new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "EMPTYKEYWORD_DROPDOWNLABEL"),
            null, "EMPTY", "class", "rf-value-empty");
    }
}

/*
 * Search criterion for a single checkbox, stored as "1" or "0" under the value key. Unchecked is
 * the default and counts as empty.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class PersonalToggleSearchCriterion extends SearchCriterion {
    private static final long serialVersionUID = -2155563870032021743L;
    private boolean checked = false;

    public PersonalToggleSearchCriterion(String name) {
        super(name);
    }
    @Override
    public boolean isEmpty() {
        // An unchecked box is treated as no criterion at all.
        return !checked;
    }
    
    @Override
    public boolean containsSmartName() {
        return false;
    }

    public boolean isCheckboxChecked() {
        return this.checked;
    }

    public void setCheckboxChecked(boolean value) {
        this.checked = value;
    }

    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // Written as "1" or "0" rather than a boolean string, and fromValueData compares against
        // "1".
        data.setValue("value",checked ? "1" : "0");
    }

    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // Only the exact string "1" sets checked; "0", "true", a missing value or anything else
        // clears it, with no exception.
        checked = "1".equals( data.getValue("value") );
    }

    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitPersonalToggleSearchCriterion(this, data);
    }

    public static final SearchDataEntryGenerator<SearchCriterion> generator = (new SearchDataEntryGenerator<SearchCriterion>() {
        @Override
        public SearchCriterion make(String fieldid) {
            // Factory that builds an unchecked, and therefore empty, criterion for the field id.
            return new PersonalToggleSearchCriterion(fieldid);
        }
    });
}

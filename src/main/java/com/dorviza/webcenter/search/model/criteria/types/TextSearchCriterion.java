/*
 * A single text value, optionally marked as coming from a dropdown, read and written as "value"
 * and "isDropdown" in a ValueData tree. The "isDropdown" key it always writes is what
 * QueryDropdownSearchCriterion.fromValueData looks for when it loads this layout into its query.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class TextSearchCriterion extends SearchCriterion {

    private static final long serialVersionUID = -2155563870032021743L;

    private SmartnameableString value = new SmartnameableString();
    private boolean isDropDownValue = false;

    public TextSearchCriterion(String name) {
        super(name);
    }

    @Override
    public SmartnameableString getValue() {
        // Returns the held object itself, so callers change the criterion by editing it.
        return value;
    }
    
    public boolean isDropDownValue() {
    	return isDropDownValue;
    }
    
    public void setDropDown(boolean isDropDownValue) {
    	this.isDropDownValue = isDropDownValue;
    }

    @Override
    public boolean isEmpty() {
        // Only the text decides emptiness; the dropdown flag does not count.
        return value.isEmptyString();
    }

    @Override
    public boolean containsSmartName() {
        return value.hasSmartname();
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        value.putIntoValueData(data,"value", features, origin);
        // Written as "true" or "false" every time, so the key is always present in the output.
        data.setValue("isDropdown", String.valueOf(isDropDownValue));
    }

    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        value.getFromValueData(data,"value", features, origin);
        // Only the exact string "true" sets the flag; a missing key, "TRUE" or any other text
        // clears it.
        isDropDownValue =  "true".equals(data.getValue("isDropdown"));
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitTextSearchCriterion(this, data);
    }

    public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {
        @Override
        public SearchCriterion make(final String fieldid) {
            return new TextSearchCriterion(fieldid);
        }
    };
}

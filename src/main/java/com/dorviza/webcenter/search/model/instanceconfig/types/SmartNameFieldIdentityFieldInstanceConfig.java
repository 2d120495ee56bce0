/*
 * Stores one smart name string for a field under the key "smartName", written by toValueData and
 * read back by fromValueData. An empty string is the fallback when reading. The class also
 * provides a visitor dispatch and a generator that creates instances by field id.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class SmartNameFieldIdentityFieldInstanceConfig extends SearchInstanceConfig {

    private static final String DATAKEY_SMARTNAME = "smartName";

    private static final long serialVersionUID = -5585169571700554169L;

    private String smartNameString;

    public SmartNameFieldIdentityFieldInstanceConfig(String fieldId) {
        super(fieldId);
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        data.setValue(DATAKEY_SMARTNAME, smartNameString);
    }

    /**
     * Declared protected here, unlike the public fromValueData overrides in the sibling config
     * types. A missing key reads as "", so the getter returns empty text after loading.
     */
    @Override
    protected void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        smartNameString = data.getValue(DATAKEY_SMARTNAME, "");
    }

    public String getSmartNameString() {
        return smartNameString;
    }

    /**
     * There is no null check, so a null set here is passed to setValue unchanged by toValueData.
     */
    public void setSmartNameString(String nameString) {
        smartNameString = nameString;
    }

    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
        @Override
        public SearchInstanceConfig make(String fieldid) {
            return new SmartNameFieldIdentityFieldInstanceConfig(fieldid);
        }
    };

    @Override
    public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
        return visitor.visitSmartNameFieldIdentityFieldInstanceConfig(this, data);
    }

}

/*
 * Stores how empty smart names are handled as one of three enum choices, defaulting to SHOWERROR.
 * It persists the choice as the constant's name under the key "handleemptysmartnames". toValueData
 * writes name() and fromValueData maps the text back with valueOf, so the stored text must match a
 * constant exactly.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class GlobalSmartNameSettingsInstanceConfig extends SearchInstanceConfig {

	private static final long serialVersionUID = -3027502595385122695L;
	public final static String HANDLEEMPTYSMARTNAMESOPTION = "handleemptysmartnames";
	public static enum HandleEmptySmartNames { SHOWERROR, REMOVESMARTNAME, EMPTYKEYWORD }
    private HandleEmptySmartNames handleEmptySmartnames = HandleEmptySmartNames.SHOWERROR;

    // for creation through the DataEntryGenerator
    public GlobalSmartNameSettingsInstanceConfig(String fieldId) {
        super(fieldId);
    }

    public HandleEmptySmartNames getHandleEmptySmartnames() {
        return handleEmptySmartnames;
    }

    /**
     * Rejecting null keeps the field non-null, so toValueData can call name() on it without a
     * check.
     */
    public void setHandleEmptySmartnames(HandleEmptySmartNames handleEmptySmartnames) {
        if( handleEmptySmartnames == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        this.handleEmptySmartnames = handleEmptySmartnames;
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features,
			SearchDataEntryOriginEnum origin) {

    	data.setValue(HANDLEEMPTYSMARTNAMESOPTION, handleEmptySmartnames.name());
		
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features,
			SearchDataEntryOriginEnum origin) {
		 // A missing key falls back to SHOWERROR's name. Text that matches no constant, such as a
		 // lowercase "showerror", makes Enum.valueOf throw IllegalArgumentException, and the
		 // previous setting stays in place.
		 handleEmptySmartnames = HandleEmptySmartNames.valueOf(data.getValue(HANDLEEMPTYSMARTNAMESOPTION, HandleEmptySmartNames.SHOWERROR.name()));
		 
	}

	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
        @Override
        public SearchInstanceConfig make(String fieldid) {
            return new GlobalSmartNameSettingsInstanceConfig(fieldid);
        }
    };

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitGlobalSmartNameSettingsInstanceConfig(this, data);
	}

}

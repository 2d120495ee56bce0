/*
 * Keeps an arbitrary ValueData for a field instead of typed properties. fromValueData stores the
 * result of ValueDataUtils.clone on the incoming data. toValueData writes the stored data into the
 * target by turning it into JSON and reading that JSON back through fromJSON.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;

public class BasicSearchInstanceConfig extends SearchInstanceConfig {
	private static final long serialVersionUID = 2501760893635092426L;

	public BasicSearchInstanceConfig(String fieldId) {
		super(fieldId);
	}

	/**
	 * Starts empty, so toValueData works even before any fromValueData call.
	 */
	private ValueData data = new ValueData();

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// The parameter data shadows the field: this.data is the source and data is the target.
		ValueDataUtils.fromJSON(data, ValueDataUtils.toJSON(this.data));
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		this.data = ValueDataUtils.clone(data);
	}

	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
		public SearchInstanceConfig make(String fieldid) {
			return new BasicSearchInstanceConfig(fieldid);
		}
	};

	/**
	 * Returns the stored object itself, so changes made through it appear in the next toValueData.
	 */
	public ValueData getValue() {
		return data;
	}

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitBasicSearchInstanceConfig(this, data);
	}

}

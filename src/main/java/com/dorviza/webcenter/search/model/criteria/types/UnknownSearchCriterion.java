/*
 * Keeps the raw ValueData of a criterion that has no dedicated class, so it can be read and
 * written back without being interpreted. Copies in both directions are a JSON round trip through
 * ValueDataUtils.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;

public class UnknownSearchCriterion extends SearchCriterion {

	private static final long serialVersionUID = -2155563870032021743L;
	
	private ValueData data = new ValueData();
	
	public UnknownSearchCriterion(String name) {
		super(name);
	}

    @Override
	public boolean isEmpty() {
        // Opaque data gives no basis for emptiness, so callers must not ask. This method and
        // containsSmartName always throw IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    public boolean containsSmartName() {
        throw new IllegalStateException();
    }

	@Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // Copies the stored content into the given data instead of handing out the internal
        // object.
        ValueDataUtils.fromJSON(data, ValueDataUtils.toJSON(this.data));
    }

    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
    	// Clearing first drops keys from an earlier read that the new data lacks.
    	this.data.clear();
        ValueDataUtils.fromJSON(this.data, ValueDataUtils.toJSON(data));
    }
    
	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
		return visitor.visitUnknownSearchCriterion(this, data);
	}

	public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {
	@Override
		public SearchCriterion make(final String fieldid) {
			return new UnknownSearchCriterion(fieldid);
		}
	};

}

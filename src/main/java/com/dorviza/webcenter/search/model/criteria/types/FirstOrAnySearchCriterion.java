/*
 * Holds a search text together with a Modus of FIRST, ANY or NONE. Under NONE the text is ignored:
 * it is not checked for emptiness or smart names, and it is not written or read. The modus is
 * stored under "modus" as the exact constant name, and a missing value reads back as FIRST.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

@SuppressWarnings("java:S1948")
public class FirstOrAnySearchCriterion extends SearchCriterion {

    private static final long serialVersionUID = 1L;
    public enum Modus { FIRST, ANY, NONE };

    /**
     * FIRST matches the fallback in fromValueData, so a fresh criterion and one read without a
     * modus agree.
     */
    private Modus modus = Modus.FIRST;
    private SmartnameableString value = new SmartnameableString();

    public FirstOrAnySearchCriterion(String name) {
        super(name);
    }

    /**
     * @return the mode
     */
    public Modus getModus() {
        return this.modus;
    }

    /**
     * @param modus the modus to set
     */
    public void setModus(Modus modus) {
        this.modus = modus;
    }

	@Override
	public SmartnameableString getValue() {
		return value;
	}	
	
    @Override
    public boolean isEmpty() {
        // NONE counts as non-empty even when the text is blank.
        if (modus == Modus.NONE) {
            return false;
        }
        return value.isEmptyString();
    }

	@Override
	public boolean containsSmartName() {
		if (modus == Modus.NONE) {
			return false;
		}
    	return value.hasSmartname();
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // Written as the exact constant name, since fromValueData passes the stored string
        // straight to the case-sensitive valueOf.
        data.setValue("modus", modus.toString());
		if (modus != Modus.NONE) {
			value.putIntoValueData(data, "value", features, origin);
		}
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
	    String modus = data.getValue("modus");
        // A missing modus, or one without a value, falls back to FIRST. Any other string goes to
        // valueOf, which throws for names such as "first" or "ALL".
        if (StringUtils.checkForValue(modus)) {
            this.modus = Modus.valueOf(modus);   
        }
        else {
            this.modus = Modus.FIRST;
        }
		// Under NONE the text is not read, so value keeps whatever it held before.
		if (this.modus != Modus.NONE) {
			value.getFromValueData(data, "value", features, origin);
		}
	}

	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
		return visitor.visitFirstOrAnySearchCriterion(this, data);
	}

    /**
     * Factory that builds an empty criterion in FIRST mode for a field id.
     */
    public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {

        @Override
        public SearchCriterion make(String fieldid) {
            return new FirstOrAnySearchCriterion(fieldid);
        }
    };

}

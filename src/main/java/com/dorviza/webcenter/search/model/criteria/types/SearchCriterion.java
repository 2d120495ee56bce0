package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;

public abstract class SearchCriterion extends SearchDataEntry implements Cloneable {
	private static final long serialVersionUID = 5564268170220362475L;

    public SearchCriterion(String fieldId) {
        super(fieldId);
    }

    public abstract boolean isEmpty();

    /**
     * Defaults to isEmpty; subclasses override when "no filter" differs from "nothing set".
     */
    public boolean isEmptyFilter() {
        return isEmpty();
    }

    public abstract boolean containsSmartName();

    /**
     * Gets the SmartnameableString which represents the value of this criterion or <code>null</code> if there is no
     * value. The returned SmartnameableString is modifiable. In a few rare cases, more than one value is represented by
     * this SearchCriterion; in these cases <code>null</code> is returned.
     * 
     * @return SmartnameableString
     */
    public SmartnameableString getValue() {
        return null;
    }
    
	public abstract <R, D> R visit(final SearchCriterionVisitor<R, D> visitor, D data);

	/**
	 * Shallow copy: mutable fields such as SmartnameableString values are shared with the
	 * original.
	 */
	@Override
	public SearchCriterion clone() {
		SearchCriterion searchCriterion = null;
		try {
			searchCriterion = (SearchCriterion)super.clone();
		} catch (CloneNotSupportedException e) {
		}

		return searchCriterion;
	}
}

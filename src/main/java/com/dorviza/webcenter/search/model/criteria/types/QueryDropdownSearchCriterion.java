/*
 * Holds a search value that is either free query text or a list of values picked from a dropdown,
 * joined by AND or OR. The query always goes under "query"; picks are written only when the query
 * is empty. Reading also accepts the "value" plus "isDropdown" layout that TextSearchCriterion
 * writes, and loads that value into the query.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryDropdownSearchCriterion extends SearchCriterion {

    private static final long serialVersionUID = -2155563870032021743L;

    public static enum Operator {
        AND, OR
    }
    
    private static final String VALUE_FIELD = "value";

    
    
    private SmartnameableString query = new SmartnameableString();
    private List<String> pick = new ArrayList<String>();
    /**
     * Defaults to OR and is written out only when there are two or more picks.
     */
    private Operator operator = Operator.OR;

    public QueryDropdownSearchCriterion(String name) {
        super(name);
    }

    public SmartnameableString getQuery() {
        return query;
    }

    /**
     * Returns the held list itself, so callers add or remove picks directly on it.
     */
    public List<String> getPicks() {
        return pick;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        // Null falls back to OR, so operator is never null and toValueData can call toString on
        // it.
        if (operator == null) operator = Operator.OR;
        this.operator = operator;
    }
    
    @Override
    public boolean isEmpty() {
        return query.isEmptyString() && pick.isEmpty();
    }

    @Override
    public boolean containsSmartName() {
        return query.hasSmartname();
    }

    @Override
    public SmartnameableString getValue() {
        return getQuery();
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin, SearchInformationProvider info) {
        query.putIntoValueData(data, "query", features, origin);
        // A criterion with both query text and picks writes only the query.
        if (query.isEmptyString() && !pick.isEmpty()) {
            for (String pickedvalue:pick) {
                ValueData pickObj = data.addNewItemToList("pick");
                if (origin == SearchDataEntryOriginEnum.STORAGE) {
                    pickObj.setValue(ValueDataUtils.XMLCONTENTFIELDNAME, pickedvalue);
                } else {
                    pickObj.setValue(VALUE_FIELD, pickedvalue);
                }
            }
            // For picks [a, b] with OR this adds two "pick" items, sets "value" to a and
            // "operator" to OR. A single pick [a] writes no operator, and reading it back yields
            // OR by default.
            data.setValue(VALUE_FIELD, pick.get(0));
            if (pick.size() > 1) data.setValue("operator", operator.toString());
        }
        
    }
    
    /** @deprecated use {@link #toValueData(ValueData, SearchFieldFeaturesInfo, SearchDataEntryOriginEnum, SearchInformationProvider)} */
    @Deprecated
    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        toValueData(data, features, origin, null);
    }

    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // Clearing first stops picks from an earlier read from piling up with the new ones.
        pick.clear();
        // The query path is taken when any of "query", "querySN" or "pick" is present, when
        // "isDropdown" is absent, or when neither "value" nor "valueSN" exists. Only
        // dropdown-flagged data with a value and none of those keys goes to the else branch.
        if ((data.getValueKeys().contains("query")
                || data.getValueKeys().contains("querySN")
                || data.getSubListKeys().contains("pick"))
            || !data.getValueKeys().contains("isDropdown")
            || (!data.getValueKeys().contains(VALUE_FIELD) && !data.getValueKeys().contains(VALUE_FIELD+"SN"))) {
            query.getFromValueData(data, "query", features, origin);
           
            if (query.isEmptyString()) {
                List<ValueData> pickeditems = data.getSubList("pick");
                if (pickeditems != null)
                	for (ValueData pickObj:pickeditems) {
                		String value = pickObj.getValue(VALUE_FIELD);
                		if (origin == SearchDataEntryOriginEnum.STORAGE) {
                			// Storage data keeps each pick under XMLCONTENTFIELDNAME, matching how
                			// toValueData wrote it.
                			value = pickObj.getValue(ValueDataUtils.XMLCONTENTFIELDNAME);
                		}
                        pick.add(value);
                }
                // A missing "operator" gives OR, and a name other than AND or OR makes valueOf
                // throw. When the query has text, the operator is left as it was.
                operator = Operator.valueOf(data.getValue("operator", Operator.OR.toString()));
            }
        } else {
            // Dropdown text data loads its "value" into the query, and the picks stay empty.
            query.getFromValueData(data, VALUE_FIELD, features, origin);
        }
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitQueryDropdownSearchCriterion(this, data);
    }

    public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {
    @Override
        public SearchCriterion make(final String fieldid) {
            return new QueryDropdownSearchCriterion(fieldid);
        }
    };
}

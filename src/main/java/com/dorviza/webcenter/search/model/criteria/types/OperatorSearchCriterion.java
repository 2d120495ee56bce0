/*
 * Search criterion holding a single AND/OR choice that is serialized under the operator key. AND
 * is the default and counts as empty, so only OR marks the criterion as set. Reading is lenient
 * about case and whitespace and keeps the current operator when the stored text matches no
 * constant.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class OperatorSearchCriterion extends SearchCriterion {

    private static final long serialVersionUID = 1186590277459724262L;

    public static enum Operator {
        AND, OR
    }
    
    /**
     * Never null: it starts as AND and setOperator rejects null.
     */
    private Operator operator = Operator.AND;
    
    public OperatorSearchCriterion(String name) {
        super(name);
    }
    
    public Operator getOperator() {
        return operator;
    }
    
    public void setOperator(Operator operator) {
        if (operator == null) {
            throw new IllegalArgumentException("operator cannot be null");
        }
        this.operator = operator;
    }
    
    @Override
    public boolean isEmpty() {
        // Because AND is the default, only OR counts as a set value.
        return this.operator == Operator.AND;
    }
    
    @Override
    public boolean containsSmartName() {
        return false;
    }
    
    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        data.setValue("operator", this.operator.toString());
    }
    
    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        String operatorStr = data.getValue("operator");
        try {
            // The input is trimmed and upper-cased, so " or " becomes OR; an unrecognized string
            // is swallowed, and the previous operator (AND unless set) stays.
            this.operator = Operator.valueOf(operatorStr.trim().toUpperCase());
        } catch (IllegalArgumentException ignored) {
        }
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitOperatorSearchCriterion(this, data);
    }
    
    public static final SearchDataEntryGenerator<SearchCriterion> generator = (new SearchDataEntryGenerator<SearchCriterion>() {
        @Override
        public SearchCriterion make(String fieldid) {
            return new OperatorSearchCriterion(fieldid);
        }
    });

}

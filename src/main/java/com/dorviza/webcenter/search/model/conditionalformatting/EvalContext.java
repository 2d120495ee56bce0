/*
 * Holds one data row, the search information provider and the client time zone, and turns a
 * field's cell into a flat list of strings for conditions to compare. getFieldValues finds the
 * field definition and reads a string from each cell value under the field's own value key, or
 * under the overrule key if one is given. It then expands that string according to the field's
 * rule type: split on pipes, extended with user assignees, stripped from HTML to text, or kept as
 * is. Every call returns a new ArrayList, so callers may add to the result.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.util.HTMLUtil;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.dataobjects.RFDataRow;
import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

public class EvalContext {

    private final RFDataRow itemInfo;
    private final SearchInformationProvider info;
    private final TimeZone clientTimezone;
    
    public EvalContext(RFDataRow itemInfo, SearchInformationProvider info, TimeZone clientTimezone) {
        this.itemInfo = itemInfo;
        this.info = info;
        this.clientTimezone = clientTimezone;
    }

    /**
     * Passes a null overrule key, so the field's own conditional formatting value key is used.
     */
    public Collection<String> getFieldValues(String fieldId) {
        return getFieldValues(fieldId, null);
    }
    
    /**
     * Returns an empty list when fieldId fails checkForValue, when the field is unknown, or when
     * the cell has no value list.
     */
    public Collection<String> getFieldValues(String fieldId, String overruleKey) {
        Collection<String> fieldValues = new ArrayList<String>();
        if (StringUtils.checkForValue(fieldId)) {
            SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
            if(field != null) {
                List<RFDataValue> leftFieldValueDatas = itemInfo.getDataCell(fieldId).getValues();
                if (leftFieldValueDatas == null) {
                    return fieldValues;
                }

                for (RFDataValue valueData : leftFieldValueDatas) {
                    // A non-empty overrule key replaces the field's configured key for every value
                    // in the cell.
                    String valueKey = field.getConditionalFormattingValueKey();
                    if(StringUtils.checkForValue(overruleKey)){
                    	valueKey = overruleKey; 
                    }
                    String fieldValue = valueData.getString(valueKey);
                    // Cell values that have no string under the key add nothing to the result.
                    if (fieldValue != null) {
                        Collection<String> values;
                        
                        if (ConditionType.TEXT_SPLITBYPIPE.equals(field.getConditionalFormattingRuleType()) || ConditionType.ENUM_SPLITBYPIPE.equals(field.getConditionalFormattingRuleType())) {

                            // The values are joined by " | "; split them into a list.
                            String[] multiValues = fieldValue.split("\\s\\|\\s");
                            // For example, "Red | Green | Blue" becomes ["Red","Green","Blue"].
                            // The separator needs whitespace on both sides, so "Red|Green" stays a
                            // single value.
                            values = Arrays.asList(multiValues);
                        } else if (field.getConditionalFormattingRuleType() == ConditionType.TEXT_USER) {
                            // Keeps the cell string. Then, for each "assignee" entry, it adds the
                            // string read with the same key from the nested "userassignee" object
                            // and from the entry itself, each only when checkForValue accepts it.
                            values = new ArrayList<String>();
                            values.add(fieldValue);
                            List<RFDataValue> subValueDatas = valueData.getSubList("assignee");
                            if (subValueDatas != null) {
                                for (RFDataValue subValueData : subValueDatas) {
                                    RFDataValue subsubValueData = subValueData.getObject("userassignee");
                                    if (subsubValueData != null) {
                                        String value = subsubValueData.getString(valueKey);
                                        if (StringUtils.checkForValue(value)) {
                                            values.add(value);
                                        }
                                    }
                                    String value = subValueData.getString(valueKey);
                                    if (StringUtils.checkForValue(value)) {
                                        values.add(value);
                                    }                                    
                                }
                            }
                        } else if (field.getConditionalFormattingRuleType() == ConditionType.HTML) {
                            values = new ArrayList<String>();
                            // Markup is reduced to plain text, so conditions compare against the
                            // visible text and not the tags.
                            values.add(HTMLUtil.getPlainTextFromHTML2(fieldValue));
                        } else {
                        	values = new ArrayList<String>();
                            values.add(fieldValue);
                        }
                        // Results from all values in the cell are merged, so a multi-valued cell
                        // yields one flat list.
                        fieldValues.addAll(values);
                    }
                }
            }
        }
        return fieldValues;
    }

    /**
     * Returns the Client timezone.
     */
	public TimeZone getClientTimezone() {
		return clientTimezone;
	}
}

/*
 * Holds a numeric search filter that is either an exact value with a tolerance or a range with a
 * greater-than and a less-than bound, plus a unit. The searchMode field picks which pair is live:
 * getters for the other pair return null, and isEmpty and containsSmartName look only at the live
 * pair. toValueData and fromValueData convert to and from ValueData in two layouts: a flat session
 * layout with "unit", "mode" and one key per value, and a storage layout that nests the live pair
 * under a list item named from xmlPrefix. Subclasses pass in the name, default unit and prefix.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;

public abstract class AbstractNumericSearchCriterion extends SearchCriterion {
    private static final long serialVersionUID = -2155463870032021743L;

    /**
     * Prefix for the storage list names; a prefix "x" gives "x_equals_criterion" and
     * "x_range_criterion".
     */
    private String xmlPrefix;

    public enum ModeEnum {EQUALS, RANGE};
    /**
     * Switching mode does not clear the other pair's values; they stay in their fields but are
     * hidden by the getters and skipped by toValueData.
     */
    protected ModeEnum searchMode = ModeEnum.EQUALS;

    protected SmartnameableString equals_value = new SmartnameableString();
    protected SmartnameableString equals_tolerance = new SmartnameableString();

    protected SmartnameableString range_gtValue = new SmartnameableString();
    protected SmartnameableString range_ltValue = new SmartnameableString();

    /**
     * Starts as defaultUnit; setUnit keeps it at the default for null or empty input, but
     * fromValueData assigns whatever "unit" the data holds.
     */
    protected String unit;
    private String defaultUnit;

    public AbstractNumericSearchCriterion( String name, String defaultUnit, String xmlPrefix) {
        super(name);
        this.unit = defaultUnit;
        this.defaultUnit = defaultUnit;
        this.xmlPrefix = xmlPrefix;
    }

    public ModeEnum getSearchMode()
    {
        return searchMode;
    }

    public void setSearchMode(ModeEnum targetMode)
    {
        searchMode = targetMode;
    }

    /**
     * Returns null outside EQUALS mode, so callers see only the pair that toValueData would write.
     */
    public SmartnameableString getEqualsValue()
    {
        if( searchMode == ModeEnum.EQUALS ) {
            return equals_value;
        } else {
            return null;
        }
    }
    public SmartnameableString getEqualsTolerance()
    {
        if( searchMode == ModeEnum.EQUALS ) {
            return equals_tolerance;
        } else {
            return null;
        }
    }

    /**
     * Returns null outside RANGE mode, matching the equals getters.
     */
    public SmartnameableString getRangeGreaterThanVal()
    {
        if( searchMode == ModeEnum.RANGE ) {
            return range_gtValue;
        } else {
            return null;
        }
    }
    public SmartnameableString getRangeLessThanVal()
    {
        if( searchMode == ModeEnum.RANGE ) {
            return range_ltValue;
        } else {
            return null;
        }
    }

    /**
     * True only when unit differs from the default; with default "m", a unit of "km" gives true
     * and setUnit("") brings it back to false.
     */
    public boolean hasUnit() {
        return !defaultUnit.equals(unit);
    }
    public String getUnit() {
        return unit;
    }
    /**
     * Null or empty input means no explicit unit, so the default is restored.
     */
    public void setUnit(String unit)
    {
        if( unit == null || unit.length() == 0 ) {
            this.unit = defaultUnit;
        } else {
            this.unit = unit;
        }
    }

    /**
     * Both values of the live pair must be empty; in RANGE mode with only the greater-than bound
     * filled this returns false.
     */
    @Override
    public boolean isEmpty() {
        if( searchMode == ModeEnum.EQUALS ) {
            return equals_value.isEmptyString() && equals_tolerance.isEmptyString();
        } else {
            return range_gtValue.isEmptyString() && range_ltValue.isEmptyString();
        }
    }

    @Override
    public boolean containsSmartName() {
        if( searchMode == ModeEnum.EQUALS ) {
            return equals_value.hasSmartname()  || equals_tolerance.hasSmartname();
        } else {
            return range_gtValue.hasSmartname() || range_ltValue.hasSmartname();
        }
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // Any origin other than STORAGE uses the flat session layout.
        if( origin != SearchDataEntryOriginEnum.STORAGE ) {
            // Session data

            data.setValue("unit", unit);
            // Written lowercase, "equals" or "range"; fromValueData upper-cases it again before
            // ModeEnum.valueOf.
            data.setValue("mode", searchMode.toString().toLowerCase());
            switch( searchMode ) {
                case EQUALS:
                    equals_value.putIntoValueData( data, "value", features, origin );
                    equals_tolerance.putIntoValueData( data, "tolerance", features, origin );
                    break;
                case RANGE:
                    range_gtValue.putIntoValueData( data, "gt_value", features, origin );
                    range_ltValue.putIntoValueData( data, "lt_value", features, origin );
                    break;
            }

        } else {
            // Storage
            data.setValue( "unit", unit);

            // Only the live pair is stored, inside one list item whose name tells the reader the
            // mode.
            switch( searchMode ) {
                case EQUALS:
                    // Each value gets its own child list item under the content field name; with
                    // prefix "x" this yields x_equals_criterion holding equals_value and tolerance
                    // items.
                    ValueData eqNode = data.addNewItemToList( xmlPrefix + "_equals_criterion");
                    equals_value.putIntoValueData( eqNode.addNewItemToList("equals_value"), ValueDataUtils.XMLCONTENTFIELDNAME, features, origin );
                    equals_tolerance.putIntoValueData( eqNode.addNewItemToList("tolerance"), ValueDataUtils.XMLCONTENTFIELDNAME, features, origin );
                    break;
                case RANGE:
                    ValueData rgNode = data.addNewItemToList( xmlPrefix + "_range_criterion");
                    range_gtValue.putIntoValueData( rgNode.addNewItemToList("greater_than_value"), ValueDataUtils.XMLCONTENTFIELDNAME, features, origin );
                    range_ltValue.putIntoValueData( rgNode.addNewItemToList("less_than_value"), ValueDataUtils.XMLCONTENTFIELDNAME, features, origin );
                    break;
            }
        }
    }

    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // The storage layout is read only when origin is STORAGE and no "mode" key exists; storage
        // data that carries "mode" goes through the session branch.
        if( origin == SearchDataEntryOriginEnum.STORAGE && data.getValue("mode") == null ) {
            // Storage

            unit = data.getValue("unit");

            // The equals list is checked first, so it wins if both lists are present; if neither
            // is present, mode and values stay as they were and only unit changes.
            if( data.getSubList(xmlPrefix + "_equals_criterion") != null ) {
                searchMode = ModeEnum.EQUALS;

                ValueData eqNode = ValueDataUtils.getSingleElementListData(data, xmlPrefix + "_equals_criterion");

                ValueData equals_value_data = ValueDataUtils.getSingleElementListData(eqNode, "equals_value");
                // A missing child item leaves that value as it was instead of clearing it.
                if( equals_value_data != null ) {
                    equals_value.getFromValueData(equals_value_data, ValueDataUtils.XMLCONTENTFIELDNAME, features, origin);
                }

                ValueData equals_tolerance_data = ValueDataUtils.getSingleElementListData(eqNode, "tolerance");
                if( equals_tolerance_data != null ) {
                    equals_tolerance.getFromValueData(equals_tolerance_data, ValueDataUtils.XMLCONTENTFIELDNAME, features, origin);
                }

            } else if( data.getSubList( xmlPrefix + "_range_criterion") != null ) {
                searchMode = ModeEnum.RANGE;

                ValueData rgNode = ValueDataUtils.getSingleElementListData(data, xmlPrefix + "_range_criterion");

                ValueData range_gtvalue_data = ValueDataUtils.getSingleElementListData(rgNode, "greater_than_value");
                if( range_gtvalue_data != null ) {
                    range_gtValue.getFromValueData(range_gtvalue_data, ValueDataUtils.XMLCONTENTFIELDNAME, features, origin);
                }

                ValueData range_ltvalue_data = ValueDataUtils.getSingleElementListData(rgNode, "less_than_value");
                if( range_ltvalue_data != null ) {
                    range_ltValue.getFromValueData(range_ltvalue_data, ValueDataUtils.XMLCONTENTFIELDNAME, features, origin);
                }
            }
        } else {
            // Session data

            unit = data.getValue("unit");

            // A missing "mode" gives a NullPointerException from toUpperCase and an unknown name
            // an IllegalArgumentException from valueOf; both are caught below.
            try {
                searchMode = ModeEnum.valueOf(data.getValue("mode").toUpperCase());
            } catch( IllegalArgumentException | NullPointerException e ) {
                // If the search mode is missing or unknown, fall back to equals search mode.
                searchMode = ModeEnum.EQUALS;
                // Returns before reading any values, so after the fallback the existing values of
                // both pairs stay unchanged.
                return;
            }

            // Reads only the keys of the chosen mode; keys of the other pair in the data are
            // ignored.
            switch( searchMode ) {
                case EQUALS:
                    equals_value.getFromValueData( data, "value", features, origin );
                    equals_tolerance.getFromValueData( data, "tolerance", features, origin );
                    break;
                case RANGE:
                    range_gtValue.getFromValueData( data, "gt_value", features, origin );
                    range_ltValue.getFromValueData( data, "lt_value", features, origin );
                    break;
            }
        }
    }
}

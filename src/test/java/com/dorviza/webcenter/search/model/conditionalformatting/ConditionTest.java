/*
 * Checks conditional-formatting conditions built the way stored setups build them: a condition is
 * made from its type and field ID, then filled from operator and value data. One test passes two
 * row rules through SearchModelUtilsShared and reads the row-rule result string it writes into
 * each row. The other test evaluates a date condition directly, with the same instant under two
 * time zones.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingConfiguration;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRule;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.RFDataRow;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.utils.SearchModelUtilsShared;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class ConditionTest {

    /**
     * The provider comes from an anonymous factory whose SearchConfigAPI overrides nothing; the
     * provider is for the "group" search, whose fields include db_name.
     */
    private final SearchInformationProvider info = new SearchInformationProviderFactory() {
        @Override
        public SearchConfigAPI getSearchConfigAPI() {
            return new SearchConfigAPI() {
            };
        }
    }.getSearchInformationProvider("group");

    /**
     * Every condition is filled as static, stored-origin data with identity field-ID remapping, so
     * the operator and value are taken as given.
     */
    private static Condition condition(ConditionType type, String fieldId, String operator, String value) {
        Condition condition = type.makeCondition(fieldId);
        ValueData data = new ValueData();
        data.setValue("operator", operator);
        data.setValue("value", value);
        data.setValue("static", "true");
        condition.fromValueData(data, SearchFieldFeaturesInfo.createWithNoFeatures(), SearchDataEntryOriginEnum.STORAGE,
                SearchDataEntry.RemapFieldIds.IDENTITY, null);
        return condition;
    }

    /**
     * The row holds a single db_name cell with one value, which is all the text rules read.
     */
    private static RFDataRow row(String groupName) {
        RFDataRow row = new RFDataRow();
        row.addCell("db_name").addValue().setValue("value", groupName);
        return row;
    }

    @Test
    void rowRulesAreEvaluatedOnEachRow() {
        SearchConditionalFormattingConfiguration config = new SearchConditionalFormattingConfiguration();
        config.getRowRules().getRules().add(new SearchConditionalFormattingRule(
                condition(ConditionType.TEXT, "db_name", "BEGINS_WITH", "Admin"), new Formatting()));
        config.getRowRules().getRules().add(new SearchConditionalFormattingRule(
                condition(ConditionType.TEXT, "db_name", "IS_EMPTY", ""), new Formatting()));

        RFDataRow admins = row("Administrators");
        SearchModelUtilsShared.addConditionalFormattingData(info, config, admins, TimeZone.getTimeZone("UTC"));
        RFDataRow editors = row("Editors");
        SearchModelUtilsShared.addConditionalFormattingData(info, config, editors, TimeZone.getTimeZone("UTC"));

        // The result holds one character per row rule, in rule order. "Administrators" begins with
        // "Admin" (1) and is not empty (0), giving "10". "Editors" matches neither rule, giving
        // "00".
        assertEquals("10", admins.getDataCell("conditionalformatting").getValues().get(0).getString("row"));
        assertEquals("00", editors.getDataCell("conditionalformatting").getValues().get(0).getString("row"));
    }

    @Test
    void dateConditionComparesDaysInClientTimezone() {
        // The date test uses the "cascadinglistconfig" provider rather than the group one for the
        // db_modDate field.
        SearchInformationProvider cascading = new SearchInformationProviderFactory() {
            @Override
            public SearchConfigAPI getSearchConfigAPI() {
                return new SearchConfigAPI() {
                };
            }
        }.getSearchInformationProvider("cascadinglistconfig");
        // 2024-03-01T23:30:00Z is already 2 March in Brussels
        RFDataRow row = new RFDataRow();
        // The date is stored as the instant's epoch milliseconds in decimal text.
        row.addCell("db_modDate").addValue().setValue("value", Long.toString(java.time.Instant.parse("2024-03-01T23:30:00Z").toEpochMilli()));
        Condition isOn = condition(ConditionType.DATE, "db_modDate", "IS_ON", "2024-03-02");

        // Brussels is one hour ahead of UTC at this instant, so 23:30 UTC is 00:30 on the next day
        // there and IS_ON holds. Evaluated in UTC, the same instant is still on the earlier day,
        // so the condition fails.
        assertTrue(isOn.eval(new EvalContext(row, cascading, TimeZone.getTimeZone("Europe/Brussels"))));
        assertFalse(isOn.eval(new EvalContext(row, cascading, TimeZone.getTimeZone("UTC"))));
    }
}

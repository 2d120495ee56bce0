/*
 * Gathers what a search setup uses and prepares it for display and storage. It collects the
 * distinct search fields a setup references, its smart names and the field ids in its conditional
 * formatting. It also formats doubles for display, copies a criterion onto another field, and
 * strips runtime links from setups and clusters. It also writes per-rule conditional formatting
 * results into a data row. All methods are static and share no state; collectUsedSearchFields
 * reuses collectAllFieldIdsInConditionalFormatting, and both cluster methods build on the
 * single-setup cleanup.
 */
package com.dorviza.webcenter.search.model.utils;

import com.dorviza.webcenter.renderfw.smartnames.SearchModelUsedSmartNamesVisitor;
import com.dorviza.webcenter.search.fields.FacetIdData;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.ActionEntry;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingConfiguration;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRule;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRules;
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchDisplayColumn;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.conditionalformatting.CellFormatting;
import com.dorviza.webcenter.search.model.conditionalformatting.Condition;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionalFormattingFieldIdCollector;
import com.dorviza.webcenter.search.model.conditionalformatting.EvalContext;
import com.dorviza.webcenter.search.model.conditionalformatting.ExternalCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.Formatting;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.RFDataRow;
import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.types.BlockSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.FacetSearchInstanceConfig;
import com.dorviza.webcenter.shared.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Being abstract, the class cannot be instantiated directly; every member is a static method.
 */
public abstract class SearchModelUtilsShared
{
    /**
     * Returns fields in first-seen order: display columns, design panel items, criteria, facet and
     * block instance configs, conditional formatting, then actions. Ids that do not resolve to a
     * field are skipped silently.
     */
    public static List<SearchField> collectUsedSearchFields(SearchInformationProvider info, SearchSetupInformation searchSetup)
    {
        List<SearchField> fields = new ArrayList<>();
        // Keyed by the resolved field's own id rather than the referenced string, so two
        // references resolving to the same field yield one entry.
        Set<String> fieldIdsFound = new HashSet<>();
        for (SearchDisplayColumn displayColumn : searchSetup.getDisplayColumns().getList())
        {
            String fieldId = displayColumn.getFieldId();
            SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
            if ((field != null) && !fieldIdsFound.contains(field.getFieldId()))
            {
                fieldIdsFound.add(field.getFieldId());
                fields.add(field);
            }
        }
        for (SearchDesignPanelItem designPanelItem : searchSetup.getDesignPanelItems().getList())
        {
            String fieldId = designPanelItem.getFieldId();
            SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
            if ((field != null) && !fieldIdsFound.contains(field.getFieldId()))
            {
                fieldIdsFound.add(field.getFieldId());
                fields.add(field);
            }
        }
        for (SearchCriterion criterion : searchSetup.getCriteriaList().getList())
        {
            String fieldId = criterion.getFieldId();
            SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
            if ((field != null) && !fieldIdsFound.contains(field.getFieldId()))
            {
                fieldIdsFound.add(field.getFieldId());
                fields.add(field);
            }
        }
        if (searchSetup.getInstancedFieldConfiguration() != null)
        {
            SearchInstancedFieldConfiguration ifc = searchSetup.getInstancedFieldConfiguration();
            // Facet ids are composite strings, so each is split first and only its actual field id
            // is looked up.
            for (Pair<String, FacetSearchInstanceConfig> pair : ifc.ofType(FacetSearchInstanceConfig.class))
            {
                for (String facetId : pair.getRight().getFacetsIds())
                {
                    FacetIdData facetIdData = info.getFields().splitFacetIdString(facetId);
                    String fieldId = facetIdData.getActualFieldId();
                    SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
                    if ((field != null) && !fieldIdsFound.contains(field.getFieldId()))
                    {
                        fieldIdsFound.add(field.getFieldId());
                        fields.add(field);
                    }
                }
            }
            for (Pair<String, BlockSearchInstanceConfig> pair : ifc.ofType(BlockSearchInstanceConfig.class))
            {
                String fieldId = pair.getRight().getBlockFieldId();
                // A block config without a block field id contributes nothing and skips the
                // lookup.
                if (fieldId != null)
                {
                    SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
                    // A block field already seen elsewhere is not added a second time.
                    if ((field != null) && !fieldIdsFound.contains(field.getFieldId()))
                    {
                        fieldIdsFound.add(field.getFieldId());
                        fields.add(field);
                    }
                }
            }
        }

        // Field ids referenced anywhere in the conditional formatting rules go through the same
        // lookup and deduplication as the other sources.
        Collection<String> fieldIds = collectAllFieldIdsInConditionalFormatting(searchSetup.getConditionalFormattingConfiguration());
        for (String fieldId : fieldIds)
        {
            SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
            if ((field != null) && !fieldIdsFound.contains(field.getFieldId()))
            {
                fieldIdsFound.add(field.getFieldId());
                fields.add(field);
            }
        }

        // Every pairing of action context and action type is queried, so an action registered
        // under any combination contributes its field.
        for(SearchFieldActionContext context : SearchFieldActionContext.values())
            for(SearchFieldActionType type : SearchFieldActionType.values())
            {
                for(ActionEntry actionEntry : searchSetup.getActionsList(context, type).getList())
                {
                    String fieldId = actionEntry.getFieldId();
                    SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
                    if ((field != null) && !fieldIdsFound.contains(field.getFieldId()))
                    {
                        fieldIdsFound.add(field.getFieldId());
                        fields.add(field);
                    }
                }

            }


        return fields;
    }


    /**
     * A fresh visitor is created per call, so no collected names carry over between searches.
     */
    public static Set<String> collectAllSmartNamesInSearch(SearchSetupInformation searchSetup)
    {
        final SearchModelUsedSmartNamesVisitor collector = new SearchModelUsedSmartNamesVisitor();

        return collector.getAllSmartnamesInSearch(searchSetup);
    }

    /**
     * A fresh collector per call keeps results from different configurations separate.
     */
    public static Collection<String> collectAllFieldIdsInConditionalFormatting(SearchConditionalFormattingConfiguration conditionalFormattingConfiguration)
    {
        final ConditionalFormattingFieldIdCollector collector =
            new ConditionalFormattingFieldIdCollector();

        return collector.getAllFieldIdsInConditionalFormatting(conditionalFormattingConfiguration);
    }


    /**
     * Fields with units get value-dependent decimals; unitless FLOAT fields get three and INT
     * fields none, unless the no_roundoff mode applies. Locale.ENGLISH keeps '.' as the decimal
     * separator whatever the default locale is.
     */
    public static String roundNumberForDisplay(SearchField field, double value, SearchFieldUnit.UseLocation userUnits)
    {
        boolean hasUnits = field.getUnits()!=null;
        // The no_roundoff mode only matters for fields without units, because the units branch
        // never reads it.
        boolean floatNoRoundoff = "no_roundoff".equals(field.getCustomProperty("float_decimals_mode")) && !hasUnits;

        // Double.toString is both the fallback result and the text scanned for leading zeros
        // below.
        String numberStr = ""+value;
        if (hasUnits)
        {
            // An integral value such as 2.0 prints as "2".
            if (value % 1.0 == 0)
            {
                numberStr = String.format(Locale.ENGLISH, "%.0f", value);
            } else
            {
                // Fractions strictly between -1 and 1 get three decimals for metric users and two
                // otherwise, so 0.5 becomes "0.500" or "0.50".
                if (value > -1.0 && value < 1.0)
                {
                    if (userUnits == SearchFieldUnit.UseLocation.UNIT_USER_METRIC)
                    {
                        numberStr = String.format(Locale.ENGLISH, "%.3f", value);
                    } else
                    {
                        numberStr = String.format(Locale.ENGLISH, "%.2f", value);
                    }
                } else
                {   // decimals shown = <number of leading zero digits after the decimal point> + 4, at most 10
                    // Only reached for non-integral values at or beyond ±1. NaN and Infinity also
                    // land here (Infinity % 1.0 is NaN), and their strings contain no '.', so they
                    // stay "NaN" or "Infinity".
                    int dpPos = numberStr.indexOf('.');
                    if (dpPos >= 0)
                    {
                        // get number of zero char from string for accuracy
                        dpPos++;
                        // For 12.0034 the text is "12.0034": two zeros follow the point, so numDP
                        // is 6 and the result is "12.003400".
                        int num0s = 0;
                        // The length check stops the scan on strings that end in zeros right after
                        // the point.
                        while (dpPos < numberStr.length() && numberStr.charAt(dpPos) == '0')
                        {
                            dpPos++;
                            num0s++;
                        }
                        int numDP = num0s + 4;
                        // The cap keeps values with many leading fractional zeros from being
                        // printed at excessive precision.
                        if (numDP > 10) numDP = 10;
                        numberStr = String.format(Locale.ENGLISH, "%." + numDP + "f", value);
                    }
                }
            }
        } else
        {
            // With no_roundoff, 0.1 stays "0.1" instead of becoming "0.100".
            if (!floatNoRoundoff)
            {
                // Data types other than FLOAT and INT keep the Double.toString form.
                if (field.getDataTypeForSortingAndAlignment() == SearchFieldDataType.FLOAT)
                {
                    numberStr = String.format(Locale.ENGLISH, "%.3f", value);
                } else if (field.getDataTypeForSortingAndAlignment() == SearchFieldDataType.INT)
                { // plain string conversion would use scientific notation for large values
                    // Formatter rounds half up here, so 2.5 prints as "3".
                    numberStr = String.format(Locale.ENGLISH, "%.0f", value);
                }
            }
        }
        return numberStr;
    }

    /**
     * Copies a criterion onto another field by serializing the old one with STORAGE origin and
     * reading it back into an empty criterion built for the new field. newFieldId must resolve to
     * a field, because the lookup result is used directly.
     */
    public static SearchCriterion deepCopyCriterion(SearchInformationProvider info, SearchFieldFeaturesInfo features,
                                                    SearchCriterion oldCriterion, String newFieldId)
    {
        SearchField field = info.getFields().findFieldInformationByFieldId(newFieldId);
        SearchCriterion newCriterion = field.makeEmptyJavaClassForRepresentingFilterValue();
        // The ValueData is the only link between the old and new criterion, so only what
        // toValueData writes reaches the copy.
        ValueData data = new ValueData();
        oldCriterion.toValueData(data, features, SearchDataEntryOriginEnum.STORAGE);
        newCriterion.fromValueData(data, features, SearchDataEntryOriginEnum.STORAGE, null, info.getFields());
        return newCriterion;
    }

    public static SearchSetupInformation cleanupResolvedSmartNames(SearchSetupInformation setup)
    {
        // When the setup came from resolving smart names, the resolving source's setup is returned
        // in its place; otherwise the argument itself comes back.
        return setup.getResolvingSource() != null ? setup.getResolvingSource().getSetup() : setup;
    }

    public static SearchSetupInformation cleanupRuntimeInformation(SearchSetupInformation setup)
    {
        // The clearing below applies to whichever object is returned, which is the caller's own
        // setup when there is no resolving source.
        setup = cleanupResolvedSmartNames(setup);
        setup.setSourceSavedSearch(null);
        return setup;
    }

    public static SetupInfoCluster cleanupResolvedSmartNames(SetupInfoCluster cluster)
    {
        // Builds a new cluster rather than editing the given one; children keep their keys but
        // their values are replaced by the cleaned setups.
        SetupInfoCluster updatedSetupInfoCluster = new SetupInfoCluster(cleanupResolvedSmartNames(cluster.getSetup()));

        for (Map.Entry<String, SearchSetupInformation> childSetup: cluster.getChildSetups().entrySet())
            updatedSetupInfoCluster.getChildSetups().put(childSetup.getKey(), cleanupResolvedSmartNames(childSetup.getValue()));

        return updatedSetupInfoCluster;
    }

    /**
     * Clears the saved-search link on the main setup and every child of the new cluster. Those
     * setups can be the original objects when no resolving source existed, so the input cluster's
     * setups may change too.
     */
    public static SetupInfoCluster cleanupRuntimeInformation(SetupInfoCluster cluster)
    {
        cluster = cleanupResolvedSmartNames(cluster);
        cluster.getSetup().setSourceSavedSearch(null);

        // Looking each entry up by its key reaches the same setup as the entry's value.
        for (Map.Entry<String, SearchSetupInformation> childSetup: cluster.getChildSetups().entrySet())
            cluster.getChildSetups().get(childSetup.getKey()).setSourceSavedSearch(null);

        return cluster;
    }

    /**
     * Adds a "conditionalformatting" cell and records one character per rule. "e" marks an
     * external condition that is not evaluated here, "1" a condition that evaluated true, and "0"
     * a false or missing condition. For three row rules where the second is external and the third
     * holds, "row" reads "0e1". With no row rules, the "row" key is never set.
     */
    public static void addConditionalFormattingData(SearchInformationProvider info, SearchConditionalFormattingConfiguration conditionalFormattingConfiguration, RFDataRow row, TimeZone clientTimezone) {
        SearchConditionalFormattingRules cellRules =  conditionalFormattingConfiguration.getCellRules();
        SearchConditionalFormattingRules rowRules =  conditionalFormattingConfiguration.getRowRules();
        RFDataValue conditionalFormatting = row.addCell("conditionalformatting").addValue();

        /*
            Evaluate rules
         */
        for(SearchConditionalFormattingRule conditionalFormattingRule : rowRules.getRules()) {
            Condition condition = conditionalFormattingRule.getCondition();
            String resultOfRule = "0";
            if (condition!= null && (condition instanceof ExternalCondition))
                resultOfRule = "e";
            else if (condition!= null && condition.eval(new EvalContext(row, info, clientTimezone))) {
                resultOfRule = "1";
            }

            // The empty default lets the first rule start the string, so the character at position
            // i belongs to row rule i.
            conditionalFormatting.setValue("row", conditionalFormatting.getString("row", "") + resultOfRule);
        }

        // Cell rules use the same encoding but append it under each field id the rule formats, so
        // a field's string holds characters only for rules that target that field.
        for(SearchConditionalFormattingRule conditionalFormattingRule : cellRules.getRules()) {
            Condition condition = conditionalFormattingRule.getCondition();
            String resultOfRule = "0";
            if (condition!= null && (condition instanceof ExternalCondition))
                resultOfRule = "e";
            else if (condition!= null && condition.eval(new EvalContext(row, info, clientTimezone))) {
                resultOfRule = "1";
            }

            Formatting formatting = conditionalFormattingRule.getFormatting();
            // Rules whose formatting is not a CellFormatting are evaluated but leave no trace in
            // the row.
            if (formatting!= null && (formatting instanceof CellFormatting)) {

                CellFormatting cellFormatting = ((CellFormatting) formatting);
                List<String> fieldIds = cellFormatting.getFieldIds();
                for(String fieldId : fieldIds) {
                    // A field id listed twice in one rule receives that rule's character twice.
                    conditionalFormatting.setValue(fieldId, conditionalFormatting.getString(fieldId, "") + resultOfRule);
                }
            }
        }
    }
}

/*
 * Serializes a search setup model into a JSONObject, with one key per section: features, layout
 * options, filters, filter panel, labels, columns, actions, sorting, dashboard, instanced field
 * configs, conditional formatting and saved-search source. The static write entry points resolve
 * the information provider for the model's search type and build a short-lived writer holding
 * provider, model and origin. They run the private write, which calls each section writer in a
 * fixed sequence, and then append any smart-name resolving source under "snsource" by reusing the
 * same writer with its model swapped. The origin steers everything: FRONTEND output carries every
 * section key even when empty, other origins omit empty or default-valued sections, and COMPARISON
 * output replaces field IDs with public field IDs where one exists. writeCluster repeats the whole
 * write for each of a cluster's child setups under "children".
 */
package com.dorviza.webcenter.search.model.io;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.searchconfig.IndexingOnlySearchConfigAPI;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.fields.SearchPublicFieldIdReverseLookupTypeEnum;
import com.dorviza.webcenter.search.model.ActionEntry;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRule;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRules;
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchDisplayColumn;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchLabelItem;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SearchSortingCriterion;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.SmartNameResolvingSourceSetup;
import com.dorviza.webcenter.search.model.conditionalformatting.Condition;
import com.dorviza.webcenter.search.model.conditionalformatting.Formatting;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writer for a SearchSetupInformation model that writes to a JSONObject
 */
public class SearchModelJsonWriter {

    /**
     * Used only to log JSON failures of single field instances in
     * writeInstancedFieldConfiguration; those instances are skipped rather than aborting the
     * write.
     */
    private static final Logger logger = LogMgr.getLogger(SearchModelJsonWriter.class);

    /**
     * Provider for the model's search type; the constructor checks that its type ID equals the
     * model's search type, and it is used for public field ID lookups and in every ValueData
     * conversion.
     */
    private SearchInformationProvider info;
    /**
     * Not final because writeSourceSmartNameSetup replaces it with the resolving source's setup
     * before writing that setup with the same writer.
     */
    private SearchSetupInformation model;
    /**
     * FRONTEND forces every section key to be written, COMPARISON switches field IDs to public
     * ones, and any origin other than FRONTEND adds the "v" key.
     */
    private SearchDataEntryOriginEnum origin;

    /**
     * Entry point to this class
     */
    public static void write(final SearchInformationProviderFactory factory, final SearchSetupInformation model,
                             final JSONObject modelJsonData, final SearchDataEntryOriginEnum origin) {
        // Picks the provider by the model's own search type, which the constructor then checks
        // against the provider's type ID.
        final SearchInformationProvider info = factory.getSearchInformationProvider(model.getSearchType());
        write(info, model, modelJsonData, origin);
    }

    /**
     * Entry point to this class
     */
    public static void write(final SearchInformationProvider info, final SearchSetupInformation model,
                             final JSONObject modelJsonData, final SearchDataEntryOriginEnum origin) {
        // The constructor throws IllegalStateException if the provider's type ID differs from the
        // model's search type.
        final SearchModelJsonWriter writer = new SearchModelJsonWriter(info, model, origin);
        writer.write(modelJsonData);
        // Must come after writer.write(modelJsonData): the smart-name step overwrites the writer's
        // model field, so the main model has to be fully written first.
        writeSourceSmartNameSetup(modelJsonData, model.getResolvingSource(), writer);
    }

    /**
     * Writes the cluster's base setup directly into modelJsonData, then each child setup into its
     * own object under "children", keyed by the child map's key; with no children there is no
     * "children" key. Each child goes through the full write entry point, so it gets its own
     * provider, its own type check and its own "snsource".
     */
    public static void writeCluster(final SearchInformationProviderFactory factory, final SetupInfoCluster cluster,
                                    final JSONObject modelJsonData, final SearchDataEntryOriginEnum origin) {
        //write base model
        write(factory, cluster.getSetup(), modelJsonData, origin);
        //write children if needed
        if (cluster.getChildSetups().size() > 0) {
            final JSONObject children = new JSONObject();
            // The children object is attached before it is filled; org.json keeps the reference,
            // so the children put into it below still appear in the output.
            modelJsonData.put("children", children);
            for (Map.Entry<String, SearchSetupInformation> entry : cluster.getChildSetups().entrySet()) {
                final JSONObject child = new JSONObject();
                write(factory, entry.getValue(), child, origin);
                children.put(entry.getKey(), child);
            }
        }
    }

    /**
     * Does nothing when the model has no resolving source. Otherwise it writes the source's setup
     * into "snsource" using the same writer, and so the same provider and origin, then adds
     * "snvalues", which maps each resolved smart name to a JSON array built from its stored value.
     */
    private static void writeSourceSmartNameSetup(final JSONObject modelJSONData,
                                                  final SmartNameResolvingSourceSetup sourceSetup,
                                                  final SearchModelJsonWriter writer) {
        if (sourceSetup == null)
            return; //no => stop
        //yes...
        final JSONObject source = new JSONObject();
        modelJSONData.put("snsource", source);
        //write source model
        writer.model = sourceSetup.getSetup(); //don't forget to set the source model in order for it to be written out
        // Runs the same section sequence as for the main model, including the lost-information
        // check, now against the source setup.
        writer.write(source);
        //write the smartname values
        final JSONObject smartnamesvalues = new JSONObject();
        source.put("snvalues", smartnamesvalues);
        // Iterates the map's keys in the map's own order and fetches each value again by key.
        for (final String sn : sourceSetup.getResolvedSmartNames().keySet()) {
            //noinspection unchecked
            smartnamesvalues.put(sn, new JSONArray(sourceSetup.getResolvedSmartNames().get(sn)));
        }
    }

    /**
     * Rejects a provider and model whose type IDs differ, so every section writer can rely on the
     * provider describing the model's search type.
     */
    private SearchModelJsonWriter(final SearchInformationProvider info, final SearchSetupInformation model,
                                  final SearchDataEntryOriginEnum origin) {
        if (!info.getTypeID().equals(model.getSearchType()))
            throw new IllegalStateException(
                    "The model has a different type than the search information provider");
        this.info = info;
        this.model = model;
        this.origin = origin;
    }

    /**
     * Serializes only the given criteria as a filters object, without the other sections and
     * without the lost-information check in write. The model supplies the features and the search
     * type for the type check. An empty list gives an empty object.
     */
    public static JSONObject writeCriteria(final List<SearchCriterion> filters,
                                           final SearchInformationProviderFactory factory,
                                           final SearchSetupInformation model,
                                           final SearchDataEntryOriginEnum origin) {
        final SearchInformationProvider info = factory
                .getSearchInformationProvider(model.getSearchType());
        final SearchModelJsonWriter writer = new SearchModelJsonWriter(info, model, origin);
        return writer.createCriteriaJSONObject(filters);
    }

    private void write(final JSONObject doc) {
        // Refuses to write when the provider's config API is indexing-only or the model reports
        // lost information, throwing IllegalStateException before anything is put into doc.
        if (info.getConfigApi() instanceof IndexingOnlySearchConfigAPI || model.getInformationWasLost())
            throw new IllegalStateException(
                    "Illegal State - doing this will lose information");

        // The "v" marker goes only into non-frontend documents.
        if (origin != SearchDataEntryOriginEnum.FRONTEND) {
            doc.put("v", "30");
        }
        doc.put("type", info.getBasePageName());

        // Each section writer reads only the model and adds its own key(s) to doc; none reads what
        // another section wrote.
        writeSearchFeatures(doc);

        writeLayoutOptions(doc);

        writeCriteria(doc);

        writeDesignPanelItems(doc);

        writeLabelItems(doc);

        writeDisplayColumns(doc);

        writeActionsList(doc);

        writeSortingCriteria(doc);

        writeDashboardConfiguration(doc);

        writeInstancedFieldConfiguration(doc);

        writeConditionalFormatting(doc);

        writeSource(doc);
    }

    /**
     * Translates the fieldId, so that if this writer is used in a comparison this will use public field IDs (using the info provider looks up the public field ids)
     */
    private String writeFieldIdentifier(String fieldId) {
        // Null passes through unchanged for every origin.
        if (fieldId == null)
            return null;

        // Only the COMPARISON origin translates. The public ID is looked up by NAME, and it is
        // used when StringUtils.checkForValue accepts it; otherwise the internal field ID is kept.
        // Every other origin writes the internal ID unchanged.
        if (origin == SearchDataEntryOriginEnum.COMPARISON) {
            //search for public field id
            final String publicFieldId = info.getFields()
                    .lookupPublicFieldIdByFieldId(fieldId, SearchPublicFieldIdReverseLookupTypeEnum.NAME);
            //if found, return it
            return StringUtils.checkForValue(publicFieldId)
                    ? publicFieldId
                    : //otherwise return the original field id
                    fieldId;
        } else {//not comparison -> write the field id as is
            return fieldId;
        }
    }

    private void writeSearchFeatures(final JSONObject doc) {
        final JSONObject obj = new JSONObject();
        try {//NOSONAR
            // Each flag is written for FRONTEND whatever its value, and for other origins only
            // when true. For example, a non-frontend model with smart names on and the other two
            // off gives {"smartnames":true}, and one with all three off gets no "features" key.
            if (origin == SearchDataEntryOriginEnum.FRONTEND || model.getFeatures().getUseSmartNames())
                obj.put("smartnames", model.getFeatures().getUseSmartNames());
            if (origin == SearchDataEntryOriginEnum.FRONTEND || model.getFeatures().getUseSpecialSearchCharacters())
                obj.put("advchars", model.getFeatures().getUseSpecialSearchCharacters());
            if (origin == SearchDataEntryOriginEnum.FRONTEND || model.getFeatures().getUseScoring())
                obj.put("scoring", model.getFeatures().getUseScoring());
            if (origin == SearchDataEntryOriginEnum.FRONTEND || !obj.keySet().isEmpty())
                doc.put("features", obj);
        } catch (JSONException e) {
            // JSON failures are rethrown as WebCenterRemoteException with the UNKNOWN_EXCEPTION
            // tag, the same pattern the other section writers use.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeLayoutOptions(final JSONObject doc) {
        try {//NOSONAR
            final JSONObject options = new JSONObject();
            // Walks every layout setting and writes only the ones that differ from their declared
            // default, keyed by the setting's XML ID; a data type not handled below aborts the
            // whole write with IllegalStateException.
            for (final SearchLayoutOptions.Setting setting : SearchLayoutOptions.Setting.values()) {
                final String key = setting.getXmlId();
                final SearchLayoutOptions.Setting.DataType dataType = setting.getDataType();
                if (dataType == SearchLayoutOptions.Setting.DataType.STRING) {
                    final String defaultValue = setting.getDefaultValue();
                    final String value = model.getLayoutOptions()
                            .getStringOption(setting);
                    // only set value if not equal to default value
                    if (!defaultValue.equals(value)) {
                        options.put(key, value);
                    }
                } else if (dataType == SearchLayoutOptions.Setting.DataType.BOOLEAN) {
                    // Boolean defaults are held as strings and only "1" counts as true. So with a
                    // default of "0", an option that is on writes true and an option that is off
                    // writes nothing.
                    final boolean defaultValue = setting.getDefaultValue()
                            .equals("1");
                    final boolean value = model.getLayoutOptions()
                            .getBooleanOption(setting);
                    // only set value if not equal to default value
                    if (value != defaultValue) {
                        options.put(key, value);
                    }
                } else if (dataType == SearchLayoutOptions.Setting.DataType.ANY) {
                    // Complex and sequence options have no default comparison: they are written
                    // whenever present, and sequences only when they are non-empty.
                    final ValueData value = model.getLayoutOptions().getComplexOption(setting);
                    if (value != null) {
                        final JSONObject valueDataJson = ValueDataUtils.toJSON(value);
                        options.put(key, valueDataJson);
                    }
                } else if (dataType == SearchLayoutOptions.Setting.DataType.STRINGARRAY) {
                    final List<String> value = model.getLayoutOptions().getSequenceOption(setting);
                    if (value != null && !value.isEmpty()) {
                        JSONArray itemSequenceArr = new JSONArray();
                        for (final String val : value) {
                            itemSequenceArr.put(val);
                        }
                        options.put(key, itemSequenceArr);
                    }
                } else {
                    throw new IllegalStateException("This setting is of an unknown DataType");
                }
            }
            // "options" is written for FRONTEND even when empty; for other origins only when at
            // least one setting was written.
            if (origin == SearchDataEntryOriginEnum.FRONTEND || options.keySet().size() > 0)
                doc.put("options", options);
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeCriteria(final JSONObject doc) {
        try {//NOSONAR
            // Filters are keyed by the written field identifier, so two criteria with the same
            // field ID, or mapped to the same public ID, leave only the later one in the object.
            final JSONObject criteria = createCriteriaJSONObject(this.model.getCriteriaList().getList());
            if (origin == SearchDataEntryOriginEnum.FRONTEND || !criteria.keySet().isEmpty())
                doc.put("filters", criteria);
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * Each criterion fills a fresh ValueData using the model's features, the origin and the
     * provider. That ValueData is serialized with ValueDataUtils.toJSON under the criterion's
     * written field identifier.
     */
    public JSONObject createCriteriaJSONObject(final List<SearchCriterion> criteriaToWrite) {
        final JSONObject criteria = new JSONObject();
        for (final SearchCriterion criterion : criteriaToWrite) {
            //use a single (predefined) value
            final ValueData data = new ValueData();
            criterion.toValueData(data, model.getFeatures(), origin, info);
            final JSONObject fieldValueObject = ValueDataUtils.toJSON(data);
            criteria.put(writeFieldIdentifier(criterion.getFieldId()), fieldValueObject);
        }
        return criteria;
    }

    private void writeDesignPanelItems(final JSONObject doc) {
        try {//NOSONAR
            final JSONArray designPanelItems = new JSONArray();
            final List<SearchDesignPanelItem> designPanelItemsInModel = model.getDesignPanelItems()
                    .getList();
            for (final SearchDesignPanelItem designPanelItemObj : designPanelItemsInModel) {
                final JSONObject object = new JSONObject();

                object.put("id", writeFieldIdentifier(designPanelItemObj.getFieldId()));
                // row & column
                final int row = designPanelItemObj.getRow();
                // A row or column of -1 is written as an empty string; any other value becomes its
                // decimal string, for example row 3 gives "3".
                object.put("row", row == -1 ? "" : "" + row);
                final int col = designPanelItemObj.getColumn();
                object.put("column", col == -1 ? "" : "" + col);
                // visibility
                object.put("visibility",
                        designPanelItemObj.getOriginalVisibility().getXmlValue());

                designPanelItems.put(object);
            }
            if (origin == SearchDataEntryOriginEnum.FRONTEND || designPanelItems.length() > 0)
                doc.put("filterpanel", designPanelItems);
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeLabelItems(final JSONObject doc) {
        try {//NOSONAR
            final JSONArray labelItems = new JSONArray();
            final List<SearchLabelItem> labelItemsInModel = model.getLabelItems().getList();
            for (final SearchLabelItem labelItemObj : labelItemsInModel) {
                final JSONObject object = new JSONObject();

                object.put("id", writeFieldIdentifier(labelItemObj.getFieldId()));
                object.put("label", labelItemObj.getLabel());
                // The translated label is added only for the frontend; other origins carry just
                // the raw label.
                if (origin == SearchDataEntryOriginEnum.FRONTEND)
                    object.put("translatedlabel", labelItemObj.getTranslatedLabel());

                labelItems.put(object);
            }
            if (origin == SearchDataEntryOriginEnum.FRONTEND || labelItems.length() > 0)
                doc.put("labels", labelItems);
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeDisplayColumns(final JSONObject doc) {
        try {//NOSONAR
            final JSONArray displayColumns = new JSONArray();
            final List<SearchDisplayColumn> displayColumnsInModel = model.getDisplayColumns()
                    .getList();
            for (final SearchDisplayColumn displayColumn : displayColumnsInModel) {
                final JSONObject object = new JSONObject();

                object.put("id", writeFieldIdentifier(displayColumn.getFieldId()));
                object.put("editable", displayColumn.isEditable());
                object.put("required", displayColumn.isRequired());
                object.put("sequence", displayColumn.getSequence());
                object.put("pinned", displayColumn.getPinned());
                object.put("visibility", displayColumn.getVisibilityMode().getXmlValue());

                displayColumns.put(object);
            }
            if (origin == SearchDataEntryOriginEnum.FRONTEND || displayColumns.length() > 0)
                doc.put("columns", displayColumns);
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeActionsList(final JSONObject doc) {
        try {//NOSONAR
            final JSONArray actionsList = new JSONArray();
            // Flattens the actions of every context and type pair into one array. Each entry is
            // tagged with its context and type names, and entries are grouped by context and then
            // by type, in enum declaration order.
            for (final SearchFieldActionContext context : SearchFieldActionContext.values())
                for (final SearchFieldActionType type : SearchFieldActionType.values()) {
                    final List<ActionEntry> actionsInModel = model.getActionsList(context, type).getList();
                    for (final ActionEntry actionEntry : actionsInModel) {
                        final JSONObject object = new JSONObject();

                        object.put("id", writeFieldIdentifier(actionEntry.getFieldId()));
                        object.put("sequence", actionEntry.getSequence());
                        object.put("context", context.toString());
                        object.put("type", type.toString());
                        object.put("section", actionEntry.getSection());

                        actionsList.put(object);
                    }

                    // The same array object is put under "actions" after each pair, so the key
                    // ends up holding every collected entry. For non-frontend origins the key
                    // appears only once at least one entry has been collected.
                    if (origin == SearchDataEntryOriginEnum.FRONTEND || actionsList.length() > 0)
                        doc.put("actions", actionsList);
                }
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeSortingCriteria(final JSONObject doc) {
        try {//NOSONAR
            final JSONArray sortingCriteria = new JSONArray();
            final List<SearchSortingCriterion> sortingCriteriaInModel = model
                    .getSortingCriteria().getList();
            // Sorting entries keep the model list's order; "order" and "number" are written as the
            // model reports them.
            for (final SearchSortingCriterion sortingCriterion : sortingCriteriaInModel) {
                final JSONObject object = new JSONObject();

                object.put("id", writeFieldIdentifier(sortingCriterion.getFieldId()));
                object.put("order", sortingCriterion.getOrder());
                object.put("number", sortingCriterion.getNumber());

                sortingCriteria.put(object);
            }
            if (origin == SearchDataEntryOriginEnum.FRONTEND || sortingCriteria.length() > 0)
                doc.put("sorting", sortingCriteria);
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeDashboardConfiguration(final JSONObject doc) {
        try {//NOSONAR
            // Only a model that reports a dashboard gets "dashboard_configuration", and this holds
            // for every origin, including FRONTEND. The value is whatever JSON configuration the
            // dashboard returns.
            if (model.getDashboardConfiguration().hasDashboard())
                doc.put("dashboard_configuration",
                        model.getDashboardConfiguration().getDashboard().getJSONConfiguration());
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeInstancedFieldConfiguration(final JSONObject doc) {
        final SearchInstancedFieldConfiguration ifc = model.getInstancedFieldConfiguration();
        try {//NOSONAR
            final JSONObject fieldInstanceDataMapJson = new JSONObject();
            // Instance IDs are sorted first, so "configs" is built in a stable order whatever the
            // set's iteration order.
            for (final String instanceId : orderedSet(ifc.getInstancedFieldIDs())) {
                // A JSONException for one instance is logged at SEVERE and that instance is left
                // out; the outer catch covers only the final put into doc.
                try {
                    final ValueData data = new ValueData();
                    // All configurations of one instance fill the same ValueData in list order,
                    // and the result is serialized once under the instance's written field
                    // identifier.
                    ifc.getFieldInstanceConfiguration(instanceId)
                            .forEach(config -> config.toValueData(data, model.getFeatures(), origin, info));
                    fieldInstanceDataMapJson.put(writeFieldIdentifier(instanceId), ValueDataUtils.toJSON(data));
                } catch (JSONException je) {
                    //log it and continue with the next instance
                    logger.log(Level.SEVERE, je.getMessage(), je);
                }
            }

            if (origin == SearchDataEntryOriginEnum.FRONTEND || !fieldInstanceDataMapJson.keySet().isEmpty())
                doc.put("configs", fieldInstanceDataMapJson);
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void writeConditionalFormatting(final JSONObject doc) {
        try {//NOSONAR
            // Rows and cells each get their own object. "conditional" is added when either one has
            // content or the origin is FRONTEND, so it may hold an empty "rows" or "cells" object
            // beside a filled one.
            final JSONObject conditionalFormattingConfiguration = new JSONObject();

            final JSONObject rowRulesJSONObject = new JSONObject();

            writeConditionalFormattingList(rowRulesJSONObject,
                    model.getConditionalFormattingConfiguration().getRowRules());

            conditionalFormattingConfiguration.put("rows", rowRulesJSONObject);

            final JSONObject cellRulesJSONObject = new JSONObject();
            writeConditionalFormattingList(cellRulesJSONObject,
                    model.getConditionalFormattingConfiguration().getCellRules());
            conditionalFormattingConfiguration.put("cells", cellRulesJSONObject);

            if (origin == SearchDataEntryOriginEnum.FRONTEND || !rowRulesJSONObject.keySet().isEmpty() || !cellRulesJSONObject.keySet().isEmpty())
                doc.put("conditional", conditionalFormattingConfiguration);
        } catch (JSONException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * Writes "rules" and "styles" together or not at all. Each rule becomes an object with
     * optional "condition" and "formatting" keys, and styles are keyed by style name in sorted
     * order.
     */
    private void writeConditionalFormattingList(final JSONObject doc,
                                                final SearchConditionalFormattingRules searchConditionalFormattingRules) {
        final JSONArray conditionalFormattingRules = new JSONArray();
        for (final SearchConditionalFormattingRule conditionalFormattingRule : searchConditionalFormattingRules
                .getRules()) {
            final JSONObject condFormatJSON = new JSONObject();

            final Condition cond = conditionalFormattingRule.getCondition();
            if (cond != null) {
                final ValueData condData = new ValueData();
                cond.toValueData(condData, model.getFeatures(), origin, info);
                // Set after toValueData so the condition carries its field ID in written form,
                // translated to a public ID for COMPARISON, under "fieldid" alongside the overrule
                // key.
                condData.setValue("fieldid", writeFieldIdentifier(cond.getFieldId()));
                condData.setValue("overruleKey", cond.getOverruleKey());
                final JSONObject conditionJSON = ValueDataUtils.toJSON(condData);

                condFormatJSON.put("condition", conditionJSON);
            }

            final Formatting formatting = conditionalFormattingRule.getFormatting();
            if (formatting != null) {
                // Formatting builds its own ValueData from origin and provider, whereas a
                // condition fills a supplied one and also receives the model's features.
                final JSONObject formattingJSON = ValueDataUtils.toJSON(formatting.toValueData(origin, info));
                condFormatJSON.put("formatting", formattingJSON);
            }
            // A rule with neither a condition nor a formatting is still written, as an empty
            // object.
            conditionalFormattingRules.put(condFormatJSON);
        }

        final JSONObject styles = new JSONObject();
        // Style keys are sorted so style entries are added in a stable order.
        for (final String key : orderedSet(searchConditionalFormattingRules.getStyles().keySet())) {
            final ValueData data = searchConditionalFormattingRules.getStyles().get(key).getData();
            final JSONObject dataObj = ValueDataUtils.toJSON(data);
            styles.put(key, dataObj);
        }

        if (origin == SearchDataEntryOriginEnum.FRONTEND || conditionalFormattingRules.length() > 0 || !styles.keySet().isEmpty()) {
            doc.put("rules", conditionalFormattingRules);
            doc.put("styles", styles);
        }
    }

    private void writeSource(final JSONObject doc) {
        // Written only when the model has a source saved search, for any origin including
        // FRONTEND; getA, getB and getC are written under "id", "scope" and "name".
        if (model.getSourceSavedSearch() != null) {
            final JSONObject source = new JSONObject();
            source.put("id", model.getSourceSavedSearch().getA());
            source.put("scope", model.getSourceSavedSearch().getB());
            source.put("name", model.getSourceSavedSearch().getC());
            doc.put("source", source);
        }
    }

    /**
     * Copies the set into a new list and sorts it in natural String order, so {"b","a","C"}
     * becomes ["C","a","b"] because uppercase letters sort before lowercase; the input set itself
     * is not reordered.
     */
    public static Collection<String> orderedSet(Set<String> setOfIds) {
        List<String> ordered = new ArrayList<>(setOfIds);
        Collections.sort(ordered);
        return ordered;
    }
}

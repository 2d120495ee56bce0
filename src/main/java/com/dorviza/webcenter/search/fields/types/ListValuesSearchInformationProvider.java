/*
 * Builds a database-backed search over the values of one list. init takes the list name from
 * basePageName, loads that list, and fills searcherConfigMap with its table, an optional CTE and
 * an optional faceting flag. It then registers two fields per list column, a text-only one and an
 * image one. init must run before getDefaultSearch or getExtraInfoFieldId, because both read
 * listcolumns and columnId, which only init sets.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.definition.QueryDefinition;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.PublicFieldIdEncoding;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

/**
 * This will produce searches that show the values in a given list.
 */

public class ListValuesSearchInformationProvider extends SearchInformationProviderOnDatabase {

    private static final Logger log = LogMgr.getLogger(ListValuesSearchInformationProvider.class);

    /**
     * The list name is given in the basepagename after its first underscore, so use <code>basePageName="prefix_mylist"</code>
     *
     * @param typeID
     * @param basePageName A prefix, an underscore and the name of a list
     */
    public ListValuesSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
        super(typeID, basePageName, pageTitle);
    }

    /**
     * Set in init. makeSearchField reads its object id, so the fields can only be built after the
     * list is loaded.
     */
    private WcList wcList;
    /**
     * Field id of the text-only variant of the first list column, for example "db_column_name".
     * getExtraInfoFieldId returns it.
     */
    private String columnId;
    /**
     * Column names in the order the list returns them. This order drives both field passes and the
     * default display columns.
     */
    List<String> listcolumns;

    @Override
    public void init(SearchConfigAPI configAPI) {
        this.configAPI = configAPI;

        boolean facetingShortcut = false;
        // A basePageName with no underscore is rejected below, so a list name can never be
        // resolved without the prefix.
        if (basePageName.contains("_")) {
            // Note: the name starts after the first underscore included. This allows underscores in the list name.
            String wcListName = basePageName.replaceFirst("^[^_]*_", "");
            // For "prefix_mylist~unique", the suffix is stripped before lookup, so list "mylist"
            // is loaded, and the faceting shortcut flag is set to "1" further down.
            if (wcListName.endsWith("~unique")) {
                facetingShortcut = true;
                wcListName = wcListName.substring(0, wcListName.length() - "~unique".length());
            }
            wcList = configAPI.getList(wcListName);
            if (wcList == null) throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "No such list");
            listcolumns = wcList.getListColumns();
            // The list needs at least one column, since get(0) on an empty column list throws
            // IndexOutOfBoundsException.
            columnId = getFieldIdForColumn(listcolumns.get(0));
        } else {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Please pass a list name");
        }

        // Database backing info
        searcherConfigMap = new HashMap<>();
        searcherConfigMap.put("searcherprop_tablename", wcList.getWcrDatabaseTable());
        // There is a CTE only when the list has a definition, that definition has a query
        // definition, and that has a query; otherwise no CTE key is stored.
        Optional<String> scriptedListCte = wcList.definition().flatMap(ListDefinition::getQueryDefinition).flatMap(QueryDefinition::getQuery);
        if (scriptedListCte.isPresent()) {
            // Only a leading, case-sensitive "WITH " is removed, so "WITH x AS (...)" is stored as
            // "x AS (...)".
            searcherConfigMap.put("searcherprop_cte", scriptedListCte.get().replaceFirst("^WITH ", ""));
        }
        searcherConfigMap.put("searcherprop_columnid", "NONE");
        searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.LISTVALUE.getIdentifyingChars());
        if (facetingShortcut) {
            searcherConfigMap.put("searcherprop_listsearchfacetingshortcut", "1");
        }

        fields = new SearchFields();

        SearchFieldGroup fixedFieldGroup = CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup();
        fields.addGroup(fixedFieldGroup);

        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
        fields.addGroup(fieldsgroup);

        // fields without images
        boolean includeImages = false;
        // First pass: only these text-only fields get a public SDK id.
        for (String columnName : listcolumns) {
            SearchField field = makeSearchField(columnName, includeImages);
            field.freeze();
            fieldsgroup.add(field);
            // Column "Name" maps to public id "listentry.column[Name]", with the name escaped by
            // PublicFieldIdEncoding, and to internal field "db_column_name".
            fieldsgroup.makeAvailableInPublicSearchSDK(getPublicIdForColumn(columnName), field.getFieldId());
        }

        // fields with images
        includeImages = true;
        // The second pass builds the image variants under "db_img_column_..." ids. The public SDK
        // ids stay with their text-only twins.
        for (String columnName : listcolumns) {
            SearchField field = makeSearchField(columnName, includeImages);
            field.freeze();
            fieldsgroup.add(field);
        }
    }

    public static String getPublicIdForColumn(String columnName) {
        // The column name is escaped so that brace characters inside it cannot end the bracketed
        // part early.
        return "listentry.column[" + PublicFieldIdEncoding.escapeStringBetweenBraces(columnName) + "]";
    }

    public static String getFieldIdForColumn(String columnName) {
        return getFieldIdForColumn(columnName, false);
    }

    public static String getFieldIdForColumn(String columnName, boolean includeImage) {
        // "~" becomes "_" and the result is lower-cased, so "Part~No" gives "db_column_part_no",
        // or "db_img_column_part_no" with images. Columns that differ only by case, or by "~"
        // versus "_", therefore get the same id.
        return "db_" + (includeImage ? "img_" : "") + "column_" + columnName.replace("~", "_").toLowerCase();
    }

    @Override
    public SearchInformationTypeEnum getInformationType() {
        return SearchInformationTypeEnum.LISTVALUE;
    }


    @Override
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
        // Shows the text-only field for every column, in list order. isPublicSDKSearch does not
        // change the result.
        SearchSetupInformation setup = new SearchSetupInformation(getTypeID());
        for (String column : listcolumns) {
            setup.addDisplayColumn(getFieldIdForColumn(column));
        }
        return setup;
    }


    @Override
    public String getExtraInfoFieldId() {
        return columnId;
    }

    /**
     * includeImage changes only the field id. The sort and search keys use the raw column name,
     * and every column gets the same label.
     */
    private SearchField makeSearchField(String columnName, boolean includeImage) {
        String fieldId = getFieldIdForColumn(columnName, includeImage);
        SearchField field = new SearchField(fieldId);

        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(columnName);
        field.setIndexSearchingKey(columnName);              //there is no prefix mechanism here = the search info itself should avoid conflicts in column names

        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, true));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_LISTVALUESNAME"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

        field.setUserConfigurableAsCanDisplay(true);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanSort(true);
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.LISTVALUE);
        // Ties each field to the list it was built from, through the list's object id.
        field.setCustomProperty("list_id", wcList.getObjectID());
        return field;
    }

}

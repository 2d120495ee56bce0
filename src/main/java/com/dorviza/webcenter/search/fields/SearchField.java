/*
 * Holds the configuration of one search field: index keys, cell renderers, filter and editor
 * plugins, facet, conditional formatting, labels, permission flags, actions and per-context
 * overrides. It is built up through setters and then frozen. Most setters call CheckIfFrozen,
 * which throws once freeze() has run, so configuration must be complete before freezing; a few
 * setters skip that check and still work afterwards. deriveInstanceSearchField freezes the field,
 * copies it through utilDuplicateField under a "~"-suffixed id, and freezes the copy. The copy
 * shares several objects with the source, such as the facet config, dropdown config, configurator
 * list, label array and external reference id lists.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.search.model.instanceconfig.types.SearchInstanceConfig;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Describes a field of the search: how it is indexed, displayed, filtered, sorted, edited and exported.
 * Once frozen, the configuration can no longer be changed through the guarded setters.
 */
public class SearchField implements Serializable
{
private static final long serialVersionUID = 2594191397412420366L;
	/**
	 * Base id of the field; instanced copies carry a "~" and instance number after it, and
	 * makeEmptyJavaClassForRepresentingCustomConfiguration checks instance ids against this value.
	 */
	private String fieldId;
	/**
	 * Starts equal to fieldId in the constructor, can then be changed on its own, and gets its own
	 * "~" suffix in deriveInstanceSearchField.
	 */
	private String sectionSpecificFieldId;
	/**
	 * Either null or a list; the single-key getters return only its first entry.
	 */
	private List<String> indexSortingKeys;
	private List<String> indexSearchingKeys;

	/**
	 * Default instancing type; setInstancingType falls back to it when given null.
	 */
	private SearchFieldInstancingType instancingType = SearchFieldInstancingType.SINGLE_INFORMATION_MULTI_CONFIGURATION;
	private boolean alwaysMakesSenseAsMultipleColumnsInTable = false;

	private SearchFieldSectionEnum section = SearchFieldSectionEnum.NORMAL;

	/**
	 * Renderer plugin per tag; the overloads without a tag read and write the "default" tag.
	 */
	private Map<String, String> cellDisplayTypes = new HashMap<>();
	private SearchFieldSDKRenderType cellDisplayTypeSDK = null;
	private SearchFieldExcelType cellDisplayTypeExcel = SearchFieldExcelType.NONE;

	/**
	 * Null until setLegacyExcelColumnDisplayOrder is called;
	 * compareLegacyExcelColumnDisplayOrderTo throws while either field's section is null.
	 */
	private SearchFieldExcelSection excelSection = null;
	/**
	 * Defaults to 0 and is only compared between fields in the same Excel section.
	 */
	private int excelOrderInSection;

	private String filterType = null;
	private String editorForFacetPicking = null;

	private String editorForInlineEditing = null;
	private String editorForBulkEditing = null;

	private String handlerForInlineEditing = null;

	/**
	 * Pairs of configurator type and scope; the one-argument add uses the scope "general".
	 */
	private List<Pair<String, String>> configuratorTypes = new ArrayList<Pair<String, String>>();
	/**
	 * While null, canBeUsedInConditionalFormattingRule returns false for any input.
	 */
	private ConditionType ruleType = null;
	private String valueKey = null;

	/**
	 * Base custom properties. setCustomProperties replaces null with a new ValueData, so this is
	 * never null.
	 */
	private ValueData displayOptions = new ValueData();
	/**
	 * Per-context overrides keyed by context name; a lookup here does not fall back to
	 * displayOptions.
	 */
	private Map<String, ValueData> displayOptionContextOverrides = new HashMap<>();

	private SearchFieldGroupTag fieldTag = null;

	private SearchCriterionConfig searchCriterionConfig = null;

	/**
	 * Starts with BASIC. The setter ignores null or empty input and the adder ignores null, so the
	 * list is never empty; one empty instance config is made per entry.
	 */
	private List<SearchInstanceConfigDataTypeEnum> searchInstanceConfigDataTypes = new ArrayList<>(
			Collections.singleton(SearchInstanceConfigDataTypeEnum.BASIC));

	// the label
	private LabelEntry[] label = new LabelEntry[0];
	// label used for finding the field in a dropdown; null falls back to the label
	private LabelEntry[] customLabelEntries = null;

	private String icon = null;
	private boolean isExcelCellMultiline = false;

	private SearchFieldUnit units = null;
	private SearchFieldDropdownConfig dropdownConfig = new SearchFieldDropdownConfig();

	private SearchFieldDataType dataType = SearchFieldDataType.NONE;
	private Map<SearchFieldDatabaseReference, List<String>> externalReferences = new HashMap<>();
	private String batchActionFieldId = null;
	private SearchFieldDataDescription dataDescription = new SearchFieldDataDescription();

	// previewers
	private List<String> previewers = new ArrayList<>();

	/**
	 * Empty until the first addIndexFilteringRequiresJoin, because the list is created lazily on
	 * that call.
	 */
	public Optional<List<SearchFieldExternalFiltering>> getIndexFilteringRequiresJoins()
	{
		return Optional.ofNullable(externalFilteringList);
	}

	/**
	 * Not guarded by the freeze check. It creates the list on first use and keeps duplicates.
	 */
	public void addIndexFilteringRequiresJoin(SearchFieldExternalFiltering externalFiltering)
	{
		if (externalFilteringList == null)
		{
			externalFilteringList = new ArrayList<>();
		}
		externalFilteringList.add(externalFiltering);
	}

	private boolean supportsViewList = false;
	private boolean supportsBatchActions = false;
	private boolean supportsDesignPanel = false;
	private boolean supportsLabel = false;
	private boolean supportsSorting = false;

	private boolean supportsEditing = false;
	private boolean supportsEditingFormOnly = false;
	private boolean onlySupportsEditingByAdmin = false;
	private boolean onlySupportsEditingByAdminOrPm = false;

	private boolean supportsRequired = false;

	/**
	 * Null means users cannot enter database ids in the filter; otherwise it also gives the
	 * default id type.
	 */
	private RFDataObjectTypeEnum supportsIdSmartNamesDefaultType;

	private SearchFieldFacetConfig facetInfo;

	private boolean isFavorite = false;

	/**
	 * Stays null until the first join is added, which is why the getter wraps it in an Optional.
	 */
	private List<SearchFieldExternalFiltering> externalFilteringList = null;

	// translation searching
	private String translationSearchBundle = null;
	private String translationSearchPrefix = null;
	private String translationSearchTagIndexKey = null;

	// actions
	private String actionImpl = null;
	private List<SearchFieldActionContext> actionContexts = null;
	private List<SearchFieldActionType> actionTypes = null;
	private String[] scopes = null;

	/**
	 * Maps a context name to the field id used there; getFieldIdForContext falls back to fieldId
	 * for unmapped contexts.
	 */
	private Map<String, String> contextFieldIdMappings = new HashMap<>();

	/**
	 * The section-specific id starts as the plain field id until setSectionSpecificFieldId changes
	 * it.
	 */
	public SearchField(String fieldId)
	{
		this.fieldId = fieldId;
		this.sectionSpecificFieldId = fieldId;
	}

	public String getFieldId()
	{
		return fieldId;
	}

	public SearchFieldSectionEnum getSection()
	{
		return section;
	}
	/**
	 * Neither section setter checks the freeze flag, which lets deriveInstanceSearchField re-set
	 * the copy's section id.
	 */
	public void setSection(SearchFieldSectionEnum section)
	{
		this.section = section;
	}
	public String getSectionSpecificFieldId()
	{
		return sectionSpecificFieldId;
	}
	public void setSectionSpecificFieldId(String sectionSpecificFieldId)
	{
		this.sectionSpecificFieldId = sectionSpecificFieldId;
	}

	/**
	 * @return the first index sorting key, or null if there is none
	 */
	public String getIndexSortingKey()
	{
		// Returns only the first of possibly several sorting keys.
		return CollectionUtils.checkForValue(indexSortingKeys) ? indexSortingKeys.get(0) : null;
	}
	public List<String> getIndexSortingKeys()
	{
		return indexSortingKeys;
	}
	public void setIndexSortingKey(String indexSortingKey)
	{
		// Null clears the key list to null rather than storing a list holding null. A non-null key
		// is wrapped by Arrays.asList into a fixed-size one-element list, so adding to the list
		// returned by getIndexSortingKeys then throws UnsupportedOperationException.
		if (indexSortingKey == null)
		{
			setIndexSortingKeys(null);
		}
		else
		{
			setIndexSortingKeys(Arrays.asList(indexSortingKey));
		}
	}
	public void setIndexSortingKeys(List<String> indexSortingKeys)
	{
		// Guarded, so this also guards setIndexSortingKey, which goes through here.
		CheckIfFrozen();
		this.indexSortingKeys = indexSortingKeys;
	}

	/**
	 * @return the first index searching key, or null if there is none
	 */
	public String getIndexSearchingKey()
	{
		return CollectionUtils.checkForValue(indexSearchingKeys) ? indexSearchingKeys.get(0) : null;
	}
	public List<String> getIndexSearchingKeys()
	{
		return indexSearchingKeys;
	}
	/**
	 * Same wrapping as setIndexSortingKey: null clears the list, and a key becomes a fixed-size
	 * one-element list.
	 */
	public void setIndexSearchingKey(String indexSearchingKey)
	{
		if (indexSearchingKey == null)
		{
			setIndexSearchingKeys(null);
		}
		else
		{
			setIndexSearchingKeys(Arrays.asList(indexSearchingKey));
		}
	}
	public void setIndexSearchingKeys(List<String> indexSearchingKeys)
	{
		CheckIfFrozen();
		this.indexSearchingKeys = indexSearchingKeys;
	}

	/**
	 * @return how this field is instanced
	 */
	public SearchFieldInstancingType getInstancingType()
	{
		return instancingType;
	}
	public void setInstancingType(SearchFieldInstancingType instancingType)
	{
		CheckIfFrozen();
		// Null is mapped back to the default, so getInstancingType never returns null.
		if(instancingType==null)
		{
			instancingType= SearchFieldInstancingType.SINGLE_INFORMATION_MULTI_CONFIGURATION;
		}
		this.instancingType = instancingType;
	}

	public void setAlwaysMakesSenseAsMultipleColumnsInTable(boolean alwaysMakesSenseAsMultipleColumnsInTable)
	{
		CheckIfFrozen();
		this.alwaysMakesSenseAsMultipleColumnsInTable = alwaysMakesSenseAsMultipleColumnsInTable;
	}

	public boolean getAlwaysMakesSenseAsMultipleColumnsInTable()
	{
		return this.alwaysMakesSenseAsMultipleColumnsInTable;
	}

	/**
	 * The field can be filtered on with a list of values
	 *
	 * @return facetable data info, or null if the field is not a facet
	 */
	public SearchFieldFacetConfig getFacetInfo()
	{
		return facetInfo;
	}

	/**
	 * Each setFacetInfo overload replaces any earlier facet config with a new one; this overload
	 * has no separate index search id.
	 */
	public void setFacetInfo(String indexFacetId, SearchFieldFacetConfig.FacetDataType dataType,
							 SearchFieldFacetConfig.FacetValueFormat facetValueType, boolean isMultiValued)
	{
		CheckIfFrozen();
		this.facetInfo = new SearchFieldFacetConfig(indexFacetId, isMultiValued, dataType, facetValueType);
	}

	public void setFacetInfo(String indexFacetId, String indexSearchId, SearchFieldFacetConfig.FacetDataType dataType,
							 SearchFieldFacetConfig.FacetValueFormat facetValueType, boolean isMultiValued)
	{
		CheckIfFrozen();
		this.facetInfo = new SearchFieldFacetConfig(
				indexFacetId, indexSearchId, isMultiValued, dataType, facetValueType);
	}

	/**
	 * After this, hasFacetInfo returns false and getFacetInfo returns null.
	 */
	public void removeFacetInfo()
	{
		CheckIfFrozen();
		this.facetInfo = null;
	}

	public boolean hasFacetInfo()
	{
		return null != facetInfo;
	}

	/**
	 * @return map of tags to the JS plugin that renders the cell
	 */
	public Map<String, String> getJSPluginsForRenderCellUI()
	{
		return cellDisplayTypes;
	}

	public boolean hasJSPluginForRenderCellUI()
	{
		// True when any tag has a plugin, not only the "default" tag.
		return cellDisplayTypes.isEmpty() ? false : true;
	}

	public void setJSPluginForRenderCellUI(String cellDisplayType)
	{
		setJSPluginForRenderCellUI("default", cellDisplayType);
	}

	/**
	 * Reads only the "default" tag; plugins under other tags are returned by
	 * getJSPluginsForRenderCellUI.
	 */
	public String getJSPluginForRenderCellUI()
	{
		return cellDisplayTypes.get("default");
	}

	public void setJSPluginForRenderCellUI(String tag, String cellDisplayType)
	{
		CheckIfFrozen();
		// A null plugin removes the tag, so this method never stores a null value in the map.
		if (cellDisplayType != null)
		{
			cellDisplayTypes.put(tag, cellDisplayType);
		}
		else
		{
			cellDisplayTypes.remove(tag);
		}
	}

	public SearchFieldSDKRenderType getJavaPluginForRenderSDKResult()
	{
		return cellDisplayTypeSDK;
	}

	public void setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType cellDisplayTypeSDK)
	{
		CheckIfFrozen();
		this.cellDisplayTypeSDK = cellDisplayTypeSDK;
	}

	public SearchFieldExcelType getJavaPluginForRenderExcelResult()
	{
		return cellDisplayTypeExcel;
	}

	public void setJavaPluginForRenderExcelResult(SearchFieldExcelType cellDisplayTypeExcel)
	{
		CheckIfFrozen();
		this.cellDisplayTypeExcel = cellDisplayTypeExcel;
	}

	/**
	 * field grouping tag
	 */
	public SearchFieldGroupTag getFieldTag()
	{
		return fieldTag;
	}

	public void setFieldTag(SearchFieldGroupTag fieldTag)
	{
		CheckIfFrozen();
		this.fieldTag = fieldTag;
	}

	/**
	 * Not guarded by the freeze check. utilDuplicateField uses it to copy the section and order
	 * onto the copy.
	 */
	public void setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection excelSection, int excelOrderInSection)
	{
		this.excelSection = excelSection;
		this.excelOrderInSection = excelOrderInSection;
	}

	/**
	 * Orders fields by Excel section, then by position inside the section. For example, two fields
	 * in the same section at positions 2 and 5 give -1 from the first; fields in different
	 * sections are ordered by the section's isBefore.
	 */
	public int compareLegacyExcelColumnDisplayOrderTo(SearchField other)
	{
		if (other == null)
			throw new NullPointerException("Cannot compare order to null.");
		// The identity check returns 0 before the null-section check, so a field compared with
		// itself does not throw even when unconfigured.
		if (this == other)
			return 0;

		SearchFieldExcelSection mySection = this.excelSection;
		SearchFieldExcelSection otherSection = other.excelSection;

		int myOrderInSection = this.excelOrderInSection;
		int otherOrderInSection = other.excelOrderInSection;

		if (mySection == null || otherSection == null)
		{
			throw new IllegalStateException("Missing configuration for the Excel order in the SearchField!");
		}

		if (mySection == otherSection)
		{
			if (myOrderInSection == otherOrderInSection)
				return 0;
			else
				return myOrderInSection < otherOrderInSection ? -1 : 1;
		}
		else
		{
			// Fields in different sections never compare as equal; the result is -1 or 1.
			return mySection.isBefore(otherSection) ? -1 : 1;
		}
	}

	public SearchCriterionConfig getJavaClassForRepresentingFilterValue()
	{
		return searchCriterionConfig;
	}

	public void setJavaClassForRepresentingFilterValue(SearchCriterionConfig searchCriterionConfig)
	{
		CheckIfFrozen();
		this.searchCriterionConfig = searchCriterionConfig;
	}

	/**
	 * Needs setJavaClassForRepresentingFilterValue to have been called first; with no config, the
	 * call on null throws NullPointerException.
	 */
	public SearchCriterion makeEmptyJavaClassForRepresentingFilterValue()
	{
		return getJavaClassForRepresentingFilterValue().makeCriterion(this.getFieldId());
	}

	/**
	 * Lets the user enter database ids in the filter; null disables it
	 */
	public void setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum supportsIdSmartNamesDefaultType)
	{
		CheckIfFrozen();
		this.supportsIdSmartNamesDefaultType = supportsIdSmartNamesDefaultType;
	}

	public boolean getIndexUserCanEnterIdsInFilter()
	{
		return this.supportsIdSmartNamesDefaultType != null;
	}

	public RFDataObjectTypeEnum getIndexUserCanEnterIdsInFilterDefaultIdsType()
	{
		return this.supportsIdSmartNamesDefaultType;
	}

	public boolean hasJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum dataType)
	{
		return searchInstanceConfigDataTypes.contains(dataType);
	}

	/**
	 * Replaces the instance config data types; a null or empty argument leaves them unchanged
	 */
	public void setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum... instanceConfigDataTypes)
	{
		// Null or empty input is ignored, so this cannot empty the list. Other input replaces the
		// list with a new ArrayList built from the array, so later writes to the caller's array
		// have no effect. No freeze check is made.
		if (instanceConfigDataTypes == null || instanceConfigDataTypes.length == 0)
		{
			return;
		}

		this.searchInstanceConfigDataTypes = new ArrayList<>(java.util.Arrays.asList(instanceConfigDataTypes));
	}

	public void addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum instanceConfigDataType)
	{
		if (instanceConfigDataType == null)
		{
			return;
		}

		// Appends without checking for duplicates. A duplicate type therefore makes
		// makeEmptyJavaClassForRepresentingCustomConfiguration produce two configs of that type.
		this.searchInstanceConfigDataTypes.addLast(instanceConfigDataType);
	}

	/**
	 * @return one empty instance config per configured data type
	 */
	public Collection<SearchInstanceConfig> makeEmptyJavaClassForRepresentingCustomConfiguration(
			String instanceFieldId)
	{
		// Accepts the base id or the base id followed by "~". For fieldId "price", "price" and
		// "price~3" pass, while "priceX" and "price3" throw. A null argument throws
		// NullPointerException from equals.
		if (!instanceFieldId.equals(this.fieldId) && !instanceFieldId.startsWith(this.fieldId + "~"))
		{
			throw new IllegalArgumentException("Passed an invalid instanceFieldId");
		}

		// One config per configured data type, in list order, each built for the given instance
		// id; Stream.toList returns an unmodifiable list.
		return searchInstanceConfigDataTypes.stream().map(dataType -> dataType.makeInstanceConfig(
				instanceFieldId)).toList();
	}

	/**
	 * JS plugin to generate filter UI
	 */
	public String getJSPluginForFilterUI()
	{
		return filterType;
	}

	public void setJSPluginForFilterUI(String filterType)
	{
		CheckIfFrozen();
		this.filterType = filterType;
	}

	/**
	 * The editor that will be used in order to create the Customize Value Ranges UI
	 */
	public String getJSEditorPluginForCustomizeValueRangesUI()
	{
		return editorForFacetPicking;
	}

	public void setJSEditorPluginForCustomizeValueRangesUI(String editorForFacetPicking)
	{
		CheckIfFrozen();
		this.editorForFacetPicking = editorForFacetPicking;
	}

	public String getJSEditorPluginForInlineEditingUI()
	{
		return editorForInlineEditing;
	}

	public void setJSEditorPluginForInlineEditingUI(String editorForInlineEditing)
	{
		CheckIfFrozen();
		this.editorForInlineEditing = editorForInlineEditing;
	}

	public String getJSEditorPluginForBulkEditingUI()
	{
		return editorForBulkEditing;
	}

	public void setJSEditorPluginForBulkEditingUI(String editorForBulkEditing)
	{
		CheckIfFrozen();
		this.editorForBulkEditing = editorForBulkEditing;
	}

	/**
	 * handles changes to the field
	 */
	public String getJSHandlerPluginForInlineEditingUI()
	{
		return handlerForInlineEditing;
	}

	public void setJSHandlerPluginForInlineEditingUI(String handlerForInlineEditing)
	{
		CheckIfFrozen();
		this.handlerForInlineEditing = handlerForInlineEditing;
	}

	/**
	 * conditional formatting
	 */
	public ConditionType getConditionalFormattingRuleType()
	{
		return ruleType;
	}

	public String getConditionalFormattingValueKey()
	{
		return valueKey;
	}

	/**
	 * Requires this field to have a rule type. A null or empty filter collection then accepts it,
	 * while a non-empty one needs an entry matching both main and sub type, compared ignoring
	 * case.
	 */
	public boolean canBeUsedInConditionalFormattingRule(Collection<ConditionType> ruleTypes)
	{
		if (this.ruleType != null)
		{
			if (ruleTypes != null && !ruleTypes.isEmpty())
			{
				for (ConditionType ruleType : ruleTypes)
				{
					if (this.ruleType.getMainType().equalsIgnoreCase(ruleType.getMainType())
							&& this.ruleType.getSubType().equalsIgnoreCase(ruleType.getSubType()))
					{
						return true;
					}
				}

				// The filter was non-empty and no entry matched this field's rule type.
				return false;
			}
			else
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Rule type and value key are set together; passing a null rule type turns conditional
	 * formatting off.
	 */
	public void enableConditionalFormatting(ConditionType ruleType, String valueKey)
	{
		CheckIfFrozen();
		this.ruleType = ruleType;
		this.valueKey = valueKey;
	}

	/**
	 * custom configurators that are specific to a field, as pairs of configurator type and scope
	 */
	public List<Pair<String, String>> getJSPluginsForAdditionalSpecificFieldConfigurationUI()
	{
		return configuratorTypes;
	}

	/**
	 * Stores the caller's list itself, so later adds through
	 * addJSPluginForAdditionalFieldSpecificConfigurationUI append to that same list.
	 */
	public void setJSPluginsForAdditionalFieldSpecificConfigurationUI(List<Pair<String, String>> configuratorTypes)
	{
		CheckIfFrozen();
		this.configuratorTypes = configuratorTypes;
	}

	public void addJSPluginForAdditionalFieldSpecificConfigurationUI(String configuratorType)
	{
		addJSPluginForAdditionalFieldSpecificConfigurationUI(configuratorType, "general");
	}

	public void addJSPluginForAdditionalFieldSpecificConfigurationUI(String configuratorType,
																	 String scope)
	{
		CheckIfFrozen();
		configuratorTypes.add(new Pair<String, String>(configuratorType, scope));
	}

	/**
	 * custom properties of the field; they may have per-context overrides
	 */

	public ValueData getCustomProperties()
	{
		return displayOptions;
	}

	public Map<String, ValueData> getCustomPropertiesPerContextOverrides()
	{
		return displayOptionContextOverrides;
	}

	public void setCustomProperties(ValueData displayOptions)
	{
		CheckIfFrozen();
		// Null is replaced by an empty ValueData so getCustomProperty can always call into
		// displayOptions.
		if (displayOptions != null)
		{
			this.displayOptions = displayOptions;
		}
		else
		{
			this.displayOptions = new ValueData();
		}
	}

	public void setCustomProperty(String key, String value)
	{
		CheckIfFrozen();
		displayOptions.setValue(key, value);
	}

	public String getCustomProperty(String key)
	{
		return displayOptions.getValue(key);
	}

	public void setCustomProperty(String key, String value, String context)
	{
		CheckIfFrozen();
		// Creates the context's ValueData on its first override, then writes the key into it.
		if (!displayOptionContextOverrides.containsKey(context))
		{
			displayOptionContextOverrides.put(context, new ValueData());
		}
		displayOptionContextOverrides.get(context).setValue(key, value);
	}

	/**
	 * Reads only the context override and returns null when the context has none; it does not fall
	 * back to the base custom properties.
	 */
	public String getCustomProperty(String key, String value, String context)
	{
		if (displayOptionContextOverrides.containsKey(context))
		{
			return displayOptionContextOverrides.get(context).getValue(key);
		}
		return null;
	}

	public SearchFieldDropdownConfig getDropdownConfig()
	{
		return dropdownConfig;
	}

	/**
	 * The label of the field
	 */
	public LabelEntry[] getLabel()
	{
		return label;
	}

	public void setLabel(LabelEntry label)
	{
		CheckIfFrozen();
		// Null becomes an empty array; both setLabel overloads do this, so getLabel never returns
		// null.
		if (label != null)
		{
			this.label = new LabelEntry[] { label };
		}
		else
		{
			this.label = new LabelEntry[0];
		}
	}

	public void setLabel(LabelEntry[] label)
	{
		CheckIfFrozen();
		if (label == null)
		{
			label = new LabelEntry[0];
		}
		// Stores the caller's array itself, not a copy.
		this.label = label;
	}

	public LabelEntry[] getLabelForFindingFieldInDropdown()
	{
		// Only null falls back to the main label; an empty custom array is returned as it is.
		if (customLabelEntries != null)
		{
			return customLabelEntries;
		}
		else
		{
			return this.getLabel();
		}
	}

	public void setLabelForFindingFieldInDropdown(LabelEntry[] customLabelEntries)
	{
		CheckIfFrozen();
		this.customLabelEntries = customLabelEntries;
	}

	public String getIcon()
	{
		return icon;
	}

	/**
	 * Not guarded by the freeze check, so the icon can still change after freeze().
	 */
	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public boolean isExcelCellMultiline()
	{
		return isExcelCellMultiline;
	}

	public void setExcelWillContainValuesWithNewlines(boolean isExcelCellMultiline)
	{
		CheckIfFrozen();
		this.isExcelCellMultiline = isExcelCellMultiline;
	}

	public SearchFieldUnit getUnits()
	{
		return units;
	}

	public void setUnits(SearchFieldUnit units)
	{
		CheckIfFrozen();
		this.units = units;
	}

	/**
	 * datatype for sorting and alignment
	 */
	public SearchFieldDataType getDataTypeForSortingAndAlignment()
	{
		return this.dataType;
	}

	public void setDataTypeForSortingAndAlignment(SearchFieldDataType dataType)
	{
		CheckIfFrozen();
		this.dataType = dataType;
	}

	public void setBatchAction(String batchActionFieldId)
	{
		CheckIfFrozen();
		this.batchActionFieldId = batchActionFieldId;
	}

	public String getBatchAction()
	{
		return this.batchActionFieldId;
	}
	public SearchFieldDataDescription getDataDescription()
	{
		return dataDescription;
	}

	public List<String> getJSPluginsForEditingPreview()
	{
		return previewers;
	}

	public void setJSPluginsForEditingPreview(List<String> previewers)
	{
		CheckIfFrozen();
		this.previewers = previewers;
	}

	public void addJSPluginForEditingPreview(String previewer)
	{
		CheckIfFrozen();
		this.previewers.add(previewer);
	}

	public boolean getUserConfigurableAsCanDisplay()
	{
		return supportsViewList;
	}

	public void setUserConfigurableAsCanDisplay(boolean supportsViewList)
	{
		CheckIfFrozen();
		this.supportsViewList = supportsViewList;
	}

	public boolean getSupportsBatchActions()
	{
		return supportsBatchActions;
	}

	public void setSupportsBatchActions(boolean supportsBatchActions)
	{
		CheckIfFrozen();
		this.supportsBatchActions = supportsBatchActions;
	}

	public boolean getUserConfigurableAsCanFilter()
	{
		return supportsDesignPanel;
	}

	public void setUserConfigurableAsCanFilter(boolean supportsDesignPanel)
	{
		CheckIfFrozen();
		this.supportsDesignPanel = supportsDesignPanel;
	}

	public boolean getUserConfigurableAsCanCustomizeLabel()
	{
		return supportsLabel;
	}

	public void setUserConfigurableAsCanCustomizeLabel(boolean supportsLabel)
	{
		CheckIfFrozen();
		this.supportsLabel = supportsLabel;
	}

	public boolean getUserConfigurableAsCanSort()
	{
		return supportsSorting;
	}

	public void setUserConfigurableAsCanSort(boolean supportsSorting)
	{
		CheckIfFrozen();
		this.supportsSorting = supportsSorting;
	}

	public boolean getUserConfigurableAsCanEdit()
	{
		return supportsEditing;
	}

	public void setUserConfigurableAsCanEdit(boolean supportsEditing)
	{
		CheckIfFrozen();
		this.supportsEditing = supportsEditing;
	}

	public boolean getOnlySupportsEditingByAdmin()
	{
		return onlySupportsEditingByAdmin;
	}

	public void setOnlySupportsEditingByAdmin(boolean onlySupportsEditingByAdmin)
	{
		CheckIfFrozen();
		this.onlySupportsEditingByAdmin = onlySupportsEditingByAdmin;
	}

	public boolean getOnlySupportsEditingByAdminOrPm()
	{
		return onlySupportsEditingByAdminOrPm;
	}

	public void setOnlySupportsEditingByAdminOrPm(boolean onlySupportsEditingByAdminOrPm)
	{
		CheckIfFrozen();
		this.onlySupportsEditingByAdminOrPm = onlySupportsEditingByAdminOrPm;
	}

	public boolean getSupportsEditingFormOnly()
	{
		return supportsEditingFormOnly;
	}

	public void setSupportsEditingFormOnly(boolean supportsEditingFormOnly)
	{
		// Not guarded by the freeze check, unlike the other editing flags.
		this.supportsEditingFormOnly = supportsEditingFormOnly;
	}

	public boolean getUserConfigurableAsCanMakeRequired()
	{
		return supportsRequired;
	}

	public void setUserConfigurableAsCanMakeRequired(boolean supportsRequired)
	{
		// Not guarded by the freeze check.
		this.supportsRequired = supportsRequired;
	}
	/**
	 * @param referenceType
	 * @return the ids registered for the reference type, or an empty list
	 */
	public List<String> getExternalReferenceIds(SearchFieldDatabaseReference referenceType)
	{
		// Returns the stored list itself when it holds at least one id; a missing or empty entry
		// gives an immutable empty list.
		if (externalReferences.containsKey(referenceType) && externalReferences.get(referenceType).size() > 0)
		{
			return externalReferences.get(referenceType);
		}
		return Collections.emptyList();
	}

	public String getExternalReferenceId(SearchFieldDatabaseReference referenceType)
	{
		// Returns the first id registered for the type, or null when none is registered.
		if (externalReferences.containsKey(referenceType) && externalReferences.get(referenceType).size() > 0)
		{
			return externalReferences.get(referenceType).get(0);
		}
		return null;
	}

	public Map<SearchFieldDatabaseReference, List<String>> getExternalReferences()
	{
		return externalReferences;
	}

	public void addExternalDependencyId(SearchFieldDatabaseReference referenceType, String id)
	{
		CheckIfFrozen();
		// Creates the list on the first id of each type; repeated ids are kept.
		if (!externalReferences.containsKey(referenceType))
		{
			externalReferences.put(referenceType, new ArrayList<String>());
		}
		externalReferences.get(referenceType).add(id);
	}

	/**
	 * The three translation-search values are always set together here, and no freeze check is
	 * made.
	 */
	public void enableTranslationSearching(String bundle, String prefix, String labelTagIndexField)
	{
		translationSearchBundle = bundle;
		translationSearchPrefix = prefix;
		translationSearchTagIndexKey = labelTagIndexField;
	}

	public String getTranslationSearchBundle()
	{
		return translationSearchBundle;
	}

	public String getTranslationSearchPrefix()
	{
		return translationSearchPrefix;
	}

	public String getTranslationSearchTagIndexKey()
	{
		return translationSearchTagIndexKey;
	}

	public boolean getIndexTokenized()
	{
		// Throws NullPointerException when no filter value config has been set.
		return getJavaClassForRepresentingFilterValue().getIndexFieldIsTokenized();
	}

	public void setShowAsFavoriteInDashboardGallery(boolean favorite)
	{
		// Not guarded by the freeze check.
		this.isFavorite = favorite;
	}

	public boolean isFavorite()
	{
		return isFavorite;
	}

	public void setActionImpl(String actionImpl)
	{
		CheckIfFrozen();
		this.actionImpl = actionImpl;
	}

	public String getActionImpl()
	{
		return actionImpl;
	}

	public void setActionContexts(List<SearchFieldActionContext> actionContexts)
	{
		CheckIfFrozen();
		this.actionContexts = actionContexts;
	}

	public List<SearchFieldActionContext> getActionContexts()
	{
		return actionContexts;
	}

	public void setActionTypes(List<SearchFieldActionType> actionTypes)
	{
		CheckIfFrozen();
		this.actionTypes = actionTypes;
	}

	public List<SearchFieldActionType> getActionTypes()
	{
		return actionTypes;
	}

	public void setAvailableInScopes(String[] scopes)
	{
		CheckIfFrozen();
		// Stores the caller's array itself.
		this.scopes = scopes;
	}

	public String[] getAvailableInScopes()
	{
		return scopes;
	}
	/**
	 * Set only by freeze() and never cleared. From then on every setter that calls CheckIfFrozen
	 * throws.
	 */
	private boolean frozen = false;

	public void copyPasteToDifferentContextFieldId(String contextName, String fieldId)
	{
		CheckIfFrozen();
		contextFieldIdMappings.put(contextName, fieldId);
	}

	public String getFieldIdForContext(String contextName)
	{
		// Falls back to fieldId when the context has no mapping.
		return contextFieldIdMappings.getOrDefault(contextName, fieldId);
	}

	public Map<String, String> getContextFieldIdMappings()
	{
		// Returns a copy, so changes made by callers do not reach this field's mappings.
		return new HashMap<>(contextFieldIdMappings);
	}

	public boolean hasContextMappings()
	{
		return !contextFieldIdMappings.isEmpty();
	}

	public void freeze()
	{
		frozen = true;
	}

	/**
	 * Each guarded setter calls this first. It throws an unchecked RuntimeException instead of
	 * ignoring the change.
	 */
	protected void CheckIfFrozen()
	{
		if (frozen)
		{
			throw new RuntimeException("Cannot modify a SearchField after it is frozen!");
		}
	}

	/**
	 * Freezes this field and returns a frozen copy whose ids are suffixed with "~" and the instance number
	 */
	public SearchField deriveInstanceSearchField(int instance)
	{
		// Rejects ids that already contain "~" after the first character, so an instance is never
		// instanced again.
		if (getFieldId().indexOf('~') > 0)
			throw new IllegalStateException("Cannot instance field which is already instanced...");

		// Freezes this field first, so guarded setters on it throw from then on. Because the copy
		// shares several objects with this field, those objects can no longer be changed through
		// this field's setters.
		this.freeze();
		// For fieldId "price" and instance 2, the copy's id is "price~2".
		SearchField inst = utilDuplicateField(getFieldId() + "~" + instance);
		// Overwrites the unsuffixed section id that utilDuplicateField copied. For example,
		// "sec.price" becomes "sec.price~2".
		inst.setSectionSpecificFieldId(this.getSectionSpecificFieldId() + "~" + instance);

		inst.freeze();
		return inst;
	}

	/**
	 * Builds the copy mostly through its public setters. The copy is not frozen until the caller
	 * freezes it, so its guarded setters succeed here even when this field is already frozen.
	 */
	private SearchField utilDuplicateField(String newFieldId)
	{
		SearchField clone = new SearchField(newFieldId);
		clone.setSection(getSection());
		clone.setSectionSpecificFieldId(this.getSectionSpecificFieldId());
		clone.setFieldTag(getFieldTag());
		clone.setUnits(getUnits());
		clone.setDataTypeForSortingAndAlignment(getDataTypeForSortingAndAlignment());
		// The map is new, but each id list inside it is the same list object as in this field.
		clone.getExternalReferences().putAll(getExternalReferences());
		clone.setIndexSortingKey(getIndexSortingKey());
		clone.setIndexSearchingKey(getIndexSearchingKey());
		clone.setInstancingType(getInstancingType());
		clone.setAlwaysMakesSenseAsMultipleColumnsInTable(getAlwaysMakesSenseAsMultipleColumnsInTable());
		// Assigned directly because setFacetInfo only builds a config from its parts; the copy
		// shares this facet config object.
		clone.facetInfo = this.facetInfo;
		clone.cellDisplayTypes.putAll(cellDisplayTypes);

		clone.setJavaPluginForRenderSDKResult(getJavaPluginForRenderSDKResult());
		clone.setJavaPluginForRenderExcelResult(getJavaPluginForRenderExcelResult());
		clone.setLegacyExcelColumnDisplayOrder(this.excelSection, this.excelOrderInSection);

		clone.setJavaClassForRepresentingFilterValue(getJavaClassForRepresentingFilterValue());
		clone.setIndexUserCanEnterDatabaseIdsInFilter(getIndexUserCanEnterIdsInFilterDefaultIdsType());
		// Passes the current list as an array. The list is never empty, so the copy's BASIC
		// default is always replaced.
		clone.setJavaClassForRepresentingCustomConfiguration(
				searchInstanceConfigDataTypes.toArray(new SearchInstanceConfigDataTypeEnum[0]));

		clone.setJSPluginForFilterUI(getJSPluginForFilterUI());
		clone.setJSEditorPluginForCustomizeValueRangesUI(getJSEditorPluginForCustomizeValueRangesUI());
		clone.setJSEditorPluginForInlineEditingUI(getJSEditorPluginForInlineEditingUI());
		clone.setJSHandlerPluginForInlineEditingUI(getJSHandlerPluginForInlineEditingUI());
		clone.setJSEditorPluginForBulkEditingUI(getJSEditorPluginForBulkEditingUI());
		// The copy receives the same list object, not a new list.
		clone.setJSPluginsForAdditionalFieldSpecificConfigurationUI(
				getJSPluginsForAdditionalSpecificFieldConfigurationUI());
		// A null rule type here leaves conditional formatting off on the copy as well.
		clone.enableConditionalFormatting(getConditionalFormattingRuleType(), getConditionalFormattingValueKey());

		clone.setCustomProperties(ValueDataUtils.clone(getCustomProperties()));
		// Each context override is passed through ValueDataUtils.clone on its own, and each goes
		// under the same context key.
		for (String context : this.displayOptionContextOverrides.keySet())
		{
			clone.displayOptionContextOverrides.put(context, ValueDataUtils.clone(
					displayOptionContextOverrides.get(context)));
		}

		// The data description is rebuilt on the copy's own description object from this field's
		// three values.
		clone.getDataDescription().describe(getDataDescription().getPropertyOf(),
				getDataDescription().getPropertyOwnerSectionSpecificFieldId(),
				getDataDescription().getDisplayExampleData());

		// Shared object, assigned directly because there is no setter for it.
		clone.dropdownConfig = this.dropdownConfig;

		// The array version of setLabel is chosen, so the copy holds the same array object.
		clone.setLabel(getLabel());
		clone.setIcon(getIcon());
		clone.setExcelWillContainValuesWithNewlines(isExcelCellMultiline());
		clone.setBatchAction(getBatchAction());
		// The previewer list is put in a new ArrayList, so adds on one field do not reach the
		// other.
		clone.setJSPluginsForEditingPreview(new ArrayList<String>(getJSPluginsForEditingPreview()));

		clone.setUserConfigurableAsCanDisplay(getUserConfigurableAsCanDisplay());
		clone.setSupportsBatchActions(getSupportsBatchActions());
		clone.setUserConfigurableAsCanFilter(getUserConfigurableAsCanFilter());
		clone.setUserConfigurableAsCanCustomizeLabel(getUserConfigurableAsCanCustomizeLabel());
		clone.setUserConfigurableAsCanSort(getUserConfigurableAsCanSort());
		clone.setUserConfigurableAsCanEdit(getUserConfigurableAsCanEdit());
		clone.setSupportsEditingFormOnly(getSupportsEditingFormOnly());
		clone.setUserConfigurableAsCanMakeRequired(getUserConfigurableAsCanMakeRequired());
		clone.setOnlySupportsEditingByAdmin(getOnlySupportsEditingByAdmin());
		clone.setOnlySupportsEditingByAdminOrPm(getOnlySupportsEditingByAdminOrPm());

		clone.setActionImpl(getActionImpl());
		// Null action contexts and types are left null on the copy; non-null ones are put in new
		// lists.
		if (getActionContexts() != null)
		{
			clone.setActionContexts(new ArrayList<>(getActionContexts()));
		}
		if (getActionTypes() != null)
		{
			clone.setActionTypes(new ArrayList<>(getActionTypes()));
		}
		// The scopes array is shared with the copy, not copied.
		clone.setAvailableInScopes(getAvailableInScopes());

		// Context mappings are copied entry by entry into the copy's own map.
		clone.contextFieldIdMappings.putAll(this.contextFieldIdMappings);

		return clone;
	}
}

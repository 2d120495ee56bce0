/*
 * Builds search fields on demand for database attributes of one attribute type, in one of three
 * flavours chosen at construction: basic, extended or referenced-property fields, each with its
 * own id prefix, section and labels. A field id is a prefix followed by a 16-character attribute
 * id. extractAttributeId parses such ids, and getFieldById, remapping and prefix splitting all
 * build on it. makeSearchField turns one Attribute, with its unit and restricted set looked up
 * through the api, into a field configured for filtering, display, editing, export and conditional
 * formatting. getFieldsByFilter loads the attributes for the filter's context and builds quick
 * fields to test the filter; its interactor then rebuilds each returned field in full through
 * getFieldById.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.PublicFieldIdEncoding;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntryScope;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldFilter;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldGroupTag;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.fields.SearchPublicFieldIdReverseLookupTypeEnum;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.src.util.i18n.LabelEntryEncodingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

/**
 * This smart search field group handles a dynamic collection of search fields based on all attributes
 * of the configured type in the database.
 * More specifically, this handles dynamic search fields for:
 * - Basic document attributes
 * - Extended document attributes
 * - Referenced properties
 * - Task specifications
 * - Project attributes
 */
public class AttributesSearchFieldGroup extends AbstractSearchFieldGroup {

	private static final long serialVersionUID = 1L;

	/**
	 * Special case: if a field refers to an attribute that has been deleted, we replace the id with this value
	 */
	private static String DELETED_ATTR_ID = "01234_0123456789";

	/**
	 * Prefix of full field ids: "db_refprop_" for referenced properties, otherwise "db_attr_ext_"
	 * for extended and "db_attr_" for basic attributes. indexStartId and indexEndId are derived
	 * from its length.
	 */
	private final String prefix;
	/**
	 * Prefix of section-specific field ids. Extended attributes share "db_attr_" with basic ones
	 * and are told apart by section instead.
	 */
	private final String localfieldprefix;
	private final SearchFieldSectionEnum section;
	private final SearchFieldExcelSection excelSection;
	/**
	 * Section name passed to the data description; it stays null when typeOfAttributes is not
	 * Projects, Docs or Tasks.
	 */
	private final String dataDescriptionSection;
	/**
	 * Start and exclusive end of the attribute id inside a full field id, e.g. 8 and 24 for
	 * "db_attr_", 12 and 28 for "db_attr_ext_", 11 and 27 for "db_refprop_".
	 */
	private final int indexStartId;
	private final int indexEndId;
	/**
	 * Type bit mask that an attribute must fully contain to be listed; it also selects the
	 * fallback category, the labels and the lookup source used for a filter context.
	 */
	private final int typeOfAttributes;
	private final boolean isExtendedAttribute;
	private final boolean isRefPropAttribute;

	/**
	 * The split-up prefix on which public id identification is done
	 */
	private final String[] publicidprefix;

	/**
	 * Builds a basic or extended attribute group. A referenced-property group needs the
	 * six-argument constructor.
	 */
	public AttributesSearchFieldGroup(boolean isExtendedAttribute, int typeOfAttributes,
									  SearchConfigAPI api, String publicIdPrefix, boolean visible) {
		this(isExtendedAttribute, typeOfAttributes, api, publicIdPrefix, false, visible);
	}

	/**
	 * Referenced properties take precedence, so the flags (true, true) still yield "REFPROPS".
	 */
	private static String calculateGroupIdFromFlags(boolean isExtendedAttribute, boolean isRefPropAttribute) {
		if (isRefPropAttribute) return "REFPROPS";
		if (isExtendedAttribute) return "ATTR_EXTENDED";
		return "ATTR";
	}

	public AttributesSearchFieldGroup(
		boolean isExtendedAttribute,
		int typeOfAttributes,
		SearchConfigAPI api,
		String publicIdPrefix,
		boolean isRefPropAttribute,
		boolean visible) {
		super(calculateGroupIdFromFlags(isExtendedAttribute, isRefPropAttribute), api, visible);

		this.isExtendedAttribute = isExtendedAttribute;
		this.isRefPropAttribute = isRefPropAttribute;
		this.typeOfAttributes = typeOfAttributes;
		// Splits on a literal dot, so a public prefix "a.b" becomes ["a", "b"], which
		// lookupFieldIdByPublicFieldId matches element by element.
		this.publicidprefix = publicIdPrefix.split("\\.");
		if (!isRefPropAttribute) {
			this.prefix = isExtendedAttribute ? "db_attr_ext_" : "db_attr_";
			this.localfieldprefix = "db_attr_";
		} else {
			this.prefix = "db_refprop_";
			this.localfieldprefix = "db_refprop_";
		}
		// Section and Excel section follow only the extended flag, so a referenced-property group
		// built with isExtendedAttribute false lands in NORMAL and the basic Excel section.
		this.section = isExtendedAttribute ? SearchFieldSectionEnum.EXTENDED : SearchFieldSectionEnum.NORMAL;
		this.excelSection = isExtendedAttribute ? SearchFieldExcelSection.EXTENDED_ATTRIBUTES : SearchFieldExcelSection.BASIC_ATTRIBUTES;
		this.indexStartId = prefix.length();
		// The id is always the 16 characters right after the prefix. Longer strings are only
		// accepted where a caller allows a suffix after the id.
		this.indexEndId = prefix.length() + 16;

		visibleInDashboardGallery = false;
		dashboardGalleryPriority = 9;
		isFavorite = true;

		// The type values Projects, Docs and Tasks are single bits that getFieldsByFilter tests
		// with a bitwise AND against each attribute's type; any other value leaves the fallback
		// category and block label at their inherited defaults and the data description section
		// null.
		if (typeOfAttributes == Attribute.AttributeTypes.Projects) {
			fallbackCategory = "PROJINFO";
			fallbackCategoryLabel = "FIELDGROUP_PROJINFO";
			dashboardBlockLabel = "ATTRIBUTE";
			this.dataDescriptionSection = "project";
		} else if (typeOfAttributes == Attribute.AttributeTypes.Docs) {
			fallbackCategory = "DOCINFO";
			fallbackCategoryLabel = "FIELDGROUP_DOCINFO";
			if (!isRefPropAttribute) {
				dashboardBlockLabel = "ATTRIBUTE";
				this.dataDescriptionSection = "docversion";
			} else {
				dashboardBlockLabel = "REFPROP";
				this.dataDescriptionSection = "proplink";
			}
		} else if (typeOfAttributes == Attribute.AttributeTypes.Tasks) {
			fallbackCategory = "TASKINFO";
			fallbackCategoryLabel = "FIELDGROUP_TASKINFO";
			dashboardBlockLabel = "PROJ_IS_TASK_SPECS";
			this.dataDescriptionSection = "task";
		} else {
			this.dataDescriptionSection = null;
		}
	}

	/**
	 * Returns the 16-character id after the prefix, or null. The prefix match ignores case and
	 * characters after the id are tolerated, so "DB_ATTR_" + id + "_x" still yields the id.
	 * Callers that need an exact field id also compare the length with indexEndId.
	 */
	private String extractAttributeId(String fieldId) {
		if(null!=fieldId && fieldId.toLowerCase().startsWith(prefix.toLowerCase())){
			if(fieldId.length() >= indexEndId){
				String id= fieldId.substring(indexStartId, indexEndId);
				if (IdGenerator.isIDFormat(id)) {
					return id;
				}
			}
		}
		return null;
	}

	/**
	 * Create a searchfield for an attribute id, assuming that the attribute id uses the correct id syntax
	 * @param attrId the attribute's id
	 * @param attr the attribute object, or null to look it up by id
	 * @param quickLoad: true if we are loading a lot of fields and are not immediately going to display the produced field on screen
	 * @return the search field, or null in case the attribute can't be found
	 */
	private SearchField makeSearchField(String attrId, Attribute attr, boolean quickLoad) {
		// Callers that list many attributes pass the object in. getFieldById passes null, so the
		// attribute is fetched here, and an unknown id makes the method return null.
		if (attr == null) {
			attr = api.getAttribute(attrId);
		}
		if (attr == null) {
			return null;
		}

		// unitInfo may be null. Every later use checks for that before calling supportDecimalPoint
		// or reading conversions.
		AttributeUnit unitInfo = api.getAttributeUnitById(attr.getUnitTypeID());
		RestrictedSet attrRS =null;
		// Quick loads skip the restricted-set lookup. A value in id format is looked up by id, and
		// any other non-empty value is looked up by name.
		if(!quickLoad){
			if(IdGenerator.isIDFormat(attr.getRestrictedSetID())){
				attrRS = api.getRestrictedSetById(attr.getRestrictedSetID());
			} else if(StringUtils.checkForValue(attr.getRestrictedSetID())){
				attrRS = api.getRestrictedSetByName(attr.getRestrictedSetID());
			}
		}

		/**
		 * Restricted set attributes without a loaded restricted set get an empty one
		 */
		if(attr.isRS()&&attrRS==null){
			// Guarantees attrRS is non-null for restricted-set attributes, which the
			// isYesNoCheckbox calls in the editing setup rely on, e.g. whenever quickLoad skipped
			// the lookup.
			attrRS=new RestrictedSet();
		}

		// For attribute id X in an extended group this gives field id "db_attr_ext_X" and
		// section-specific id "db_attr_X".
		SearchField field = new SearchField(prefix + attrId);
		field.setSectionSpecificFieldId(localfieldprefix + attrId);
		field.setSection(section);
		// Sorting uses the full field id while searching uses the section-specific id. Most facets
		// below also key on the searching key.
		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		/**
		 * Setup facet support, only for basic attributes
		 */
		if (!isExtendedAttribute && !isRefPropAttribute) {
			// Units "UNKNOWN" and 00001_0000000001 get a separate "facet_" key with
			// case-insensitive string values, while the other facets use the searching key. A unit
			// that matches nothing and has no decimal point, or whose unitInfo is null, gets no
			// facet.
			if ("UNKNOWN".equalsIgnoreCase(attr.getUnitTypeID())) {
				field.setFacetInfo("facet_" + field.getFieldId(),
					SearchFieldFacetConfig.FacetDataType.STRING,
					SearchFieldFacetConfig.FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE,
					true);
			} else if ("00001_0000000001".equalsIgnoreCase(attr.getUnitTypeID())) {
				field.setFacetInfo("facet_" + field.getFieldId(),
					SearchFieldFacetConfig.FacetDataType.STRING,
					SearchFieldFacetConfig.FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE,
					true);
			} else if ("00001_0000000020".equalsIgnoreCase(attr.getUnitTypeID())) {
				field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
			} else if ("00001_0000000002".equalsIgnoreCase(attr.getUnitTypeID())) {
				/**
				 * Integer facets use ranges instead of the plain values
				 */
				field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);
			} else if (unitInfo != null && unitInfo.supportDecimalPoint()) {
				/**
				 * Units with a decimal point use number ranges in facet display
				 */
				field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
			}
		}

		/**
		 * Setup filter value representation
		 */
		if ("UNKNOWN".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.UNKNOWN);
			field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.UNKNOWN);
		}
		else if (attr.isRS()) {
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.RESTRICTEDSET(false,true));
			if ("00001_0000000001".equalsIgnoreCase(attr.getUnitTypeID())) {
				if (isRefPropAttribute) {
					/**
					 * We've got an extra option in the dashboard tree to pick the docref the property comes from
					 */
					field.addJSPluginForAdditionalFieldSpecificConfigurationUI("refprop_restrictby");
				}
			}
			else if ("00001_0000000020".equalsIgnoreCase(attr.getUnitTypeID())) {
				/**
				 * Support dashboard past/future checkboxes for date attributes
				 */
				field.addJSPluginForAdditionalFieldSpecificConfigurationUI("date_attributes");
				field.setCustomProperty("date_render_type","attribute_preference");
				field.setCustomProperty("mode","past_and_future");
			}
		}
		else if (attr.isDocReferenceType()) {
			/**
			 * For a docRef attribute type, we let the user enter the text of the documents,
			 * and will accept database Ids if they are entered
			 */
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DOCUMENTREFERENCE);
			// Lets the filter accept document version database ids as well as entered text.
			field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);
			field.addJSPluginForAdditionalFieldSpecificConfigurationUI("displaymode","dashboard_only");
			field.setCustomProperty("listtype","alldoc");
			field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfordocuments");
			field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST);
			field.setCustomProperty("extrascope", "docref_only");
			field.setCustomProperty("supportsRowReordering", "1");
			field.setCustomProperty("allowedDashboardType", "document");
		}
		else if ("00001_0000000021".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true));
		}
		else if (StringUtils.checkForValue(attr.getRestrictedSetID())) {
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, false));
		}
		else if ("00001_0000000020".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
		}
		else if ("00001_0000000001".equalsIgnoreCase(attr.getUnitTypeID())) {
			if (isRefPropAttribute) {
				/**
				 * We've got an extra option in the dashboard tree to pick the docref the property comes from
				 */
				field.addJSPluginForAdditionalFieldSpecificConfigurationUI("refprop_restrictby");
			}
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true));
		}
		else if ("00001_0000000021".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true));
		}
		else if ("00001_0000000002".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
		}
		else {
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
		}

		/**
		 * Setup display of attributes inside the search UI
		 */
		field.setJSPluginForRenderCellUI("default");
 		// The branches are exclusive. A restricted-set date already got the date_attributes plugin
 		// and properties in the filter setup, so only non-restricted-set dates get them here, once
 		// per field.
 		if (attr.isRS()) {
			field.setJSPluginForRenderCellUI("default");
		}
		else if (attr.isDocReferenceType()) {
			field.setJSPluginForRenderCellUI("documents");
		}
		else if ("00001_0000000021".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJSPluginForRenderCellUI("richtext");
		}
		else if ("00001_0000000020".equalsIgnoreCase(attr.getUnitTypeID())) {
			/**
			 * Support dashboard past/future checkboxes for date attributes
			 */
			field.addJSPluginForAdditionalFieldSpecificConfigurationUI("date_attributes");
			field.setCustomProperty("date_render_type","attribute_preference");
			field.setCustomProperty("mode","past_and_future");
		} else if ("00001_0000000003".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setCustomProperty("float_decimals_mode", "no_roundoff");
		}

		/**
		 * Setup rendering for Excel and SDK results
		 */
		if ("00001_0000000020".equalsIgnoreCase(attr.getUnitTypeID())) {
			// The unit checks run before the document-reference check, so the DOCREF and DOCUMENTS
			// renderers apply only when none of the unit branches matched.
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		}
		else if ("00001_0000000021".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.HTMLASPLAINTEXT);
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.RICHTEXT);
		}
		else if ("00001_0000000002".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		}
		else if (unitInfo != null && unitInfo.supportDecimalPoint()) {
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		}
		else if (attr.isDocReferenceType()) {
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DOCREF);
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DOCUMENTS);
		}
		else {
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		}
		if("00001_0000000021".equalsIgnoreCase(attr.getUnitTypeID())){
			/**
			 * In case of textarea attribute with rich text, try HTML cleanup for 'required' checks
			 */
			field.setCustomProperty("requiredCheckMode", "richtext");
		}
		
		// Column order 0 within this group's Excel section, which is extended or basic.
		field.setLegacyExcelColumnDisplayOrder(excelSection, 0);
		if (!isRefPropAttribute) {
			field.setFieldTag(SearchFieldGroupTag.ATTRIBUTE);
		}
		else {
			field.setFieldTag(SearchFieldGroupTag.REFERENCEPROP);
		}

		if (attr.isRS()) {
			// Restricted sets use a dropdown filter whose values come from the list
			// "restrsetentry_" + restricted set id, using the "db_value" column for both value and
			// label. A static entry for finding empty values is added in filter scope.
			field.setJSPluginForFilterUI("Filter_xdropdown.js");
			field.getDropdownConfig().setSupportsQuery(true);
			field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);
			field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.RESTRICTED_SET);
			field.getDropdownConfig().addValuesGroup().
				addDropdownStaticEntry(
						SearchFieldDropdownEntry.makeFindEmptyEntry()
						, SearchFieldDropdownEntryScope.FILTER).
				setDropdownDynamicEntriesValuesListId("restrsetentry_" + attr.getRestrictedSetID(), "db_value", "db_value", null);
			if (AttributeUnit.isMeasurementType(attr.getUnitTypeID())||"00001_0000000020".equals(attr.getUnitTypeID())) {
				/**
				 * No filters are generated from the dropdown for measurement and date attributes
				 */
				field.setCustomProperty("disable_filtering", "1");
			}
			// Multiple values are joined with " | ". The regex splits on a pipe with one
			// whitespace character on each side, e.g. "red | blue" gives "red" and "blue".
			field.setCustomProperty("valueSeparator"," | ");
			field.setCustomProperty("valueSeparatorRegex","\\s\\|\\s");
		}
		else if (attr.isDocReferenceType()) {
			field.setJSPluginForFilterUI("Filter_docref.js");
			// Passes the attribute's document reference mode as a decimal string.
			field.setCustomProperty("docRefMode", Short.toString(attr.getDocReferenceMode()));
		}
		else if ("00001_0000000020".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJSPluginForFilterUI("Filter_date.js");
		}
		else if ("00001_0000000002".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJSPluginForFilterUI("Filter_integer.js");
		}
		else if (unitInfo != null && unitInfo.supportDecimalPoint()) {
			field.setJSPluginForFilterUI("Filter_float.js");
		}
		else {
			field.setJSPluginForFilterUI("Filter_text.js");
			/**
			 * Use the same value separator as restricted set fields
			 */
			field.setCustomProperty("valueSeparator"," | ");
			field.setCustomProperty("valueSeparatorRegex","\\s\\|\\s");
			// Only the static find-empty entry is offered here. Unlike restricted sets, no dynamic
			// value list is attached.
			field.getDropdownConfig().setSupportsQuery(true);
			field.getDropdownConfig().addValuesGroup().
				addDropdownStaticEntry(
						SearchFieldDropdownEntry.makeFindEmptyEntry()
						, SearchFieldDropdownEntryScope.FILTER);
		}

		// The first matching type wins, so a restricted set with unit 00001_0000000002 gets
		// range_integer. Document references and non-restricted-set dates get no value-range
		// editor.
		if ("00001_0000000002".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
		}
		else if (unitInfo != null && unitInfo.supportDecimalPoint()) {
			field.setJSEditorPluginForCustomizeValueRangesUI("range_float");
		} else if (attr.isRS()) {
			field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
		} else if (!attr.isDocReferenceType() && !"00001_0000000020".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.setJSEditorPluginForCustomizeValueRangesUI("text");
		}

		/**
		 * Setup conditional formatting
		 */
		if ("UNKNOWN".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.enableConditionalFormatting(ConditionType.UNKNOWN, "value");
		}
		else if ("00001_0000000002".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.enableConditionalFormatting(ConditionType.INTEGER, "value");
		}
		else if (unitInfo != null && unitInfo.supportDecimalPoint()) {
			field.enableConditionalFormatting(ConditionType.fromTypes("float", unitInfo.getName()), "value");
		}
		else if (attr.isRS()) {
			{
				if ("00001_0000000001".equalsIgnoreCase(attr.getUnitTypeID())) {
					/**
					 * Text restricted set values are split by pipe
					 */
					field.enableConditionalFormatting(ConditionType.ENUM_SPLITBYPIPE, "value");
				} else {
					field.enableConditionalFormatting(ConditionType.ENUM, "value");
				}
			}
		}
		else if (attr.isDocReferenceType()) {
			field.enableConditionalFormatting(ConditionType.TEXT, "value");
		}
		else if ("00001_0000000020".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.enableConditionalFormatting(ConditionType.DATE, "value");
		} else if ("00001_0000000021".equalsIgnoreCase(attr.getUnitTypeID())) {
			field.enableConditionalFormatting(ConditionType.HTML, "value");
		}
		else {
			field.enableConditionalFormatting(ConditionType.TEXT_SPLITBYPIPE, "value");
		}

		/**
		 * Setup data description and editing per attribute type
		 */
		if (attr.isDocReferenceType()) {
			field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
					DisplayExampleUtils::buildDocumentListExample);
			field.addJSPluginForEditingPreview("documents");
			field.addJSPluginForEditingPreview("docnames");
			field.addJSPluginForEditingPreview("latestversion");
			if (!isRefPropAttribute) {
				field.setUserConfigurableAsCanMakeRequired(true);
			}
		} else if (attr.isRS()) {
			field.setJSHandlerPluginForInlineEditingUI("default");
			field.addJSPluginForEditingPreview("simplevalue");
			field.addJSPluginForEditingPreview("metaforcascadingfiltering");
			field.setUserConfigurableAsCanEdit(true);
			field.setUserConfigurableAsCanMakeRequired(true);
			// Yes/no checkbox sets get a checkbox display. showAsSelectionCtrl defaults to
			// "inputVal" and is set to "singleCheckboxVal" in the dashboard_only and
			// edittable_only scopes.
			if (attrRS.isYesNoCheckbox()) {
				field.setCustomProperty("singleCheckboxOptionAvailable","1");
				field.setCustomProperty("showAsSelectionCtrl","inputVal");
				field.setCustomProperty("showAsSelectionCtrl","singleCheckboxVal","dashboard_only");
				field.setCustomProperty("showAsSelectionCtrl","singleCheckboxVal","edittable_only");
				field.setCustomProperty("migrateDefaultDisplay","1");
			}
			field.setCustomProperty("supportsTextMultiLine","0");
			field.setJSEditorPluginForInlineEditingUI("xdropdown");
			field.setJSEditorPluginForBulkEditingUI("xdropdown");
			field.addJSPluginForAdditionalFieldSpecificConfigurationUI("checkboxgroup");
			// The example in the data description follows the value type, checked in this order:
			// yes/no checkbox, unit 00001_0000000020, unit 00001_0000000002 or a decimal-point
			// unit, and text otherwise.
			if(attrRS.isYesNoCheckbox()){
				field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
						DisplayExampleUtils::buildYesNoExample);
			}else if(attr.getUnitTypeID().equals("00001_0000000020")){
				field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
						DisplayExampleUtils::buildDateExample);
			}else if(attr.getUnitTypeID().equals("00001_0000000002")||(unitInfo != null && unitInfo.supportDecimalPoint())){
				field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
						DisplayExampleUtils::buildNumberExample);
			}else{
				field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
						DisplayExampleUtils::buildTextExample);
			}
		}else if (attr.getUnitTypeID().equals("00001_0000000020")) {
			/**
			 * Date and time
			 */
			field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
					DisplayExampleUtils::buildDateExample);
			field.setJSEditorPluginForInlineEditingUI("date");
			field.setJSHandlerPluginForInlineEditingUI("date");
			field.addJSPluginForEditingPreview("date");
			field.addJSPluginForEditingPreview("metaforcascadingfiltering");
			field.setUserConfigurableAsCanEdit(true);
			field.setUserConfigurableAsCanMakeRequired(true);
		} else if (attr.getUnitTypeID().equals("00001_0000000001")) {
			field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
					DisplayExampleUtils::buildTextExample);
			field.setJSEditorPluginForInlineEditingUI("text");
			field.setJSHandlerPluginForInlineEditingUI("default");
			field.addJSPluginForEditingPreview("simplevalue");
			field.addJSPluginForEditingPreview("metaforcascadingfiltering");
			field.addJSPluginForAdditionalFieldSpecificConfigurationUI("checkboxgroup");
			field.setUserConfigurableAsCanEdit(true);
			field.setUserConfigurableAsCanMakeRequired(true);
		} else if (attr.getUnitTypeID().equals("00001_0000000021")) {
			field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
					DisplayExampleUtils::buildRichTextExample);
			field.setJSEditorPluginForInlineEditingUI("richtext");
			field.setJSHandlerPluginForInlineEditingUI("default");
			field.addJSPluginForEditingPreview("simplevalue");
			field.addJSPluginForEditingPreview("metaforcascadingfiltering");
			// Rich-text referenced properties stay non-editable and cannot be made required.
			if (!isRefPropAttribute) {
				field.setUserConfigurableAsCanEdit(true);
				field.setUserConfigurableAsCanMakeRequired(true);
			}
		} else if (attr.getUnitTypeID().equals("00001_0000000002") || (unitInfo != null && unitInfo.supportDecimalPoint())) {
			field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
					DisplayExampleUtils::buildNumberExample);
			field.setJSEditorPluginForInlineEditingUI("numeric");
			field.setJSHandlerPluginForInlineEditingUI("default");
			field.addJSPluginForEditingPreview("simplevalue");
			field.addJSPluginForEditingPreview("metaforcascadingfiltering");
			field.setUserConfigurableAsCanEdit(true);
			field.setUserConfigurableAsCanMakeRequired(true);
		} else {
			field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(),
					DisplayExampleUtils::buildTextExample);
			field.setJSEditorPluginForInlineEditingUI("text");
			field.setJSHandlerPluginForInlineEditingUI("default");
			field.addJSPluginForEditingPreview("simplevalue");
			field.addJSPluginForEditingPreview("metaforcascadingfiltering");
			field.setUserConfigurableAsCanEdit(true);
			field.setUserConfigurableAsCanMakeRequired(true);
		}

		/**
		 * Editable document attributes support inheriting values
		 */
		if (!isRefPropAttribute) {
			// Reads the CanEdit flag set by the branches above, so this block must stay after them
			// or the plugin would never be added.
			if (typeOfAttributes == Attribute.AttributeTypes.Docs) {
				if (field.getUserConfigurableAsCanEdit()) {
					field.addJSPluginForEditingPreview("inheritvalues");
				}
			}
		}

		field.setOnlySupportsEditingByAdmin(true);
		// With a language tag, the label is the decoded entries and the dropdown label is the name
		// followed by the translation in brackets, e.g. name "Size" becomes "Size (" + entries +
		// ")". Without a tag, both labels use the plain name.
		if (StringUtils.checkForValue(attr.getLanguageTag())) {
			field.setLabel(LabelEntryEncodingUtil.convertStringToLabelEntries(attr.getLanguageTag()));
			field.setLabelForFindingFieldInDropdown(
				(LabelEntry[]) ArrayUtils.addAll(
				ArrayUtils.addAll(
					new LabelEntry[]{
						LabelEntry.makeStaticStringLabelEntry(attr.getName()),
						LabelEntry.makeStaticStringLabelEntry(" (")
					},
					LabelEntryEncodingUtil.convertStringToLabelEntries(attr.getLanguageTag())
				),
				new LabelEntry[]{
					LabelEntry.makeStaticStringLabelEntry(")")
				}
			));
		} else {
			field.setLabel(LabelEntry.makeStaticStringLabelEntry(attr.getName()));
			field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeStaticStringLabelEntry(attr.getName())});
		}
		if (unitInfo != null) {
			/**
			 * Support for metric and imperial units
			 */
			String metricUnitId = unitInfo.getMetricConversionId();
			String imperialUnitId = unitInfo.getImperialConversionId();
			// Units are set only when both conversion ids are non-empty and differ. Each id
			// resolves to the to-name of a matching conversion, and the last match wins. If either
			// name stays empty, no units are set.
			if (StringUtils.checkForValue(metricUnitId) && StringUtils.checkForValue(imperialUnitId) && !metricUnitId.equals(imperialUnitId)) {
				String metricUnitKey = "";
				String imperialUnitKey = "";
				Vector<Conversion> conversionList = unitInfo.getConversionList();
				for (Conversion conv : conversionList) {
					if (conv.getObjectID().equals(metricUnitId)) {
						metricUnitKey = conv.getToName();
					}
					if (conv.getObjectID().equals(imperialUnitId)) {
						imperialUnitKey = conv.getToName();
					}
				}
				if (StringUtils.checkForValue(metricUnitKey) && StringUtils.checkForValue(imperialUnitKey)) {
					field.setUnits(new SearchFieldUnit(metricUnitKey, metricUnitKey, imperialUnitKey));
				}
			}
		}
		field.setExcelWillContainValuesWithNewlines(false);
		// Document references are checked first, so they always sort as text. Date sorting applies
		// to unit 00001_0000000020, INT to 00001_0000000002 and FLOAT to decimal-point units.
		if (attr.isDocReferenceType()) {
			/**
			 * Docref is text (a list of document references)
			 */
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		} else if (attr.getUnitTypeID().equals("00001_0000000020")) {
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		} else if (attr.getUnitTypeID().equals("00001_0000000001") || attr.getUnitTypeID().equals("00001_0000000021")) {
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		} else if (attr.getUnitTypeID().equals("00001_0000000002")) {
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);
		} else if (unitInfo != null && unitInfo.supportDecimalPoint()) {
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.FLOAT);
		} else {
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		}
		if (attr.isRightToLeft()) {
			field.setCustomProperty("righttoleft", "1");
		}
		field.setUserConfigurableAsCanDisplay(true);

		if (!attr.isDocReferenceType()) {
			/**
			 * Document references don't support the bulk set attribute action
			 */
			field.setSupportsBatchActions(field.getUserConfigurableAsCanEdit());
			// Batch support mirrors the editable flag set earlier, while the action name is set
			// even when editing is off.
			field.setBatchAction("actionbulk_setattribute");
		}
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);

		/**
		 * Extended attributes can't be sorted
		 */
		field.setUserConfigurableAsCanSort(!isExtendedAttribute);

		/**
		 * Register dependencies on the attribute, its restricted set and its reference category
		 */
		field.addExternalDependencyId(SearchFieldDatabaseReference.ATTRIBUTE, attrId);
		if (StringUtils.checkForValue(attr.getRestrictedSetID())) {
			field.addExternalDependencyId(SearchFieldDatabaseReference.RESTRICTED_SET, attr.getRestrictedSetID());
		}
		if (IdGenerator.isIDFormat(attr.getReferenceCategoryID())) {
			field.addExternalDependencyId(SearchFieldDatabaseReference.ATTRIBUTE_CATEGORY, attr.getReferenceCategoryID());
		}

		/**
		 * Referenced properties are only available in the docref and dashboard scopes
		 */
		if (isRefPropAttribute) {
			field.setAvailableInScopes(new String[]{"docref_only", "dashboard_only"});
		}

		if (StringUtils.checkForValue(attr.getReferenceCategoryID())) {
			field.setCustomProperty("refpropattcat", attr.getReferenceCategoryID());
		}

		/**
		 * Setup column visible/invisible scripting for all attribute fields
		 */
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
		field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
		/**
		 * Support copy pasting project attribute values into documents, tasks and projects
		 */
		if(typeOfAttributes==Attribute.AttributeTypes.Projects){
			// For project attribute X, the paste targets are "db_attr_ext_X" in the "alldoc" and
			// "wctask" contexts and "db_attr_X" in "proj".
			String projectAttributeId = attrId;
			field.copyPasteToDifferentContextFieldId(
				"alldoc",
				"db_attr_ext_" + projectAttributeId
			);
			field.copyPasteToDifferentContextFieldId(
				"wctask",
				"db_attr_ext_" + projectAttributeId
			);
			field.copyPasteToDifferentContextFieldId(
				"proj",
				"db_attr_" + projectAttributeId
			);
		}
		// Final configuration step. Every setter above runs before freeze, and the frozen field is
		// what callers receive.
		field.freeze();
		return field;
	}

	/**
	 * Only field ids made of the prefix followed by exactly an attribute id are handled
	 */
	@Override
	public SearchField getFieldById(String fieldId) {
		// The exact length check rejects suffixed ids such as prefix + id + "_x", which
		// extractAttributeId alone accepts. This is a full load, so restricted sets are resolved,
		// and the result is null when the attribute does not exist.
		String id = extractAttributeId(fieldId);
		if(id != null && fieldId.length() == indexEndId){
			return makeSearchField(id, null, false);
		}
		return null;
	}

	@Override
	public SearchField lookupFieldBySectionAndLocalFieldName(SearchFieldSectionEnum section, String localFieldName) {
		// A local name maps across only in this group's own section and with its own local prefix,
		// e.g. in the EXTENDED section "db_attr_X" becomes "db_attr_ext_X". Basic and
		// referenced-property groups can both sit in NORMAL and are separated by "db_attr_" versus
		// "db_refprop_".
		if (section == this.section) {
			if (localFieldName.startsWith(localfieldprefix)) {
				return getFieldById(prefix + localFieldName.substring(localfieldprefix.length()));
			}
		}
		return null;
	}

	/**
	 * With public prefix "a.b", the list ["a", "b", X] maps to prefix + X when X is in id format.
	 * Otherwise X is looked up as an attribute name and that attribute's object id is used. A
	 * wrong list length or a mismatching element yields null.
	 */
	@Override
	public String lookupFieldIdByPublicFieldId(List<String> publicid) {
		/**
		 * Check if our public id has the right amount of elements for being an attribute id,
		 * then check if those elements have the same start as the expected attribute prefix.
		 */
		if (publicid.size() == publicidprefix.length + 1) {
			for (int i = 0; i < publicidprefix.length; i++) {
				if (!publicid.get(i).equals(publicidprefix[i])) {
					return null;
				}
			}
			/**
			 * The last public id item is either an attribute id or an attribute name
			 */
			String nameOrId = publicid.get(publicidprefix.length);
			// An id-format value is used as is, without checking that the attribute exists.
			if (IdGenerator.isIDFormat(nameOrId)) {
				return prefix + nameOrId;
			}
			else {
				Attribute roleByName = api.getAttributeByName(nameOrId);
				if (roleByName != null) {
					return prefix + roleByName.getObjectID();
				}
			}
		}
		return null;
	}

	/**
	 * Resolves the field first, so only exact field ids of existing attributes produce a result.
	 * DOCS gives both forms, e.g. "a.b[Size] OR a.b[id]". NAME escapes the name for use between
	 * the brackets, and ID does not. Any other lookup type yields null.
	 */
	@Override
	public String lookupPublicFieldIdByFieldId(String fieldid, SearchPublicFieldIdReverseLookupTypeEnum lookupType) {
		SearchField field = getFieldById(fieldid);
		if (field != null) {
			Attribute attr = api.getAttribute(field.getExternalReferenceId(SearchFieldDatabaseReference.ATTRIBUTE));
			String publicidprefixstr = org.apache.commons.lang3.StringUtils.join(publicidprefix, '.');
			if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.DOCS) {
				/**
				 * Document both the name and the id form
				 */
				return publicidprefixstr
					+ "[" + attr.getName() + "] OR "
					+ publicidprefixstr
					+ "[" + attr.getObjectID() + "]";
			}
			else if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.NAME) {
				return publicidprefixstr
					+ "[" + PublicFieldIdEncoding.escapeStringBetweenBraces(attr.getName()) + "]";
			} else if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.ID) {
				return publicidprefixstr
					+ "[" + attr.getObjectID() + "]";
			}
		}
		return null;
	}

	/**
	 * Splits e.g. "db_attr_" + id + "_sum" into ("db_attr_" + id, "sum"). Only one leading
	 * underscore is dropped, and a string that ends right after the id gives an empty second part.
	 * The first part keeps the input's letter case.
	 */
	@Override
	public Pair<String,String> findFieldIdPrefixInString(String prefixedString) {
		String id = extractAttributeId(prefixedString);
		if (id != null) {
			String part1 = prefixedString.substring(0, indexEndId);
			String part2 = prefixedString.substring(indexEndId);
			if (part2.startsWith("_")) {
				part2 = part2.substring(1);
			}
			return new Pair<>(part1, part2);
		}
		return null;
	}

	@Override
	public String remapInFieldId(SearchFieldSectionEnum section, String oldFieldId, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
		// With a null section the input must be a full field id of exact length; otherwise it is a
		// section-specific id checked against the local prefix, with case counted. In both cases
		// the 16-character id is mapped through the ATTRIBUTE remap table and rebuilt with this
		// group's prefix. An id absent from the table becomes DELETED_ATTR_ID, and input that does
		// not parse yields null.
		if (section == null) {
			String oldId = extractAttributeId(oldFieldId);
			if(oldId!=null && oldFieldId.length() == indexEndId){
				String newId = remapData.lookup(SearchFieldDatabaseReference.ATTRIBUTE, oldId);
				if (newId == null) {
					/**
					 * Attribute has since been deleted, refer to special value to ensure no random attribute is selected for importing into.
					 */
					newId = AttributesSearchFieldGroup.DELETED_ATTR_ID;
				}
				return prefix + newId;
			}
		} else {
			if (oldFieldId.startsWith(localfieldprefix) && oldFieldId.length() == localfieldprefix.length() + 16) {
				String oldId = oldFieldId.substring(localfieldprefix.length(), localfieldprefix.length() + 16);
				if (IdGenerator.isIDFormat(oldId)) {
					String newId = remapData.lookup(SearchFieldDatabaseReference.ATTRIBUTE, oldId);
					if (newId == null) {
						/**
						 * Attribute has since been deleted, refer to special value to ensure no random attribute is selected for importing into.
						 */
						newId = AttributesSearchFieldGroup.DELETED_ATTR_ID;
					}
					return localfieldprefix + newId;
				}
			}
		}
		return null;
	}

	/**
	 * Iteration yields nothing. This group's fields come only from getFieldById and
	 * getFieldsByFilter.
	 */
	@Override
	public Iterator<SearchField> iterator() {
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Delegates paging to a static interactor over quick-loaded fields and swaps each returned
	 * field for a full load through getFieldById. Restricted-set lookups therefore happen only for
	 * fields taken with next, and skipped fields are never rebuilt.
	 */
	private class AttributesFilteredFieldsInteractor implements SearchFieldGroup.FilteredFieldsInteractor {

		private SearchFieldGroup.FilteredFieldsInteractor base;

		public AttributesFilteredFieldsInteractor(SearchFieldFilter filter, List<SearchField> searchFields) {
			this.base = new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, searchFields);
		}

		@Override
		public boolean hasNext() {
			return base.hasNext();
		}

		@Override
		public void skip(int count) {
			base.skip(count);
		}

		@Override
		public SearchField next() {
			SearchField field = base.next();
			if (field != null) {
				// Returns null when getFieldById finds no attribute for the id, e.g. if it was
				// removed after filtering.
				return AttributesSearchFieldGroup.this.getFieldById(field.getFieldId());
			}
			return null;
		}
	}

	@Override
	public SearchFieldGroup.FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter) {
		/**
		 * Attributes have no actions, and only normal attributes have facets
		 */
		if (filter.getFilterType() == SearchFieldFilter.Type.ACTIONS) {
			return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
		}
		// Non-NORMAL groups offer no facets, in line with makeSearchField, which sets facet info
		// only for basic attributes.
		if (section != SearchFieldSectionEnum.NORMAL) {
			if (filter.getFilterType() == SearchFieldFilter.Type.FACETS) {
				return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
			}
		}

		Hashtable<String, Attribute> attributes;
		// A context selects the source: a task type id for task specifications, otherwise a
		// category id. Without a context all attributes are loaded, and a null table gives an
		// empty result.
		if (StringUtils.checkForValue(filter.getContext())) {
			if (typeOfAttributes == Attribute.AttributeTypes.Tasks) {
				attributes = api.getSpecificationsByTaskTypeId(filter.getContext());
			} else {
				attributes = api.getAttributesByCategoryId(filter.getContext());
			}
		} else {
			attributes = api.getAllAttributes();
		}

		List<SearchField> searchFields = new ArrayList<SearchField>();
		if (null != attributes) {
			// Hashtable key order is unspecified, so the listed fields come in no sorted order.
			for (String attrId : attributes.keySet()) {
				Attribute attr = attributes.get(attrId);
				// Every bit of typeOfAttributes must be set in the attribute's type, e.g. a Docs
				// group keeps an attribute whose type combines Docs and Projects.
				if ((attr.getType() & typeOfAttributes) == typeOfAttributes) {
					/**
					 * Referenced properties exclude rich text and document reference attributes
					 */
					if (isRefPropAttribute) {
						if (attr.isRichTextAttributeType() || attr.isDocReferenceType()) {
							continue;
						}
					}

					// The quick load skips the restricted-set lookup. The filter is tested on this
					// lighter field, and the interactor rebuilds the matching ones in full.
					SearchField field = makeSearchField(attrId, attr, true);
					if (filter.matches(field)) {
						searchFields.add(field);
					}
				}
			}
		}
		return new AttributesFilteredFieldsInteractor(filter, searchFields);
	}

	@Override
	public String getGroupTranslationKey() {
		// Referenced-property groups always use one key whatever their type. Types other than
		// Tasks, Docs and Projects fall back to FIELDGROUP_ATTR.
		if (!isRefPropAttribute) {
			if (typeOfAttributes == Attribute.AttributeTypes.Tasks) {
				return "FIELDGROUP_SPECIFICATION";
			}
			if (typeOfAttributes == Attribute.AttributeTypes.Docs) {
				return "FIELDGROUP_DOCATTR";
			}
			if (typeOfAttributes == Attribute.AttributeTypes.Projects) {
				return "FIELDGROUP_PROJATTR";
			}
			return "FIELDGROUP_ATTR";
		} else {
			return "FIELDGROUP_REFPROPS";
		}
	}

	/**
	 * Every pair compares equal, so this group imposes no order of its own.
	 */
	@Override
	public int compareNaturalOrder(String fieldId1, String fieldId2) {
		/**
		 * Not needed
		 */
		return 0;
	}
}

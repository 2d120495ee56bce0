/*
 * Loads per-index field definitions from the classpath resource "search/search_<indexID>.xml" the
 * first time an index is asked for, keeps them in three static maps keyed by index id, and turns
 * them into SearchField objects. cacheFields parses the resource with ROMDSettingsXMLHandler and
 * stores its setting maps, ordered field ids and display configurations together. An id whose
 * resource is missing or fails to parse goes into the invalid set, so later lookups return null or
 * an empty list without loading it again. getROMDSearchFields merges the field ids of several doc
 * types and applies each doc type's settings to one SearchField per id.
 */
package com.dorviza.webcenter.renderfw.romd;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldGroupTag;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ROMDFieldDefinitionCache
{
	private static final Logger log = LogMgr.getLogger(ROMDFieldDefinitionCache.class);
	/**
	 * Index ids with no usable definition; cacheFields adds an id here when its resource is
	 * missing or fails to parse, which keeps it from being loaded again.
	 */
	private static final Set<String> _invalidIndexIds;
	/**
	 * Per index id, each setting name maps a field id to its attribute value; cacheFields writes
	 * this and the two maps below in one step, so a key here means all three hold that id.
	 */
	private final static Map<String , Map<ROMDSettingNames , Map<String , String>>> cachedROMDData;
	/**
	 * Field ids per index in first-seen document order, which sets the column order produced by
	 * getROMDSearchFields.
	 */
	private final static Map<String , List<String>> cachedROMDFieldsData;
	private final static Map<String , Map<String , ValueData>> cachedROMDDisplayConfiguration;


	static
	{
		// Two ids are marked invalid up front, so no resource load is ever attempted for them.
		_invalidIndexIds = new HashSet<String>();
		_invalidIndexIds.add("00000_0000000001");
		_invalidIndexIds.add("00000_0000000002");
		cachedROMDData = new HashMap<String , Map<ROMDSettingNames , Map<String , String>>>();
		cachedROMDFieldsData = new HashMap<String , List<String>>();
		cachedROMDDisplayConfiguration = new HashMap<String , Map<String , ValueData>>();
	}



	/**
	 *
	 * @param indexID crawltype id
	 * @return roMDData map
	 * 
	 */
	private static Map<ROMDSettingNames , Map<String , String>> getDocTypeIdInfo(String indexID)
	{
		if(_invalidIndexIds.contains(indexID))
		{
			return null;
		}

		// Loads lazily on first use; after a failed load the id is in the invalid set, so the load
		// isn't retried and the get below returns null.
		if( ! cachedROMDData.containsKey(indexID))
		{
			cacheFields(indexID);
		}

		return cachedROMDData.get(indexID);
	}

	/**
	 * 
	 * @param indexID crawltype id
	 * @return displayConfiguration map
	 * 
	 */
	private static Map<String , ValueData> getDocTypeIdDisplayConfiguration(String indexID)
	{
		if(_invalidIndexIds.contains(indexID))
		{
			return null;
		}

		// Presence in cachedROMDData marks a finished load, because cacheFields fills the display
		// map in the same step.
		if( ! cachedROMDData.containsKey(indexID))
		{
			cacheFields(indexID);
		}

		return cachedROMDDisplayConfiguration.get(indexID);
	}

	private static List<String> getFieldIds(String indexID)
	{
		if( ! _invalidIndexIds.contains(indexID) && ! cachedROMDData.containsKey(indexID))
		{
			cacheFields(indexID);
		}

		// Invalid ids and ids whose load failed give an empty list rather than null, so callers
		// can iterate directly.
		if(cachedROMDData.containsKey(indexID))
		{
			return cachedROMDFieldsData.get(indexID);
		}
		else
		{
			return  new ArrayList<String>();
		}
	}

	private static void cacheFields(String indexID)
	{
		try (InputStream is = ROMDFieldDefinitionCache.class.getClassLoader().getResourceAsStream("search/search_" + indexID + ".xml"))
		{
			// A missing resource gives a null stream rather than an exception; both that and a
			// parse failure end with the id in the invalid set.
			if(is == null)
			{
				_invalidIndexIds.add(indexID);
			}
			else
			{
				InputSource inSource = new InputSource(is);
				// Decodes the byte stream as UTF-8 instead of relying on the XML declaration.
				inSource.setEncoding("UTF-8");

				Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(inSource); // parse

				ROMDSettingsXMLHandler configHandler = new ROMDSettingsXMLHandler();
				configHandler.read(doc);

				//get data from configHandler
				cachedROMDData.put(indexID , configHandler.getRomdFieldInfo());
				// The maps are written only after read returns, so a parse failure leaves none of
				// them holding this id.
				cachedROMDFieldsData.put(indexID , configHandler.getFieldIdsInOrder());
				cachedROMDDisplayConfiguration.put(indexID , configHandler.getRomdFieldsDisplayConfiguration());
			}
		}
		catch(Exception e)
		{
			_invalidIndexIds.add(indexID);

			log.log(Level.SEVERE , "Error while parsing ROMD xml \"/search/search_" + indexID + ".xml\".",	e);
		}
	}

	private static String getInfo(String indexID , ROMDSettingNames what , String fieldName)
	{
		Map<ROMDSettingNames , Map<String , String>> indexInfo = getDocTypeIdInfo(indexID);
		if(indexInfo == null)
		{
			return null;
		}

		// read creates a map for every setting name, so the first get never returns null; the
		// result is null when the field lacks that attribute.
		return indexInfo.get(what).get(fieldName);
	}


	private static ValueData getInfoDisplayConfiguration(String indexID , String fieldName)
	{
		Map<String , ValueData> indexInfo = getDocTypeIdDisplayConfiguration(indexID);
		if(indexInfo == null)
		{
			return null;
		}
		// Field ids not defined in this index get a fresh empty ValueData, while an invalid index
		// returns null.
		if( ! indexInfo.containsKey(fieldName))
		{
			return new ValueData();
		}
		else
		{
			return indexInfo.get(fieldName);
		}
	}

	private static List<String> getFieldIds(String[] docTypeIds)
	{
		Set<String> foundFields;
		List<String> allFields;
		int docTypeCounter;
		List<String> fields;
		String docTypeId;
		String field;

		allFields = new ArrayList<String>();
		foundFields = new HashSet<String>();
		// Merges ids across doc types keeping first-seen order without duplicates, e.g. [a,b] and
		// [b,c] give [a,b,c].
		for(docTypeCounter = 0 ; docTypeCounter < docTypeIds.length ; docTypeCounter++)
		{
			docTypeId = docTypeIds[docTypeCounter];
			fields = getFieldIds(docTypeId);
			for(String fieldId : fields)
			{
				field = fieldId;
				if( ! foundFields.contains(field))
				{
					foundFields.add(field);
					allFields.add(field);
				}
			}
		}

		return allFields;
	}

	public static final String INDEXING_TEXT_FIELD= "text";
	public static final String INDEXING_HTML_FIELD = "html";
	public static final String INDEXING_TEXT_SINGLE_TOKEN_FIELD = "text_singletoken";
	public static final String INDEXING_FLOAT_FIELD = "float";
	public static final String INDEXING_INT_FIELD = "int";
	/**
	 * The lookup always reads the crawltype attribute from the "crawl_types" index definition;
	 * null if that index can't be loaded or the field lacks the attribute.
	 */
	public static String getROMDIndexFieldType(String fieldName,String indexID)
	{
		return getInfo("crawl_types",ROMDSettingNames.CRAWLTYPE, fieldName);
	}


	/**
	 * Generate ROMD Search fields for the given docType IDs
	 * @param docTypeIds
	 * @return pairs of public id and search field
	 */
	public static List<Pair<String,SearchField>> getROMDSearchFields(String[] docTypeIds)
	{
		SearchField field;
		String publicidStr;
		String publicid;
		String searchTypeStr;
		String globalUniqueId;
		List<String> fieldIds;
		List<Pair<String,SearchField>> results = new ArrayList<>();
		int excelindex = 0;

		fieldIds= getFieldIds(docTypeIds);
		for (String fieldId : fieldIds)
		{
			publicid = null;
			globalUniqueId = null;


			field = new SearchField(fieldId);
			// Every doc type is applied in array order to the same SearchField, so where several
			// define a setting the last one wins; publicid likewise keeps the last non-null value.
			for (String docTypeID : docTypeIds)
			{
				String cellDisplayType;
				String designPanelType;
				String columnDisplay;
				String unitsInfo;

				publicidStr = getInfo(docTypeID,ROMDSettingNames.PUBLICID, fieldId);
				if (publicidStr != null)
				{
					publicid = publicidStr;
					globalUniqueId = publicid;
				}
				searchTypeStr = getInfo(docTypeID,ROMDSettingNames.SEARCHTYPE, fieldId);
				if (searchTypeStr != null)
				{
					try
					{
						// An unknown name makes valueOf throw; it is logged and the field keeps
						// whatever filter class an earlier doc type set.
						field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.valueOf(searchTypeStr.toUpperCase()));
					}
					catch (Exception e)
					{
						log.log(Level.SEVERE, "Error in search_" + docTypeID + ".xml configuration. \""+searchTypeStr+"\" is not a valid criteria type.");
					}

				}
				cellDisplayType = getInfo(docTypeID,ROMDSettingNames.DISPLAYTYPE, fieldId);
				if (cellDisplayType != null)
				{
					field.setJSPluginForRenderCellUI(cellDisplayType);
					// A field with a cell renderer becomes displayable and sortable, which the
					// numeric facet check below depends on.
					field.setUserConfigurableAsCanDisplay(true);
					field.setUserConfigurableAsCanSort(true);
				}
				columnDisplay = getInfo(docTypeID,ROMDSettingNames.COLUMNLABEL, fieldId);
				if (columnDisplay != null)
				{
					field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels",columnDisplay));
				}
				designPanelType = getInfo(docTypeID,ROMDSettingNames.DESIGNPANELTYPE, fieldId);
				if (designPanelType != null)
				{
					field.setJSPluginForFilterUI(designPanelType);
				}
				unitsInfo = getInfo(docTypeID,ROMDSettingNames.UNITINFO, fieldId);
				if (unitsInfo != null)
				{
					// Exactly three ';'-separated parts are expected, e.g. "a;b;c" gives a, b and
					// c as the three units; any other count is skipped without a log.
					String[] unitSplit = unitsInfo.split(";");
					if (unitSplit.length == 3)
					{
						String unitLucene = unitSplit[0];
						String unitMetric = unitSplit[1];
						String unitImperial = unitSplit[2];
						field.setUnits(new SearchFieldUnit(unitLucene, unitMetric, unitImperial));
					}
				}

				// these datatypes are only used for sorting and column alignment
				String searchDataTypeStr = getInfo(docTypeID,ROMDSettingNames.DATATYPE, fieldId);
				if (searchDataTypeStr != null)
				{
					try
					{
						field.setDataTypeForSortingAndAlignment(SearchFieldDataType.valueOf(searchDataTypeStr.toUpperCase()));
					}
					catch (Exception e)
					{
						log.log(Level.SEVERE, "Error in search_" + docTypeID + ".xml configuration. \""+searchDataTypeStr+"\" is not a valid data type.");
					}
				}

				ValueData displayConfig = getInfoDisplayConfiguration(docTypeID,fieldId);
				field.setCustomProperties(displayConfig );


				// The crawltype picks the index key prefix: "float" gives db_romd_float_ (field
				// "w" sorts on db_romd_float_w), "int" gives db_romd_long_, anything else or null
				// keeps db_romd_text_.
				String romdIndexFieldType = ROMDFieldDefinitionCache.getROMDIndexFieldType(fieldId,docTypeID);
				String indexPrefix = "db_romd_text_";
				if ("float".equals(romdIndexFieldType))
				{
					indexPrefix = "db_romd_float_";
				}
				else if ("int".equals(romdIndexFieldType))
					indexPrefix = "db_romd_long_";
				field.setIndexSortingKey(indexPrefix+field.getFieldId());
				// The field with public id graphic.inks sorts on the shared ink key instead of its
				// own field id.
				if ("graphic.inks".equals(publicid))
				{
					field.setIndexSortingKey(indexPrefix+"ink");
				}
				field.setIndexSearchingKey(indexPrefix+field.getSectionSpecificFieldId());

				// Facets need a label and a filter class; the check reruns for each doc type with
				// the settings gathered so far.
				if (field.getLabel().length > 0 && field.getJavaClassForRepresentingFilterValue() != null)
				{
					// A numeric facet needs a numeric data type, the sortable flag and a numeric
					// criterion type; FLOAT gets a double range facet, INT a long range facet.
					if (((field.getDataTypeForSortingAndAlignment() == SearchFieldDataType.FLOAT) || (field.getDataTypeForSortingAndAlignment() == SearchFieldDataType.INT)) && (field.getUserConfigurableAsCanSort()) && ((field.getJavaClassForRepresentingFilterValue().getType() ==  SearchCriterionConfig.Type.FLOAT) || (field.getJavaClassForRepresentingFilterValue().getType() ==  SearchCriterionConfig.Type.INT)))
					{
						if (field.getDataTypeForSortingAndAlignment() == SearchFieldDataType.FLOAT)
						{
							field.setFacetInfo(indexPrefix + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
							field.setJSEditorPluginForCustomizeValueRangesUI("range_float");
							field.enableConditionalFormatting(ConditionType.FLOAT,"value");
						}
						else if (field.getDataTypeForSortingAndAlignment() == SearchFieldDataType.INT)
						{
							field.setFacetInfo(indexPrefix + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);
							field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
							field.enableConditionalFormatting(ConditionType.INTEGER,"value");
						}
					}
					else if ((field.getDataTypeForSortingAndAlignment() == SearchFieldDataType.TEXT) && ( field.getJavaClassForRepresentingFilterValue().getType()==  SearchCriterionConfig.Type.TEXT))
					{
						// Text facets use the "facet_"-prefixed key, unlike numeric facets which
						// use the sorting key directly.
						field.setFacetInfo("facet_"+indexPrefix+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE, true);
						field.setJSEditorPluginForCustomizeValueRangesUI("text");
						field.enableConditionalFormatting(ConditionType.TEXT,"value");
					}
					else if ((field.getDataTypeForSortingAndAlignment() == SearchFieldDataType.TEXT) && ( field.getJavaClassForRepresentingFilterValue().getType()==  SearchCriterionConfig.Type.INK))
					{
						// Ink criteria facet on the shared ink key and reference db_romd_text_ink
						// regardless of the crawltype prefix.
						field.setFacetInfo("facet_"+indexPrefix+"ink", "db_romd_text_ink", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE, true);
						field.setJSEditorPluginForCustomizeValueRangesUI("text");
						field.enableConditionalFormatting(ConditionType.TEXT,"value");
					}
				}
			}

			// globalUniqueId is still null here when no doc type gave the field a publicid.
			field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, globalUniqueId);
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
			// The counter grows for every merged field id, including ones dropped below, so the
			// first field gets 1 and the order numbers can have gaps.
			field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_ROMD, ++excelindex);
			field.setFieldTag(SearchFieldGroupTag.ROMD);
			field.setUserConfigurableAsCanFilter(true);
			field.setUserConfigurableAsCanCustomizeLabel(true);

			// ONLY add the field to the result when we have a display cell renderer or a filter for it, otherwise there's no use for it
			if ((field.hasJSPluginForRenderCellUI() && (field.getLabel().length >0)) || (field.getJavaClassForRepresentingFilterValue() != null))
			{
				results.add(new Pair<String,SearchField>(publicid,field));
			}
		}
		return results;
	}


}

/*
 * Builds a SearchSetupInformation from a JSON search document. Each static entry point creates a
 * private reader tied to one information provider, picked by the document's "type", and one
 * origin. The reader's read() then fills a fresh model one section at a time: features, then the
 * in-place migration for STORAGE documents, then criteria, panel items, labels, columns, actions,
 * sorting, layout, dashboard, instance configs, conditional formatting and source. Field ids go
 * through preprocessGlobalFieldId, which remaps them only when the remapping entry points have set
 * remapData. The cluster variants read the main document and then each entry under "children" the
 * same way.
 */
package com.dorviza.webcenter.search.model.io;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;
import com.dorviza.webcenter.dashboard.migration.DashboardMigration;
import com.dorviza.webcenter.graph.searchconfig.IndexingOnlySearchConfigAPI;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.ActionEntry;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRule;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRules;
import com.dorviza.webcenter.search.model.SearchConfigurationItemVisibility;
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchDisplayColumn;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchLabelItem;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SearchSortingCriterion;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.SmartNameResolvingSourceSetup;
import com.dorviza.webcenter.search.model.conditionalformatting.Condition;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionalFormattingUtils;
import com.dorviza.webcenter.search.model.conditionalformatting.CustomStyle;
import com.dorviza.webcenter.search.model.conditionalformatting.ExternalCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.Formatting;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.search.model.instanceconfig.types.SearchInstanceConfig;
import com.dorviza.webcenter.search.model.io.migration.SearchModelJsonMigration;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Triplet;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are created only through the static entry points; an instance holds per-read state, so
 * it is never shared between callers.
 */
public class SearchModelJsonReader {
	private static Logger log = LogMgr.getLogger(SearchModelJsonReader.class);

	/**
	 * Replaced at the start of every read(doc) call, so a reader that reads a second document (the
	 * "snsource" part) drops its reference to the first model.
	 */
	private SearchSetupInformation model;
	private SearchInformationProvider info;
	private SearchFields fieldsInformation;
	private SearchDataEntryOriginEnum origin;
	/**
	 * Stays null unless readWithRemapping sets it; when null, preprocessLocalFieldId returns ids
	 * unchanged and the migration receives null.
	 */
	private SearchDependenciesRemapData remapData;
	private RemapErrorHandler errorLogger;
	/**
	 * IDENTITY by default; readWithRemapping swaps in preprocessLocalFieldId so criteria, instance
	 * configs and conditions receive the remapping function.
	 */
	private SearchDataEntry.RemapFieldIds fieldIdMap;

	/**
	 * The main model is kept in a local variable before the smart-name source is read, because
	 * that second read reuses the reader and replaces its model field.
	 */
	public static SearchSetupInformation read(SearchInformationProviderFactory factory, JSONObject modelJsonData,
			SearchDataEntryOriginEnum origin) {
		SearchInformationProvider info = getSearchInformationProvider(factory, modelJsonData);
		SearchModelJsonReader reader = new SearchModelJsonReader(info, origin);
		SearchSetupInformation model = reader.read(modelJsonData);
		model.setResolvingSource(readSourceSmartNameSetup(modelJsonData, reader));
		return model;
	}

	/**
	 * Get search property information provider
	 * @param factory factory to look the provider up in
	 * @param doc json document holding the information
	 * @return the provider for the document's type
	 */
	public static SearchInformationProvider getSearchInformationProvider(SearchInformationProviderFactory factory,
			JSONObject doc) {
		// getString throws a JSONException when "type" is missing, and nothing in this method
		// catches it.
		String itemType = doc.getString("type");

		return factory.getSearchInformationProviderByBasePageName(itemType);
	}

	/**
	 * Uses a reader whose model is never created; parseCriteriaList only touches the features
	 * passed in and fieldsInformation, so that is enough here. No remapping applies on this path.
	 */
	public static List<SearchCriterion> readCriteria(SearchInformationProvider info, JSONObject criteria,
			SearchDataEntryOriginEnum origin, SearchFieldFeaturesInfo feature) {
		SearchModelJsonReader reader = new SearchModelJsonReader(info, origin);
		return reader.parseCriteriaList(criteria, feature);
	}

	/**
	 * Each child is read with its own "type", so a child can use a different provider from the
	 * main setup. read() ignores "children", so only one level of nesting ends up in the cluster.
	 */
	public static SetupInfoCluster readCluster(SearchInformationProviderFactory factory, JSONObject modelJsonData,
			SearchDataEntryOriginEnum origin) {
		SearchSetupInformation mainSetup = read(factory, modelJsonData, origin);
		SetupInfoCluster cluster = new SetupInfoCluster(mainSetup);
		if (modelJsonData.has("children")) {
			JSONObject children = modelJsonData.getJSONObject("children");
			for (String childKey : children.keySet()) {
				JSONObject child = children.getJSONObject(childKey);
				SearchSetupInformation childModel = read(factory, child, origin);
				cluster.getChildSetups().put(childKey, childModel);
			}
		}
		return cluster;
	}

	public static SearchSetupInformation readWithRemapping(SearchInformationProviderFactory factory,
			JSONObject modelJSONData, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger,
			SearchDataEntryOriginEnum origin) {
		SearchInformationProvider info = getSearchInformationProvider(factory, modelJSONData);
		SearchModelJsonReader reader = new SearchModelJsonReader(info, origin);
		// These must be set before reader.read, because the STORAGE migration and every field-id
		// lookup during parsing read them.
		reader.remapData = remapData;
		reader.errorLogger = errorLogger;
		reader.fieldIdMap = reader::preprocessLocalFieldId;
		SearchSetupInformation model = reader.read(modelJSONData);
		model.setResolvingSource(readSourceSmartNameSetup(modelJSONData, reader));
		return model;
	}

	public static SetupInfoCluster readClusterWithRemapping(SearchInformationProviderFactory factory,
			JSONObject modelJSONData, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger,
			SearchDataEntryOriginEnum origin) {
		// Same shape as readCluster, but the main setup and every child share one remapData and
		// one errorLogger.
		SearchSetupInformation mainSetup = readWithRemapping(factory, modelJSONData, remapData, errorLogger, origin);
		SetupInfoCluster cluster = new SetupInfoCluster(mainSetup);
		if (modelJSONData.has("children")) {
			JSONObject children = modelJSONData.getJSONObject("children");
			for (String childKey : children.keySet()) {
				JSONObject child = children.getJSONObject(childKey);
				SearchSetupInformation childModel = readWithRemapping(factory, child, remapData, errorLogger, origin);
				cluster.getChildSetups().put(childKey, childModel);
			}
		}
		return cluster;
	}

	private static SmartNameResolvingSourceSetup readSourceSmartNameSetup(JSONObject modelJSONData,
			SearchModelJsonReader reader) {
		// The source part is optional and yields null when absent. When it is present, "snvalues"
		// is required and every array element must be a String, or the cast throws
		// ClassCastException.
		JSONObject source = modelJSONData.optJSONObject("snsource");
		if (source != null) {
			// Parsed with the main document's provider and remap settings, whatever "type" the
			// source object carries.
			SearchSetupInformation sourceSetup = reader.read(source);
			JSONObject smartnamesvalues = source.getJSONObject("snvalues");
			Map<String, List<String>> resolvedSmartNames = new HashMap<>();
			for (String sn : smartnamesvalues.keySet()) {
				// Example: {"snvalues":{"$x":["a","b"]}} becomes a map entry "$x" -> [a, b].
				resolvedSmartNames.put(sn,
						smartnamesvalues.getJSONArray(sn).toList().stream().map(v -> (String) v).collect(Collectors.toList()));
			}
			return new SmartNameResolvingSourceSetup(sourceSetup, resolvedSmartNames);
		}
		return null;
	}

	private SearchModelJsonReader(SearchInformationProvider info, SearchDataEntryOriginEnum origin) {
		this.info = info;
		// Field metadata is cached once; all lookups and remapping in this reader go through it.
		this.fieldsInformation = info.getFields();
		this.origin = origin;
		this.fieldIdMap = SearchDataEntry.RemapFieldIds.IDENTITY;
	}

	private SearchSetupInformation read(JSONObject doc) {
		model = new SearchSetupInformation(info.getTypeID());
		// An indexing-only config API means the loaded model may not round-trip fully, so the
		// model is flagged at once.
		if (info.getConfigApi() instanceof IndexingOnlySearchConfigAPI) {
			// This can be quite important news for information loss on save.
			model.setInformationWasLost(true);
		}
		// Any origin other than FRONTEND needs "v" to be an integer string. "3" passes. "3.1", or
		// a missing "v" (which becomes ""), throws IllegalStateException.
		String version = doc.optString("v", "");
		if (origin != SearchDataEntryOriginEnum.FRONTEND) {
			try {
				Integer.parseInt(version);
			} catch (NumberFormatException nfe) {
				throw new IllegalStateException(
						"Incorrect use of API: Reading in STORAGE mode, but last written as FRONTEND."
								+ " Probable cause: Model needs to be written using save() before trying to use load()...");
			}
		}
		// Features are parsed before the migration because the migration gets model.getFeatures(),
		// and criteria parsing later reads the same features.
		parseSearchFeatures(doc);

		if (origin == SearchDataEntryOriginEnum.STORAGE) {
			// Safely get old JSon structures into the newest format...
			//
			new SearchModelJsonMigration(info, model.getFeatures(), remapData, errorLogger).upgradeFormat(doc);
		}

		// Each step only adds to or sets its own part of the model, reading its own top-level key;
		// a missing key leaves that part empty, except the dashboard, which is reset to null.
		parseCriteria(doc);
		parseDesignPanelItems(doc);
		parseLabelItems(doc);
		parseDisplayColumns(doc);
		parseActionsList(doc);
		parseSortingCriteria(doc);
		parseLayoutOptions(doc);
		parseDashboardConfiguration(doc);
		parseInstancedFieldConfiguration(doc);
		parseConditionalFormatting(doc);
		parseSource(doc);
		return model;
	}

	/**
	 * Serves both as the fieldIdMap callback and as the base of preprocessGlobalFieldId. Null ids
	 * pass through as null. With remapData set, the field metadata maps the id for the given
	 * section and reports problems to errorLogger.
	 */
	private String preprocessLocalFieldId(SearchFieldSectionEnum section, String fieldId) {
		if (fieldId == null) {
			return null;
		}
		if (remapData != null) {
			return fieldsInformation.remapInFieldId(section, fieldId, remapData, errorLogger);
		}
		// no remapping, keep the fieldId as-is
		return fieldId;
	}

	/**
	 * Top-level ids carry no section, so the remap is asked with a null section.
	 */
	private String preprocessGlobalFieldId(String fieldId) {
		if (fieldId == null) {
			return null;
		}
		return preprocessLocalFieldId(null, fieldId);
	}

	/**
	 * Only flags present in "features" override the model's defaults. A non-boolean value makes
	 * getBoolean throw, which is rethrown as a WebCenterRemoteException.
	 */
	private void parseSearchFeatures(JSONObject doc) {
		try {
			if (doc.has("features")) {

				JSONObject features = (JSONObject) doc.get("features");
				if (features.has("advchars")) {
					model.getFeatures().setUseSpecialSearchCharacters(features.getBoolean("advchars"));
				}
				if (features.has("smartnames")) {
					model.getFeatures().setUseSmartNames(features.getBoolean("smartnames"));
				}
				if (features.has("scoring")) {
					model.getFeatures().setUseScoring(features.getBoolean("scoring"));
				}
			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void parseLayoutOptions(JSONObject doc) {
		try {
			if (doc.has("options")) {

				JSONObject options = (JSONObject) doc.get("options");
				for (String id : options.keySet()) {
					if (!options.has(id)) 
						continue;
					
					// Keys with no matching Setting are skipped, so unknown options in stored JSON
					// are dropped without error.
					SearchLayoutOptions.Setting setting = SearchLayoutOptions.Setting.getByXmlId(id);

					if (setting == null)
						continue;
					
					// The setting's declared DataType decides which JSON shape is expected; a
					// value of the wrong shape throws a JSONException, which is wrapped below.
					if (setting.getDataType() == SearchLayoutOptions.Setting.DataType.STRING) {
						model.getLayoutOptions().setStringOption(setting, options.getString(id));
					}

					else if (setting.getDataType() == SearchLayoutOptions.Setting.DataType.BOOLEAN) {
						model.getLayoutOptions().setBooleanOption(setting, options.getBoolean(id));
					}

					else if (setting.getDataType() == SearchLayoutOptions.Setting.DataType.ANY) {
						// ANY settings expect a JSON object, which is converted into generic
						// ValueData.
						JSONObject obj = options.getJSONObject(id);
						ValueData data = new ValueData();
						ValueDataUtils.fromJSON(data, obj);
						model.getLayoutOptions().setComplexOption(setting, data);
					}
					else if (setting.getDataType() == SearchLayoutOptions.Setting.DataType.STRINGARRAY) {

						// STRINGARRAY keeps the array order, e.g. ["a","b"] -> [a, b].
						JSONArray arr = options.getJSONArray(id);
						List<String> itemSequence = new ArrayList<>();
						for (int j = 0; j < arr.length(); j++) {
							itemSequence.add(arr.getString(j));
						}

						model.getLayoutOptions().setSequenceOption(setting, itemSequence);
					}
					else {
						// An IllegalStateException is not a JSONException, so it escapes this
						// method unwrapped.
						throw new IllegalStateException(
								"This setting is of an unknown DataType");
					}
				}
			}
		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void parseCriteria(JSONObject doc) {
		try {
			if (doc.has("filters")) {

				JSONObject criteriaList = (JSONObject) doc.get("filters");
				// Criteria are added in the order parseCriteriaList returns them, which follows
				// the JSONObject's key order.
				LinkedList<SearchCriterion> criteria = parseCriteriaList(criteriaList, model.getFeatures());
				criteria.forEach(c -> model.getCriteriaList().addCriterion(c));
			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	/**
	 * Each key is a field id and each value an object converted to ValueData. The remapped id is
	 * looked up, but the log message shows the original key. Fields with no filter-value class are
	 * dropped without logging, and so are criteria that come out empty.
	 */
	private LinkedList<SearchCriterion> parseCriteriaList(JSONObject criteria, SearchFieldFeaturesInfo features) {
		LinkedList<SearchCriterion> list = new LinkedList<>();
		try {
			Iterator<String> keys = criteria.keys();
			while (keys.hasNext()) {
				String fieldId = keys.next();
				JSONObject fieldValueObject = criteria.getJSONObject(fieldId);
				ValueData data = new ValueData();
				ValueDataUtils.fromJSON(data, fieldValueObject);
				SearchField field = fieldsInformation.findFieldInformationByFieldId(preprocessGlobalFieldId(fieldId));
				if (field != null) {
					if (field.getJavaClassForRepresentingFilterValue() != null) {
						SearchCriterion criterion = field.makeEmptyJavaClassForRepresentingFilterValue();
						// The criterion gets the features, origin, fieldIdMap and field metadata,
						// so it parses with the same settings as the rest of this read.
						criterion.fromValueData(data, features, origin, fieldIdMap, fieldsInformation);
						if (!criterion.isEmpty()) {
							list.add(criterion);
						}
					}
				} else {
					log.log(Level.SEVERE, "Unknown field got passed from the client side: \"" + fieldId + "\".");
				}
			}
		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
		return list;
	}

	private void parseDesignPanelItems(JSONObject doc) {
		try {
			if (doc.has("filterpanel")) {
				JSONArray designPanelItems = (JSONArray) doc.get("filterpanel");
				for (int i = 0; i < designPanelItems.length(); i++) {
					JSONObject object = (JSONObject) designPanelItems.get(i);
					String fieldId = preprocessGlobalFieldId(object.getString("id"));
					// -1 marks "no position". A row string that is not an integer, such as "x",
					// leaves -1 instead of failing the read.
					int row = -1;
					try {
						row = Integer.parseInt(object.getString("row"));
					} catch (NumberFormatException e) {
						// this is optional, if not set, have -1
					}
					int column = -1;
					try {
						column = Integer.parseInt(object.getString("column"));
					} catch (NumberFormatException e) {
						// this is optional, if not set, have -1
					}
					// The stored visibility is looked up by its XML value.
					SearchConfigurationItemVisibility originalVisibility = SearchConfigurationItemVisibility
							.findItemByXmlValue(object.getString("visibility"));

					SearchField field = fieldsInformation.findFieldInformationByFieldId(fieldId);
					if (field != null) {
						// Only fields that can hold a filter value get a design-panel item; other
						// known fields are skipped without a log entry.
						if (field.getJavaClassForRepresentingFilterValue() != null) {
							SearchDesignPanelItem designPanelItemObj = new SearchDesignPanelItem(fieldId, row, column,
									originalVisibility);
							if (!designPanelItemObj.isEmpty()) {
								model.getDesignPanelItems().getList().add(designPanelItemObj);
							}
						}
					} else {
						log.log(Level.SEVERE, "Unknown field got passed from the client side: \"" + fieldId + "\".");
					}
				}
			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void parseLabelItems(JSONObject doc) {
		try {
			if (doc.has("labels")) {

				JSONArray labelItems = (JSONArray) doc.get("labels");
				for (int i = 0; i < labelItems.length(); i++) {
					JSONObject object = (JSONObject) labelItems.get(i);
					String fieldId = preprocessGlobalFieldId(object.getString("id"));
					// A missing "label" becomes null. Entries failing the value check are dropped
					// before the field lookup, so they are never logged as unknown.
					String label = (object.has("label")) ? object.getString("label") : null;

					// label field may never be empty
					if (StringUtils.checkForValue(label)) {

						SearchField field = fieldsInformation.findFieldInformationByFieldId(fieldId);
						if (field != null) {
							SearchLabelItem labelItemObj = new SearchLabelItem(fieldId, label);
							if (!labelItemObj.isEmpty()) {
								model.getLabelItems().getList().add(labelItemObj);
							}
						} else {
							log.log(Level.SEVERE, "Unknown field got passed from the client side: \"" + fieldId + "\".");
						}
					}
				}

			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void parseDisplayColumns(JSONObject doc) {
		try {
			if (doc.has("columns")) {

				JSONArray displayColumns = (JSONArray) doc.get("columns");
				for (int i = 0; i < displayColumns.length(); i++) {
					JSONObject object = (JSONObject) displayColumns.get(i);
					String fieldId = preprocessGlobalFieldId(object.getString("id"));
					SearchConfigurationItemVisibility visibilityMode = SearchConfigurationItemVisibility
							.findItemByXmlValue(object.getString("visibility"));
					// "sequence" and "editable" are required, and getInt/getBoolean throw when
					// they are missing. "pinned" defaults to "" and "required" defaults to false.
					int sequence = object.getInt("sequence");
					String pinned = object.optString("pinned", "");
					boolean editable = object.getBoolean("editable");
					boolean required = object.optBoolean("required");

					SearchField field = fieldsInformation.findFieldInformationByFieldId(fieldId);
					if (field != null) {
						SearchDisplayColumn displayColumnObj = new SearchDisplayColumn(fieldId, visibilityMode,
								sequence, editable, required);
						displayColumnObj.setPinned(pinned);
						model.getDisplayColumns().getList().add(displayColumnObj);
					} else {
						log.log(Level.SEVERE, "Unknown field got passed from the client side: \"" + fieldId + "\".");
					}
				}

			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void parseActionsList(JSONObject doc) {
		try {
			if (doc.has("actions")) {

				JSONArray actionsList = (JSONArray) doc.get("actions");
				for (int i = 0; i < actionsList.length(); i++) {
					JSONObject object = (JSONObject) actionsList.get(i);
					String fieldId = preprocessGlobalFieldId(object.getString("id"));
					String actionListContextStr = object.getString("context");
					String actionListTypeStr = object.getString("type");
					int sequence = object.getInt("sequence");
					// optString returns "" when "section" is absent.
					String actionsListSectionStr = object.optString("section");

					// Enum valueOf throws IllegalArgumentException for unknown names. This happens
					// before the field check and is not caught as a JSONException, so one bad
					// context or type aborts the whole read.
					SearchFieldActionContext context = SearchFieldActionContext.valueOf(actionListContextStr);
					SearchFieldActionType type = SearchFieldActionType.valueOf(actionListTypeStr);
					SearchField field = fieldsInformation.findFieldInformationByFieldId(fieldId);

					if (field != null) {
						ActionEntry actionsListObj = new ActionEntry(fieldId, sequence);
						actionsListObj.setSection(actionsListSectionStr);
						// Actions are stored in separate lists, one for each context/type pair.
						model.getActionsList(context, type).getList().add(actionsListObj);
					} else {
						log.log(Level.SEVERE, "Unknown field got passed from the client side: \"" + fieldId + "\".");
					}
				}

			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void parseSortingCriteria(JSONObject doc) {
		try {
			if (doc.has("sorting")) {

				JSONArray sortingCriteria = (JSONArray) doc.get("sorting");
				for (int i = 0; i < sortingCriteria.length(); i++) {
					JSONObject object = (JSONObject) sortingCriteria.get(i);
					String fieldId = preprocessGlobalFieldId(object.getString("id"));
					// The order string is passed on as stored, with no validation here.
					String order = object.getString("order");
					int number = object.getInt("number");

					SearchField field = fieldsInformation.findFieldInformationByFieldId(fieldId);
					if (field != null) {
						SearchSortingCriterion sortingCriterionObj = new SearchSortingCriterion(fieldId, order,
								number);
						model.getSortingCriteria().getList().add(sortingCriterionObj);
					} else {
						log.log(Level.SEVERE, "Unknown field got passed from the client side: \"" + fieldId + "\".");
					}
				}

			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void parseDashboardConfiguration(JSONObject doc) {
		try {
			if (doc.has("dashboard_configuration")) {
				JSONObject configurationJSON = doc.getJSONObject("dashboard_configuration");
				// fill in the migration's version number when the dashboard json has none
				if (!configurationJSON.has("version")) {
					// This mutates the caller's JSON object before parsing.
					configurationJSON.put("version", DashboardMigration.getVersionNumber());
				}
				DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboard(configurationJSON);
				model.getDashboardConfiguration().setDashboard(dashboard);
			} else {
				// The dashboard is reset explicitly, so a document without this key always yields
				// no dashboard.
				model.getDashboardConfiguration().setDashboard(null);
			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void parseInstancedFieldConfiguration(JSONObject doc) {
		SearchInstancedFieldConfiguration ifc = model.getInstancedFieldConfiguration();
		// Cleared first, so the section holds only entries from this document.
		ifc.clear();
		try {
			if (doc.has("configs")) {
				JSONObject configurationJSON = doc.getJSONObject("configs");
				for (Object key : configurationJSON.keySet()) {
					// Keys are instance ids; the field id is derived from the instance id further
					// down.
					String instanceId = "" + key;
					ValueData vd = new ValueData();
					try {
						JSONObject jsonObj = (JSONObject) configurationJSON.get(instanceId);
						// A JSONException during conversion is printed and swallowed, and the
						// entry goes on with whatever vd holds at that point.
						ValueDataUtils.fromJSON(vd, jsonObj);
					} catch (JSONException e) {
						// no need to handle
						e.printStackTrace();
					}
					// update the instance id of the remapped field. 
					// we only remap the fieldid not the instanceid, so we need to do that manually
					instanceId = preprocessGlobalFieldId(instanceId);
						
					// The field is found through the field id extracted from the already remapped
					// instance id; unknown fields are skipped without logging.
					SearchField field = fieldsInformation.findFieldInformationByFieldId(SearchInstancedFieldConfiguration.getFieldIdFromInstanceId(instanceId));
					if (field != null) {
						addToFieldInstanceConfiguration(ifc, instanceId, vd, field);
					}
					// unknown fieldId in the list: the additional files probably were not transported
				}
			}

		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	private void addToFieldInstanceConfiguration(SearchInstancedFieldConfiguration ifc, String instanceId, ValueData vd,
			SearchField field) {
		// One instance id may produce several config objects; each is filled from the same
		// ValueData.
		for (SearchInstanceConfig ic : field.makeEmptyJavaClassForRepresentingCustomConfiguration(instanceId)) {
			ic.fromValueData(vd, model.getFeatures(), origin, fieldIdMap, fieldsInformation);
			ifc.addFieldInstanceConfiguration(ic);
		}
	}

	private void parseConditionalFormatting(JSONObject doc) {
		try {
			if (doc.has("conditional")) {
				JSONObject conditionalFormattingConfiguration = doc.getJSONObject("conditional");

				
				// Row and cell rules go into separate rule sets; the "rows"/"cells" tag is passed
				// on so the formatting is converted for that kind of target.
				if (conditionalFormattingConfiguration.has("rows")) {
					JSONObject rowRulesJSONObject = conditionalFormattingConfiguration.getJSONObject("rows");
					parseConditionalFormattingToList(model.getConditionalFormattingConfiguration().getRowRules(),rowRulesJSONObject, "rows");
				}
					
				if (conditionalFormattingConfiguration.has("cells")) {
					JSONObject cellRulesJSONObject = conditionalFormattingConfiguration.getJSONObject("cells");
					parseConditionalFormattingToList(model.getConditionalFormattingConfiguration().getCellRules(),cellRulesJSONObject, "cells");
				}

				
			}
		} catch (JSONException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	/**
	 * Each rule is added even when no condition could be built, e.g. for an unknown field or a
	 * field with no rule type. In that case the rule holds a null condition and overruleKey is not
	 * set. The formatting is converted from possibly empty ValueData.
	 */
	private void parseConditionalFormattingToList(SearchConditionalFormattingRules searchConditionalFormattingRules, JSONObject doc, String type) {

		if (doc.has("rules")) {
			JSONArray rulesJSON = doc.getJSONArray("rules");
			for (int i = 0; i < rulesJSON.length(); i++) {
				JSONObject ruleJSON = (JSONObject) rulesJSON.get(i);

				JSONObject conditJSON = ruleJSON.optJSONObject("condition");
				ValueData conditData = new ValueData();
				if (conditJSON != null) {
					ValueDataUtils.fromJSON(conditData, conditJSON);
				}
				Condition condition = null;
				// The id comes from the condition's ValueData, not from a JSON key, and is
				// remapped like the other top-level ids.
				String fieldId = preprocessGlobalFieldId(conditData.getValue("fieldid"));
				if (StringUtils.checkForValue(fieldId)) {
					// The "#external" marker is compared after remapping and does not need a known
					// field.
					if ("#external".equals(fieldId)) {
						condition = new ExternalCondition(fieldId);
					} else {
						SearchField field = fieldsInformation.findFieldInformationByFieldId(fieldId);
						if (field != null) {
							if (field.getConditionalFormattingRuleType() != null) {
								condition = field.getConditionalFormattingRuleType().makeCondition(fieldId);
								condition.fromValueData(conditData, model.getFeatures(), origin, fieldIdMap, fieldsInformation);
							}
						}

					}
				}		
				JSONObject formattingJSON = ruleJSON.optJSONObject("formatting");
				ValueData formattingData = new ValueData();
				if (formattingJSON != null) {
					ValueDataUtils.fromJSON(formattingData, formattingJSON);
				}
				Formatting formatting = ConditionalFormattingUtils.valueDataToFormatting(formattingData, type);
				SearchConditionalFormattingRule condFormatting = new SearchConditionalFormattingRule(condition, formatting);
				// conditData is always non-null here; what decides is whether a condition was
				// built.
				if (conditData != null && condition != null) {
					condition.setOverruleKey(conditData.getValue("overruleKey"));
				}
				
				searchConditionalFormattingRules.getRules().add(condFormatting);
			}
		}
		
		// Styles are keyed by name. A value that is not an object gives a CustomStyle with empty
		// ValueData rather than an error.
		if (doc.has("styles")) {
			JSONObject customStyles = doc.getJSONObject("styles");
			for (String key : customStyles.keySet()) {
				JSONObject data = customStyles.optJSONObject(key);
				ValueData styleData = new ValueData();
				if (data != null) {
					ValueDataUtils.fromJSON(styleData, data);
				}
				searchConditionalFormattingRules.getStyles().put(key, new CustomStyle(key, styleData));
			}
		}
	}

	private void parseSource(JSONObject doc) {
		// This cast, like the getters below, is not inside a try block, so JSON errors here
		// propagate unwrapped.
		JSONObject source = (JSONObject) doc.opt("source");

		// All three keys are needed; otherwise the source saved search is cleared to null.
		if (source != null && source.has("id") && source.has("scope") && source.has("name")) {
			model.setSourceSavedSearch(
					new Triplet<String, Short, String>(source.getString("id"), (short) source.getInt("scope"), source.getString("name")));
		} else {
			model.setSourceSavedSearch(null);
		}
	}

}

package com.dorviza.webcenter.renderfw.smartnames;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchConfigurationItemVisibility;
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchDisplayColumn;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SmartNameResolvingSourceSetup;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.search.model.instanceconfig.types.GlobalSmartNameSettingsInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames;
import com.dorviza.webcenter.search.model.instanceconfig.types.SmartNameFieldIdentityFieldInstanceConfig;
import com.dorviza.webcenter.search.model.io.SearchModelReadWriteUtilShared;
import com.dorviza.webcenter.search.model.utils.SearchModelUtilsShared;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Turns a search setup that uses smartnames into a concrete "resolved" setup, and keeps the base
 * setup plus the last resolved values so later calls only rebuild the filters whose smartname
 * values changed.
 */
public class RFSetupSmartNameResolver {

	@FunctionalInterface
	public interface RFSmartNameLoader {
		/**
		 * allowReferenceToNonExistingField is true whenever the empty-smartname policy is anything
		 * other than SHOWERROR.
		 */
		SmartNameResult resolveSmartName(SmartName smartname, boolean allowReferenceToNonExistingField);
	}

	@FunctionalInterface
	public interface RFIdentityValueMapper {
		/**
		 * Maps one resolved identity value to a search field id; the result may name a field that
		 * does not exist, so callers check it against the provider.
		 */
		String convertIdentityValueToFieldId(SearchInformationProvider info, SearchField identityField,
				String identityValue);
	}

	/**
	 * Either returns inputSetup as is, mutates inputSetup when it already carries a resolving
	 * source, or returns a fresh deep copy of the base setup.
	 */
	public SearchSetupInformation resolve(SearchInformationProviderFactory searchInformationProviderFactory,
			RFSmartNameLoader smartNameLoader, RFIdentityValueMapper identityValueMapper,
			SearchSetupInformation inputSetup) {
		// first check whether we have to substitute smartnames at all.
		if (inputSetup.getFeatures().getUseSmartNames() == false && inputSetup.getResolvingSource() == null) {
			// no, => return input setup unchanged
			return inputSetup;
		}
		// acquire the associated information provider
		SearchInformationProvider info = searchInformationProviderFactory
				.getSearchInformationProvider(inputSetup.getSearchType());
		// check if actual base setup is a resolving source, if so, retrieve base
		// setup:
		SearchSetupInformation baseSetup = (inputSetup.getResolvingSource() != null)
				? inputSetup.getResolvingSource().getSetup()
				: inputSetup;
		// either reuse the existing resolved setup or create one below
		SearchSetupInformation resolvedSetup = (inputSetup.getResolvingSource() != null) ? inputSetup : null;
		// default ...
		HandleEmptySmartNames handleEmptySmartnames = HandleEmptySmartNames.SHOWERROR;
		// The policy stays SHOWERROR unless the base setup has a "globalfiltersmartnamesettings"
		// instance config.
		Optional<GlobalSmartNameSettingsInstanceConfig> smartNameSettings = baseSetup.getInstancedFieldConfiguration()
				.getFieldInstanceConfiguration("globalfiltersmartnamesettings",
						GlobalSmartNameSettingsInstanceConfig.class);
		if (smartNameSettings.isPresent()) {
			handleEmptySmartnames = smartNameSettings.get().getHandleEmptySmartnames();
		}
		// Null here is replaced by an empty map on the first run, so every resolved smartname then
		// counts as updated.
		Map<String, List<String>> previouslyResolvedSmartNameMap = (inputSetup.getResolvingSource() != null)
				? inputSetup.getResolvingSource().getResolvedSmartNames()
				: null;

		// get a list of all the fields associated with fieldidentity smartname fields
		List<Pair<String, SmartNameFieldIdentityFieldInstanceConfig>> fieldIdentityInstanceConfigs = baseSetup
				.getInstancedFieldConfiguration().ofType(SmartNameFieldIdentityFieldInstanceConfig.class);

		// no resolved setup from a previous run exists yet
		if (resolvedSetup == null) {
			// create a initial resolved Setup by deep copying basesetup
			resolvedSetup = SearchModelReadWriteUtilShared.deepCopy(searchInformationProviderFactory, baseSetup);
			// With an empty previous map, a first run goes through the full rebuild unless no
			// smartname resolved to a comparable value.
			previouslyResolvedSmartNameMap = new HashMap<String, List<String>>();
			// The copy loses its generic identity fields everywhere; they come back below only as
			// the concrete field ids their values map to.
			removeSmartNameIdentityFields(info, resolvedSetup);
		}

		SearchModelUsedSmartNamesVisitor smartNameCollector = new SearchModelUsedSmartNamesVisitor();
		Map<String, Set<String>> smartNamesInFilterMapping = new HashMap<String, Set<String>>();
		// get all smartnames in the setup:
		Set<String> allSmartnamesInSearch = smartNameCollector.getAllSmartnamesInSearch(baseSetup,
				smartNamesInFilterMapping);

		// Both maps hold the same keys. The new one drives filter values, and the old one lets
		// identity configs compute which field ids existed before.
		Map<String, SmartNameResult> newResolvedSmartNames = new HashMap<String, SmartNameResult>();
		Map<String, SmartNameResult> oldResolvedSmartNames = new HashMap<String, SmartNameResult>();
		// now: substitute the new filter values by direct lookup from the source tasks.
		for (String smartNameString : allSmartnamesInSearch) {

			// resolve smartname at this specific moment:
			SmartNameResult resolveSmartName = smartNameLoader.resolveSmartName(new SmartName(smartNameString),
					(handleEmptySmartnames != HandleEmptySmartNames.SHOWERROR));
			// Ignored smartnames are stored as the special ignore result in both maps, so identity
			// resolution treats them the same in old and new, and they are never counted as
			// updated.
			if (resolveSmartName.isIgnoredSmartName()) {
				// hardcoded "ignore-filter" encountered
				newResolvedSmartNames.put(smartNameString, resolveSmartName);
				oldResolvedSmartNames.put(smartNameString, SmartNameResult.specialIgnoreSmartName());
				continue;
			}
			// Values are trimmed and blanks dropped, e.g. [" a ", "", "b"] becomes ["a", "b"].
			// This keeps the comparison below from seeing whitespace-only changes.
			if (resolveSmartName.isResolved()) {
				// we have a valid result here, but now we have to clear out the blanks
				// we rebuild the result WITHOUT blank values!
				resolveSmartName = SmartNameResult.withValues(resolveSmartName.getResolvedValues().stream()
						.map(v -> v.trim()).filter(v -> StringUtils.checkForValue(v)).collect(Collectors.toList()));
			}
			// old value is the previous in memory, bring it up to the same level as newly
			// resolved...
			newResolvedSmartNames.put(smartNameString, resolveSmartName);
			// A name missing from the previous run counts as having resolved to an empty list.
			oldResolvedSmartNames.put(smartNameString, SmartNameResult
					.withValues(previouslyResolvedSmartNameMap.containsKey(smartNameString)
							? previouslyResolvedSmartNameMap.get(smartNameString)
							: Collections.emptyList()));
		}

		// collect the smartnames whose resolved values changed:
		Set<String> updatedSmartNames = new HashSet<String>();
		// Unresolved results are never marked as updated, so a failed lookup leaves the previously
		// built filters in place.
		for (Entry<String, SmartNameResult> newResolvedSmartName : newResolvedSmartNames.entrySet()) {
			// first if resolving failed, don't even try to compare it:
			if (newResolvedSmartName.getValue().isResolved() && !newResolvedSmartName.getValue().isIgnoredSmartName()) {
				if (previouslyResolvedSmartNameMap.containsKey(newResolvedSmartName.getKey())) {
					// smartname was already used in previous run, compare values:
					List<String> oldValues = previouslyResolvedSmartNameMap.get(newResolvedSmartName.getKey());
					List<String> newValues = new ArrayList<String>(newResolvedSmartName.getValue().getResolvedValues());
					// The comparison depends on order: ["a", "b"] against ["b", "a"] counts as a
					// change.
					if (oldValues.size() == newValues.size()) {
						// now compare the same strings, in case of differences we have to update the
						// appropriate filters.
						boolean identical = true;
						for (int i = 0; i < oldValues.size(); ++i) {
							if (oldValues.get(i).equals(newValues.get(i)) == false) {
								// difference found, exit the compare loop and return mismatch
								identical = false;
								break;
							}
						}
						if (identical == false) {
							updatedSmartNames.add(newResolvedSmartName.getKey());
						}
					} else {
						updatedSmartNames.add(newResolvedSmartName.getKey());
					}
				} else {
					// non existing entry => new entry
					updatedSmartNames.add(newResolvedSmartName.getKey());
				}
			}
		}

		// -- shortcut: if we have no value difference in smartname resolving
		// => we stop here, as any searchfilters have not to be modified.
		if (updatedSmartNames.size() == 0) {
			// Even without changes, the resolving source is refreshed, so the stored values follow
			// the latest resolution.
			finalizeResolvedSetup(baseSetup, resolvedSetup, newResolvedSmartNames);
			return resolvedSetup;
		}

		// ======================================================================
		// from here on: we got smartname updates => exchanged/updated filters
		// ======================================================================

		SearchSmartnameApplyTools applyTools = new SearchSmartnameApplyTools(baseSetup.getFeatures(),
				newResolvedSmartNames, HandleEmptySmartNames.SHOWERROR);
		// Built from the previous values, so identity configs can be resolved "as they were" and
		// diffed against the current values.
		SearchSmartnameApplyTools applyToolsOld = new SearchSmartnameApplyTools(baseSetup.getFeatures(),
				oldResolvedSmartNames, HandleEmptySmartNames.SHOWERROR);
		// these sets and maps will be used to track the needed re-resolving of filters
		// inside the searchfilters:
		Map<String, SearchCriterion> baseCriterionLookup = new HashMap<String, SearchCriterion>();
		// Holds every field id whose criterion must be removed and rebuilt; ids without an entry
		// in baseCriterionLookup are only removed.
		Set<String> filtersToUpdate = new HashSet<String>();
		Set<String> fieldIdentityUpdateSet = new HashSet<String>();
		List<String> fieldIdentityFullList = new ArrayList<String>();
		Map<String, List<String>> fieldIdentityResolveMap = new HashMap<String, List<String>>();

		// track each smartname to the given searchfield id's via the maps/sets:
		for (String updatedSmartName : updatedSmartNames) {
			if (smartNamesInFilterMapping.containsKey(updatedSmartName)) {
				// collect all filterids needed for updating
				filtersToUpdate.addAll(smartNamesInFilterMapping.get(updatedSmartName));
			}
		}

		// ----------------------
		// FIELDIDENTITY FIELDs
		// ----------------------
		// and now we have to track the changes in fieldIdentityFields and all the
		// searchfilters associated with those
		// and track all internal mappings to all searchfilter entries

		// map up the promising filterfieldIds with their SearchCriterion instances
		for (String filterFieldId : filtersToUpdate) {
			// Only ids that came straight from the smartname-to-filter mapping are looked up in
			// the base criteria here; identity-derived ids are added in the loop below.
			baseCriterionLookup.put(filterFieldId, baseSetup.getCriteriaList().lookupById(filterFieldId));
		}

		// For each identity config, the generic field id expands into one concrete field id per
		// resolved value, e.g. values [x, y] become two mapped field ids.
		for (Pair<String, SmartNameFieldIdentityFieldInstanceConfig> fieldIdentityInstanceConfig : fieldIdentityInstanceConfigs) {
			// every fieldidentity is a fieldid inside this plain search list:
			// but the fieldid needs later conversions to match the actually existing
			// searchfilter entries
			SearchField identityField = info.getFields()
					.findFieldInformationByFieldId(fieldIdentityInstanceConfig.getLeft());
			// The identity field's own criterion serves as the template for every concrete field
			// id it expands to.
			SearchCriterion identityFieldCriterion = baseSetup.getCriteriaList()
					.lookupById(fieldIdentityInstanceConfig.getLeft());
			// was it in the filters anyway?
			boolean updateAllFilters = filtersToUpdate.remove(fieldIdentityInstanceConfig.getLeft());
			// every smartname in there
			// strip '~' characters and remove duplicates.
			List<String> newIdentityValues = applyTools
					.resolveInstanceSmartName(fieldIdentityInstanceConfig.getRight().getSmartNameString()).stream()
					.map(str -> str.replaceAll("[~]", "")).distinct().collect(Collectors.toList());
			// lookup of the previously resolved values, '~' characters stripped.
			Set<String> oldIdentityValuesLookup = applyToolsOld
					.resolveInstanceSmartName(fieldIdentityInstanceConfig.getRight().getSmartNameString()).stream()
					.map(str -> str.replaceAll("[~]", "")).collect(Collectors.toSet());

			// This list keeps every mapped id, including ids of nonexistent fields; the column and
			// design panel passes below check existence themselves.
			List<String> resolvedFieldIdList = new ArrayList<String>();
			fieldIdentityResolveMap.put(fieldIdentityInstanceConfig.getLeft(), resolvedFieldIdList);

			resolvedFieldIdList.addAll(newIdentityValues.stream().map(identityValue -> identityValueMapper
					.convertIdentityValueToFieldId(info, identityField, identityValue)).collect(Collectors.toList()));

			for (String newIdentityValue : newIdentityValues) {

				String newFieldId = identityValueMapper.convertIdentityValueToFieldId(info, identityField,
						newIdentityValue);
				// before putting this fieldid into the lists, we check if the fieldid really
				// exists in the searchspace
				SearchField newField = info.getFields().findFieldInformationByFieldId(newFieldId);
				if (newField != null) {
					baseCriterionLookup.put(newFieldId, identityFieldCriterion);
					// A concrete filter is rebuilt if the identity's own filter used a changed
					// smartname or if the value is new.
					if (updateAllFilters || oldIdentityValuesLookup.contains(newIdentityValue) == false) {
						filtersToUpdate.add(newFieldId);
					}
					if (oldIdentityValuesLookup.contains(newIdentityValue) == false) {
						// was not included in the previous set, so it counts as brand new
						fieldIdentityUpdateSet.add(newFieldId);
					}
					// in general: the new fieldId is a proper new/replacement entry for anything
					// which is now missing!
					fieldIdentityFullList.add(newFieldId);
				}
			}

			// prepare the missing values
			Set<String> removedIdentityValues = new HashSet<String>(oldIdentityValuesLookup);
			// Values present before but gone now. Their field ids get no entry in
			// baseCriterionLookup, so below they are only removed from the resolved setup.
			removedIdentityValues.removeAll(newIdentityValues);

			Set<String> removedFieldIds = removedIdentityValues.stream()
					.map(identityValue -> identityValueMapper.convertIdentityValueToFieldId(info, identityField,
							identityValue))
					.collect(Collectors.toSet());
			// Removed ids also join the sort cleanup set, so stale sort entries on vanished fields
			// are dropped.
			filtersToUpdate.addAll(removedFieldIds);
			fieldIdentityUpdateSet.addAll(removedFieldIds);
			fieldIdentityFullList.addAll(removedFieldIds);
		}

		// now we have a list of filters to be updated:
		// every tracked filterfield appears only once in every set, so multiple
		// lookups/updates are prevented

		ApplyFilterSmartNameVisitor visitor = new ApplyFilterSmartNameVisitor(info, baseSetup.getFeatures(),
				newResolvedSmartNames, handleEmptySmartnames);
		// Each id is removed first and then re-added from a fresh copy of the base criterion, so
		// an id is never present twice and removed ids simply disappear.
		for (String fieldId : filtersToUpdate) {
			// each fieldId/filterfield in the resolvedsetup will be removed
			// and re-built fresh by getting a deep copy of the un-resolved instance
			// filterfield from the baseSetup:
			resolvedSetup.getCriteriaList().removeById(fieldId);

			// find the corresponding searchCriterion data from the baseSetup:
			SearchCriterion baseCriterion = baseCriterionLookup.get(fieldId);
			// for each entry from the filters we use this special visitor to apply and
			// substitute the filter values.
			if (baseCriterion != null) {
				// The criterion is deep-copied under the new field id, so the visitor's
				// substitutions never touch the base setup.
				SearchCriterion newCriterion = SearchModelUtilsShared.deepCopyCriterion(info, baseSetup.getFeatures(),
						baseCriterion, fieldId);
				resolvedSetup.getCriteriaList().addCriterion(newCriterion);
				SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
				// The visitor uses the new resolved values together with the configured
				// empty-smartname policy, unlike the two SHOWERROR apply tools above.
				newCriterion.visit(visitor, field);
			}
		}

		// FIELD CLEANUP
		// remove all sort entries for identity field ids that were added or removed:
		resolvedSetup.getSortingCriteria().getList()
				.removeIf(c -> fieldIdentityUpdateSet.contains(c.getFieldId()) == true);

		// now we brute force the columns of the resolvedsetup => we just use the same
		// column setup as the originating base setup
		// All non resolved smartname fieldids can be kept, so we keep the matching
		// entries as is
		// in regard of fieldidentity fieldids, we substitute this with the fieldids
		// received for the columns!
		Map<String, SearchDisplayColumn> previousResolvedDisplayMap = new HashMap<String, SearchDisplayColumn>();
		for (SearchDisplayColumn searchDisplayColumn : resolvedSetup.getDisplayColumns().getList()) {
			previousResolvedDisplayMap.put(searchDisplayColumn.getFieldId(), searchDisplayColumn);
		}
		Set<String> columnCreated = new HashSet<String>();

		// traverse the basesetup columns, in order:
		baseSetup.getDisplayColumns().sortList();
		List<SearchDisplayColumn> newColumns = new ArrayList<SearchDisplayColumn>();

		for (SearchDisplayColumn originalColumn : baseSetup.getDisplayColumns().getList()) {
			// An identity column is replaced by one clone per existing mapped field id, in
			// resolved-value order.
			if (isSmartNameFieldIdentityField(info, originalColumn.getFieldId()) == true) {
				List<String> resolvedIdentityFieldIds = fieldIdentityResolveMap.get(originalColumn.getFieldId());
				if (resolvedIdentityFieldIds == null) {
					// not found in the identity configurations
					resolvedIdentityFieldIds = Collections.emptyList();
				}
				// we got multiple fieldids, which match the previous setting
				for (String fieldid : resolvedIdentityFieldIds) {
					// A field id gets at most one column, even when several identity columns or a
					// plain column resolve to it.
					if (columnCreated.contains(fieldid) == false) {
						// we have not used this fieldid yet, make sure the searchfield really exists:
						SearchField newField = info.getFields().findFieldInformationByFieldId(fieldid);
						if (newField != null) {
							// we have to create the necessary columns by cloning the appropriate original
							// entry
							SearchDisplayColumn col = originalColumn.clone();
							col.setFieldId(fieldid);
							// A field that cannot be displayed is kept as a hidden column.
							if (newField.getUserConfigurableAsCanDisplay() == false) {
								col.setVisibilityMode(SearchConfigurationItemVisibility.HIDDEN);
							}
							if (newField.getUserConfigurableAsCanEdit() == false) {
								col.setEditable(false);
							}
							// Empty columns are dropped and their id is not marked as used, so a
							// later column may still claim it.
							if (col.isEmpty() == false) {
								newColumns.add(col);
								columnCreated.add(col.getFieldId());
							}
						}
					}
				}
				// now the identity fieldid is fully "resolved" into its new representation and
				// so we are done with any required handling by the columns:
				continue;
			}

			// we have to match up the original columnid in both old-setup and new-setup
			if (columnCreated.contains(originalColumn.getFieldId()) == false) {
				SearchDisplayColumn col = originalColumn.clone();
				newColumns.add(col);
				columnCreated.add(col.getFieldId());
			}
		}
		// The column list is replaced wholesale, and its sequence numbers are then renumbered to
		// match the new order.
		resolvedSetup.getDisplayColumns().getList().clear();
		resolvedSetup.getDisplayColumns().getList().addAll(newColumns);
		resolvedSetup.getDisplayColumns().updateSequenceNumbers();

		// now the designpanel:
		Map<String, SearchDesignPanelItem> previousResolvedDesignMap = new HashMap<String, SearchDesignPanelItem>();
		for (SearchDesignPanelItem searchDesignPanelItem : resolvedSetup.getDesignPanelItems().getList()) {
			previousResolvedDesignMap.put(searchDesignPanelItem.getFieldId(), searchDesignPanelItem);
		}
		Set<String> designPanelCreated = new HashSet<String>();

		// traverse the basesetup design panel items, in order:
		baseSetup.getDesignPanelItems().sort();
		List<SearchDesignPanelItem> newDesignPanel = new ArrayList<SearchDesignPanelItem>();

		for (SearchDesignPanelItem originalDesignPanelItem : baseSetup.getDesignPanelItems().getList()) {
			if (isSmartNameFieldIdentityField(info, originalDesignPanelItem.getFieldId()) == true) {
				List<String> resolvedIdentityFieldIds = fieldIdentityResolveMap
						.get(originalDesignPanelItem.getFieldId());
				if (resolvedIdentityFieldIds == null) {
					// not found in the identity configurations
					resolvedIdentityFieldIds = Collections.emptyList();
				}
				// we got multiple fieldids, which match the previous setting
				for (String fieldid : resolvedIdentityFieldIds) {
					if (designPanelCreated.contains(fieldid) == false) {
						// we have not used this fieldid yet, make sure the searchfield really exists:
						SearchField newField = info.getFields().findFieldInformationByFieldId(fieldid);
						if (newField != null) {
							// we have to create the necessary items by cloning the appropriate original
							// entry
							SearchDesignPanelItem designPanelItem = originalDesignPanelItem.clone();
							designPanelItem.setFieldId(fieldid);

							// Only fields that can be filtered get a design panel item. Skipped
							// ids are not marked as used.
							if (newField.getUserConfigurableAsCanFilter() == true) {
								// we do NOT add entries which are not applicable in design panel view
								newDesignPanel.add(designPanelItem);
								designPanelCreated.add(designPanelItem.getFieldId());
							}
						}
					}
				}
				// now the identity fieldid is fully "resolved" into its new representation and
				// so we are done with any required handling by the design panel:
				continue;
			}

			// we have to match up the original fieldid in both old-setup and new-setup
			if (designPanelCreated.contains(originalDesignPanelItem.getFieldId()) == false) {
				SearchDesignPanelItem designPanelItem = originalDesignPanelItem.clone();
				newDesignPanel.add(designPanelItem);
				designPanelCreated.add(designPanelItem.getFieldId());
			}
		}
		// The design panel gets no sequence renumbering here, unlike the columns.
		resolvedSetup.getDesignPanelItems().getList().clear();
		resolvedSetup.getDesignPanelItems().getList().addAll(newDesignPanel);

		// Ends with the same finalization as the shortcut path.
		finalizeResolvedSetup(baseSetup, resolvedSetup, newResolvedSmartNames);
		return resolvedSetup;
	}

	/**
	 * This looks the id up in the provider's fields and checks whether the field uses the
	 * field-identity instance config type.
	 */
	private static boolean isSmartNameFieldIdentityField(SearchInformationProvider info, String fieldid) {
		SearchField field = info.getFields().findFieldInformationByFieldId(fieldid);
		return field.hasJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SMARTNAMEDFIELDIDENTITY);
	}

	/**
	 * Removes identity fields from criteria, columns, sorting, design panel and labels, then drops
	 * their instance configs.
	 */
	public static void removeSmartNameIdentityFields(SearchInformationProvider info, SearchSetupInformation setup) {
		// remove them from all kinds of lists...
		setup.getCriteriaList().getList().removeIf(item -> isSmartNameFieldIdentityField(info, item.getFieldId()));
		setup.getDisplayColumns().getList().removeIf(item -> isSmartNameFieldIdentityField(info, item.getFieldId()));
		setup.getSortingCriteria().getList().removeIf(item -> isSmartNameFieldIdentityField(info, item.getFieldId()));
		setup.getDesignPanelItems().getList().removeIf(item -> isSmartNameFieldIdentityField(info, item.getFieldId()));
		setup.getLabelItems().getList().removeIf(item -> isSmartNameFieldIdentityField(info, item.getFieldId()));

		List<String> fieldIdentityInstanceConfigIds = setup.getInstancedFieldConfiguration()
				.ofType(SmartNameFieldIdentityFieldInstanceConfig.class).stream().map(x -> x.getLeft())
				.collect(Collectors.toList());

		// The ids are collected into a list first, so the configuration is not changed while
		// ofType's results are still being streamed.
		for (String identityConfigId : fieldIdentityInstanceConfigIds) {
			setup.getInstancedFieldConfiguration().removeFieldInstanceConfiguration(identityConfigId);
		}
	}

	private void finalizeResolvedSetup(SearchSetupInformation baseSetup, SearchSetupInformation resolvedSetup,
			Map<String, SmartNameResult> newResolvedSmartNames) {
		// The result is marked as not using smartnames, and its resolving source tells the next
		// call where the base setup is.
		resolvedSetup.getFeatures().setUseSmartNames(false); // set compiled setup to non smartname/dynamic
		Map<String, List<String>> resolvedSmartNameMap = new HashMap<String, List<String>>();
		for (Entry<String, SmartNameResult> newResolvedSmartName : newResolvedSmartNames.entrySet()) {
			// Only resolved results are stored, so a name that failed now is compared as new on
			// the next run.
			if (newResolvedSmartName.getValue().isResolved()) // only positively resolved ones!!!!
				resolvedSmartNameMap.put(newResolvedSmartName.getKey(),
						newResolvedSmartName.getValue().getResolvedValues().stream().collect(Collectors.toList()));
		}
		// Storing the base setup (not the resolved one) means each later call re-derives filters
		// from the unresolved originals.
		resolvedSetup.setResolvingSource(new SmartNameResolvingSourceSetup(baseSetup, resolvedSmartNameMap));
	}
}

/*
 * Gathers the external references of a search setup as (reference type, id) pairs and resolves
 * them to readable names for export. On import, it maps those names back to ids of the target
 * system and then rewrites the setup's values. Data moves from collectDependencies into
 * loadTypeCheckInfo, whose SearchTypeCheckInfo feeds checkAndLoadRemapData, whose
 * SearchDependenciesRemapData feeds remapDependencies. Clusters are walked as a main setup plus
 * its child setups. The last helpers group reference ids by external reference type and merge such
 * groupings.
 */
package com.dorviza.webcenter.search.model.utils;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.migration.ExternalReferenceTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.io.migration.SearchSetupInformationCleanup;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchImportExportErrorTags;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchTypeCheckInfo;
import com.dorviza.webcenter.search.model.visitors.SearchModelExternalReferencesVisitor;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.textcontent.TextContentLanguage;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public final class SearchExternalReferenceUtils {
	private static Logger log = LogMgr.getLogger(SearchExternalReferenceUtils.class);

	public static final int SAVEDSEARCHFORMATVERSION = 30;

	private SearchExternalReferenceUtils() {
		// do not implement default constructor
	}




	/**
	 * Each setup is read with the provider for its own search type, and references found in the
	 * child setups are added into the set built for the main setup.
	 */
	public static Set<Pair<SearchFieldDatabaseReference, String>> collectDependencies(SearchInformationProviderFactory factory, SetupInfoCluster cluster) {
			SearchInformationProvider info = factory.getSearchInformationProvider(cluster.getSetup().getSearchType());
			Set<Pair<SearchFieldDatabaseReference, String>> dependencies = collectDependencies(info, cluster.getSetup());
			for(Map.Entry<String, SearchSetupInformation> entry : cluster.getChildSetups().entrySet()){
				info = factory.getSearchInformationProvider(entry.getValue().getSearchType());
				dependencies.addAll(collectDependencies(info, entry.getValue()));
			}	
			return dependencies;
	}
	
	public static Set<Pair<SearchFieldDatabaseReference, String>> collectDependencies(SearchInformationProvider info, SearchSetupInformation searchSetup) {

		Set<Pair<SearchFieldDatabaseReference, String>> allExternalReferences = new HashSet<Pair<SearchFieldDatabaseReference, String>>();
		// Cleanup runs on the setup before the visitor walks it, so references are collected from
		// the cleaned model; the visitor gets no error handler here.
		SearchSetupInformationCleanup.process(searchSetup);

		SearchModelExternalReferencesVisitor externalReferencesValueVisitor = new SearchModelExternalReferencesVisitor(info, searchSetup, null);
		Set<SearchModelExternalReferencesVisitor.CollectedReference> collectedDependencies = externalReferencesValueVisitor.collectDependencies();

		for (SearchModelExternalReferencesVisitor.CollectedReference collectedReference : collectedDependencies) {
			String id = collectedReference.getId();
			String name = collectedReference.getKey();
			// For saved searches and icons the key itself serves as the id. For other types, a
			// reference that has a key passing checkForValue but no id is resolved by name, e.g. a
			// key with a null id becomes whatever resolveNameToId returns for it.
			if (collectedReference.getType() == SearchFieldDatabaseReference.SAVED_SEARCH || collectedReference.getType() == SearchFieldDatabaseReference.ICON) {
				id = name;
			} else if (StringUtils.checkForValue(name) && id == null) {
				id = collectedReference.getType().resolveNameToId(info.getConfigApi(), name);
			}
			// References whose id stays null, such as a name that resolves to nothing, are left
			// out of the result.
			if(id != null){
				allExternalReferences.add(new Pair<SearchFieldDatabaseReference, String>(collectedReference.getType(), id));
			}
		}

		return allExternalReferences;
	}

	/**
	 * Looks up each dependency by id and records a display name, plus extra type data for
	 * attributes, which checkAndLoadRemapData later compares against the target system.
	 */
	public static SearchTypeCheckInfo loadTypeCheckInfo(SearchConfigAPI api, Set<Pair<SearchFieldDatabaseReference, String>> dependencies) {
		SearchTypeCheckInfo typeCheckInfo = new SearchTypeCheckInfo();

		for (Pair<SearchFieldDatabaseReference, String> dependency : dependencies) {

			// Kept when no case sets a name, such as a language code that matches nothing or a
			// type outside the id-format import/export rule.
			String name = "??";
			ValueData additionalData = new ValueData();

			SearchFieldDatabaseReference type = dependency.getLeft();
			String id = dependency.getRight();

			switch (type) {
			case ATTRIBUTE:
			case SPECIFICATION:
				Attribute attr = api.getAttribute(id);
				if (attr != null) {
					name = attr.getName();
					// Unit and restricted-set ids are stored so the import side can check the
					// attribute it finds by name against them.
					additionalData.setValue("unit", attr.getUnitTypeID());
					additionalData.setValue("rset", attr.getRestrictedSetID());
				} else {
					// An attribute that cannot be found is dropped from the result rather than
					// recorded with the placeholder name.
					continue;
				}
				break;
			case LIST:
				WcList list = api.getList(id);
				name = list == null ? null : list.getName();
				break;
			case ROMD:
				name = null;
				break;
			case PCM_ELEM_TYPE:
				name = api.getElementType(id);
				break;
			case PCM_LANGUAGE:
				Set<TextContentLanguage> allTextContentLanguages = api.getAllTextContentLanguages();
				if (allTextContentLanguages != null) {
					for (TextContentLanguage lang : allTextContentLanguages) {
						// There is no break, so if several languages share the code, the last
						// one's descriptor wins.
						if (lang.getLanguageCode().equals(id)) {
							name = lang.getDescriptor();
						}
					}
				}
				break;
			default:
				if (type.isInIdFormat() && type.isUsedForImportExport()) {
					String resolvedName = type.resolveIdToName(api, id);
					if (resolvedName != null) {
						name = resolvedName;
					} else {
						// A missing reference aborts the whole lookup only for strict types; other
						// types are logged and left out.
						if (type.isStrictDepdendency()) {
							throw new WebCenterRemoteException(SearchImportExportErrorTags.SAVEDSEARCHEXPORT_MISSING_REFERENCE.parameterize(type.getReadableName(), id));
						}
						log.warning(() -> "Referenced " + type.toString() + " with id " + id + " was not found.");
						continue;
					}
				}
				break;
			}

			typeCheckInfo.add(dependency, name, additionalData);
		}

		return typeCheckInfo;
	}

	public static SearchDependenciesRemapData checkAndLoadRemapData(SearchInformationProvider info, SearchTypeCheckInfo typeCheckData, RemapErrorHandler errorLogger) {
		SearchConfigAPI api = info.getConfigApi();
		Map<SearchFieldDatabaseReference, Map<String, String>> idMap = new HashMap<SearchFieldDatabaseReference, Map<String, String>>();
		Map<Pair<SearchFieldDatabaseReference, String>, String> nameMap = new HashMap<Pair<SearchFieldDatabaseReference, String>, String>();
		Map<String, String> restrictedSetRemapping = new HashMap<String, String>();

		// Problems are reported through errorLogger instead of being thrown, so every dependency
		// is processed and the ones that fail simply get no new id.
		for (Pair<SearchFieldDatabaseReference, String> dependency : typeCheckData.getKeys()) {

			SearchTypeCheckInfo.Item item = typeCheckData.lookup(dependency);
			String name = item.getName();
			ValueData additionalData = item.getAdditionalInfo();

			SearchFieldDatabaseReference type = dependency.getLeft();
			String oldId = dependency.getRight();
			String newId = null;

			switch (type) {

			case ATTRIBUTE:
			case SPECIFICATION:
				Attribute attr = api.getAttributeByName(name);
				if (attr != null) {
					String oldUnit = additionalData.getValue("unit");
					String newUnit = attr.getUnitTypeID();
					String oldRset = additionalData.getValue("rset");
					String newRset = attr.getRestrictedSetID();

					// Rejected when the units differ, when only one side has a restricted set, or
					// when a SPECIFICATION maps to an attribute that is not a task attribute.
					if (!oldUnit.equals(newUnit) || StringUtils.checkForValue(oldRset) != StringUtils.checkForValue(newRset)
							|| !(type == SearchFieldDatabaseReference.ATTRIBUTE || attr.isTaskAttribute())) {
						errorLogger.publishError(SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ATTRIBUTE_TYPE_MISMATCH.parameterize(name));
					} else {
						newId = attr.getObjectID();
						// Only attributes that had a restricted set at export get an entry, keyed
						// by the new attribute id and holding the target's restricted-set id.
						if (StringUtils.checkForValue(oldRset)) {
							restrictedSetRemapping.put(newId, newRset);
						}
					}
				} else {
					errorLogger.publishError(SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ATTRIBUTE_MISSING.parameterize(name));
				}
				break;
			case LIST:
				// Lists are tried by old id and then by exported name, only to decide whether to
				// warn; no new id is set, so list ids get no remap entry.
				WcList wcList = api.getList(oldId);
				if (wcList == null) {
					wcList = api.getList(name);
					if (wcList == null) {
						errorLogger.publishWarning(SearchImportExportErrorTags.SAVEDSEARCHIMPORT_LIST_MISSING.parameterize(oldId));
					}
				}
				break;
			case ROMD:
				break;
			case PCM_ELEM_TYPE:
				String elementTypeById = api.getElementType(oldId);
				if (elementTypeById == null) {
					errorLogger.publishWarning(SearchImportExportErrorTags.SAVEDSEARCHIMPORT_PCM_ELEMENTTYPE_MISSING.parameterize(name, oldId));
				}
				break;
			case PCM_LANGUAGE:
				boolean foundLanguage = false;
				Set<TextContentLanguage> allTextContentLanguages = api.getAllTextContentLanguages();
				if (allTextContentLanguages != null) {
					for (TextContentLanguage lang : allTextContentLanguages) {
						if (lang.getLanguageCode().equals(oldId)) {
							foundLanguage = true;
							break;
						}
					}
				}
				if (!foundLanguage) {
					errorLogger.publishWarning(SearchImportExportErrorTags.SAVEDSEARCHIMPORT_PCM_LANGUAGE_MISSING.parameterize(name, oldId));
				}
				break;
			default:
				if (type.isInIdFormat() && type.isUsedForImportExport()) {
					String resolvedId = type.resolveNameToId(api, name);
					if (resolvedId != null) {
						newId = resolvedId;
					} else {
						// A non-strict reference that cannot be resolved is left without a new id
						// and nothing is published.
						if (type.isStrictDepdendency()) {
							errorLogger.publishError(SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ITEM_MISSING.parameterize(type.getReadableName(), name));
						}
					}
				}
				break;
			}

			nameMap.put(dependency, name);
			// Every type seen gets a map, even an empty one, while only resolved ids are entered;
			// the name map keeps every dependency.
			if (!idMap.containsKey(type)) {
				idMap.put(type, new HashMap<String, String>());
			}
			if (newId != null) {
				idMap.get(type).put(oldId, newId);
			}
		}

		return new SearchDependenciesRemapData(idMap, nameMap, restrictedSetRemapping);
	}

	/**
	 * The main setup's values are rewritten with the provider for its search type. Each child
	 * setup is then handled by a recursive call that wraps it in its own cluster.
	 */
	public static void remapDependencies(SearchInformationProviderFactory factory, SetupInfoCluster cluster, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
		SearchInformationProvider info = factory.getSearchInformationProvider(cluster.getSetup().getSearchType());
		SearchModelExternalReferencesVisitor externalReferencesValueVisitor = new SearchModelExternalReferencesVisitor(info, cluster.getSetup(), errorLogger);
		externalReferencesValueVisitor.remapDependenciesInValues(remapData);
		
		for(Map.Entry<String, SearchSetupInformation> entry : cluster.getChildSetups().entrySet()){
			remapDependencies(factory, new SetupInfoCluster(entry.getValue()), remapData, errorLogger);
		}	
		
	}

	public static Map<ExternalReferenceTypeEnum, Set<String>> extractExportableDependencies(SearchTypeCheckInfo typeCheckData) {
		return extractExportableDependencies(typeCheckData.getKeys());
	}

	/**
	 * Types without a matching external reference type are dropped, and ids of the rest are
	 * grouped per external type. For example, two ATTRIBUTE pairs with ids a1 and a2 land in one
	 * set under ATTRIBUTE's external type, provided it has one.
	 */
	public static Map<ExternalReferenceTypeEnum, Set<String>> extractExportableDependencies(Set<Pair<SearchFieldDatabaseReference, String>> dependencies) {
		Map<ExternalReferenceTypeEnum, Set<String>> exportableDependencies = new HashMap<ExternalReferenceTypeEnum, Set<String>>();

		for (Pair<SearchFieldDatabaseReference, String> entry : dependencies) {
			SearchFieldDatabaseReference searchType = entry.getLeft();
			String id = entry.getRight();
			if (searchType.hasMatchingExternalReferenceType()) {
				if (!exportableDependencies.containsKey(searchType.getExternalReferenceType())) {
					exportableDependencies.put(searchType.getExternalReferenceType(), new HashSet<String>());
				}
				exportableDependencies.get(searchType.getExternalReferenceType()).add(id);
			}
		}

		return exportableDependencies;
	}

	/**
	 * Merges by union into addTo, creating a set for any type addTo lacks, e.g. addTo {X:{1}} and
	 * from {X:[1,2], Y:[3]} give {X:{1,2}, Y:{3}}; from itself is not changed.
	 */
	public static <T extends Collection<String>> void addAllExternalReferences(Map<ExternalReferenceTypeEnum, T> from, Map<ExternalReferenceTypeEnum, Set<String>> addTo) {
		Set<ExternalReferenceTypeEnum> dependencyObjTypes = from.keySet();
		for (ExternalReferenceTypeEnum curObjType : dependencyObjTypes) {
			Set<String> curObjectTargetList = addTo.get(curObjType);
			if (curObjectTargetList == null) {
				curObjectTargetList = new HashSet<String>();
				addTo.put(curObjType, curObjectTargetList);
			}
			curObjectTargetList.addAll(from.get(curObjType));
		}
	}

}

/*
 * Lookup tables for remapping a search's references: per-type id-to-id maps, a (type, id)-to-name
 * map and an attribute-id-to-restricted-set-id map. Each lookup returns null when no entry is
 * found, and checkExistsByName combines the name map with the id map. The importer, indexer and
 * remapping source accessors report none in this class.
 */
package com.dorviza.webcenter.search.model.io.referenceremapping;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.shared.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class SearchDependenciesRemapData {

	private Map<SearchFieldDatabaseReference, Map<String, String>> idMap = new HashMap<SearchFieldDatabaseReference, Map<String, String>>();

	private Map<Pair<SearchFieldDatabaseReference, String>, String> nameMap = new HashMap<Pair<SearchFieldDatabaseReference, String>, String>();

	private Map<String, String> restrictedSetRemapping = new HashMap<String, String>();
	
	/**
	 * The given maps are stored as they are, not copied, and replace the empty field defaults, so
	 * later changes the caller makes to them show through here.
	 */
	public SearchDependenciesRemapData(Map<SearchFieldDatabaseReference, Map<String, String>> idMap,
			Map<Pair<SearchFieldDatabaseReference, String>, String> nameMap, Map<String, String> restrictedSetRemapping) {
		this.idMap = idMap;
		this.nameMap = nameMap;
		this.restrictedSetRemapping = restrictedSetRemapping;
	}

	public String lookup(SearchFieldDatabaseReference type, String id) {
		if (idMap.containsKey(type)) {
			if (idMap.get(type).containsKey(id)) {
				return idMap.get(type).get(id);
			}
		}
		return null;
	}

	public String lookupName(SearchFieldDatabaseReference type, String id) {
		Pair<SearchFieldDatabaseReference, String> key = new Pair<SearchFieldDatabaseReference, String>(type, id);
		if (nameMap.containsKey(key)) {
			return nameMap.get(key);
		}
		return null;
	}
	
	/**
	 * Scans the whole name map and returns true only if an entry of the same type carries this
	 * name and its id also has a remapped id. Example: name map (T, "7") -> "Sales" with id map T
	 * {"7" -> "12"} gives true for "Sales"; without the id entry the result is false.
	 */
	public boolean checkExistsByName(SearchFieldDatabaseReference type, String name) {
		for (Map.Entry<Pair<SearchFieldDatabaseReference, String>, String> item : nameMap
				.entrySet()) {
			if (item.getKey().getLeft().equals(type)) {
				if (name.equals(item.getValue())) {					
					if(lookup(item.getKey().getLeft(), item.getKey().getRight()) != null) {
						return true;
					}
				}
			}
		}

		return false;
	}	
	
	/*
	 * Maps the id of an attribute to the remapped id of the restricted set
	 * that was configured on that attribute.
	 */
	public String lookupRestrictedSetIdByAttributeId(String attrId) {
		return restrictedSetRemapping.get(attrId);
	}

	/*
	 * No importer by default.
	 */
	public Optional<DependencyImporter> getImporter() {
		return Optional.empty();
	}	

	public EntityReference getRemappingSource() {
		// not implemented for simple collection
		return null;
	}	
	
	/*
	 * No indexer by default.
	 */
	public Optional<DependencyIndexer> getIndexer() {
		return Optional.empty();
	}	
	
}

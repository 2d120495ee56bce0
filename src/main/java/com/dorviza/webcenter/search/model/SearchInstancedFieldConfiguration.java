package com.dorviza.webcenter.search.model;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.instanceconfig.types.SearchInstanceConfig;
import com.dorviza.webcenter.shared.util.Pair;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * This class contains all the field instances configurations and provides an
 * easy interface to work with them.
 * 
 */
public class SearchInstancedFieldConfiguration implements Serializable {

	private static final long serialVersionUID = 7210002951135311915L;

	private Multimap<String, SearchInstanceConfig> configurationMap;
	
	/**
	 * Default constructor setting up the basic storage structures for usage. 
	 */
	public SearchInstancedFieldConfiguration() {
		clear();
	}
	
	/**
	 * Clear the whole configuration entry list (used when re-initialising everything).
	 */
	public void clear() {
		// A fresh LinkedHashMultimap keeps insertion order for keys and values and drops a
		// duplicate key/value pair. The old map is replaced rather than emptied, so collections
		// handed out earlier keep the old entries.
		configurationMap = LinkedHashMultimap.create();
	}
	
	/**
	 * Adds another field in the field instance configuration list.
	 * @param entry to add !
	 */
	public void addFieldInstanceConfiguration(SearchInstanceConfig entry) {
		// Entries with a null or valueless field id are silently ignored, so every key in the map
		// has a value.
		if( entry!= null && StringUtils.checkForValue(entry.getFieldId()) ) {
			// The key is the entry's field id, which is the instance id of the form "fieldId~n"
			// that the lookups below parse.
			configurationMap.put(entry.getFieldId(), entry);
		}
	}

	/**
	 * Remove all field instance configs of given instance id.
	 *  
	 * @param instanceId the instance id of which the instanced config elements have to be removed.
	 */
	public void removeFieldInstanceConfiguration(String instanceId) {
		configurationMap.removeAll(instanceId);
	}

	/**
	 * Returns the field instance configuration of search field with given instance Id.
	 * @param instanceFieldId The instance id (search field id of the search panel) 
	 * @return Return the field configuration for this instance id.
	 */
	public Collection<SearchInstanceConfig> getFieldInstanceConfiguration(String instanceFieldId) {
		// Returns a live view of the multimap: an unknown id gives an empty collection, and
		// changes made through it change this configuration.
		return configurationMap.get(instanceFieldId);
	}

	/**
	 * Grabs the field instance configuration of the passed instance id which is of the given type.
	 * 
	 * @param <T> the type of the class to look for.
	 * @param instanceFieldId the instance id (search field id of the search panel)
	 * @param type the class to look for.
	 * @return the first entry which is of type T. Returns an empty Optional when not present.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SearchInstanceConfig> Optional<T> getFieldInstanceConfiguration(String instanceFieldId, Class<T> type) {	
		
		// The cast is sound because the filter keeps only instances of T. With several matches,
		// insertion order decides which one comes first.
		return (Optional<T>) configurationMap.get(instanceFieldId)
							   .stream()
							   .filter(searchInstanceConfig -> type.isAssignableFrom(searchInstanceConfig.getClass()))
							   .findFirst();	
	}

	/**
	 * Returns the entire Set of known field instance ids.
	 * @return Set<String> instance fields
	 */
	public Set<String> getInstancedFieldIDs() {
		// Live key set view; removing a key here also removes its configurations.
		return configurationMap.keySet();
	}
	
	/**
	 * Get the maximal instance number for given field id. 
	 * @param fieldId the field id to query.
	 * @return the highest instance number for given field id.
	 */
	public int getMaxInstanceNumber(String fieldId) {
		// Starts at 0, so a field with no instances, or only an id without "~", yields 0.
		int ret = 0;
		
		for (String instanceFieldId : getInstancedFieldIDs()) {
			String searchFieldId = getFieldIdFromInstanceId(instanceFieldId); 
			if (fieldId.equals(searchFieldId)) {
				int tilde = instanceFieldId.indexOf("~");
				// Everything after the first "~" must be an integer. For "name~3" this is 3, while a
				// key of just "name" with fieldId "name" has no "~" and counts as 0.
				int number = tilde == -1 ? 0 : Integer.parseInt(instanceFieldId.substring(tilde + 1));
				if (ret < number) {
					ret = number;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Return the plain(!) original fieldId from a possible instanced fieldId.
	 *
	 */
	public static String getFieldIdFromInstanceId(String instanceId) {
		// Only the first "~" splits: "a~2" gives "a", and an id without "~" is returned as is. A
		// null id throws NullPointerException.
		int tilde = instanceId.indexOf("~");
		if (tilde == -1) {
			return instanceId;
		}
		return instanceId.substring(0, tilde);		
	}

	/**
	 * Return a list of (instance field ID,  configuration object) of the given class.
	 * @param type The class to select the configuration instances on.
	 * @return List of instance configurations of the required type (at least empty list). List elements cannot be null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SearchInstanceConfig> List<Pair<String, T>> ofType(Class<T> type) {
		List<Pair<String, T>> ret = new ArrayList<Pair<String, T>>();
		
		// Walks every key/value pair in insertion order, so a key with several matching
		// configurations appears once per match.
		for (Map.Entry<String, SearchInstanceConfig> entry : configurationMap.entries()) {
			SearchInstanceConfig fieldInstanceConfiguration = entry.getValue();
			if (type.isAssignableFrom(fieldInstanceConfiguration.getClass())) {
				ret.add(new Pair<String, T>(entry.getKey(), (T)fieldInstanceConfiguration));
			}
		}
		
		return ret;
	}

	/**
	 * Retrieves a Collection with all search instance configuration objects for the search fields.
	 * The Collection itself is unmodifiable, so no removals are possible.
	 * The elements in the collection are not unmodifiable.
	 * 
	 * @return the unmodifiable Collection instance or an empty collection.
	 */
	public Collection<SearchInstanceConfig> getSearchInstanceConfigs() {
		// The view is live: later additions or clear() are not reflected, since clear() swaps in a
		// new map, but puts into the current map are.
		return Collections.unmodifiableCollection(configurationMap.values());
	}	

}

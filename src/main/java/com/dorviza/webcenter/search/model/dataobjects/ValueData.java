/*
 * Stores a tree of string data: each node has a map of simple values and a map of named lists of
 * child nodes. Trees are built by filling the children returned from addNewItemToList, and
 * ValueDataUtils converts them to and from JSON and XML.
 */
package com.dorviza.webcenter.search.model.dataobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Low level object to manage Key Value pairs
public class ValueData implements Serializable {
	
	private static final long serialVersionUID = -3734954926662575115L;

	public ValueData() {
		clear();
	}
	
	/**
	 * Swaps in new empty maps, so key sets and lists returned earlier keep the old contents.
	 */
	public void clear() {
		simplevalues = new HashMap<String, String> ();
		complexvalues = new HashMap<String, List<ValueData>> ();
	}

	public Set<String> getValueKeys() {
		return simplevalues.keySet();
	}
	
	public String getValue(String id) {
		return simplevalues.get(id);
	}
	
	public String getValue(String id, String defaultVal) {
		String val = simplevalues.get(id);
		if (val == null)
			return defaultVal;
		return val;
	}
	
	/**
	 * A null value removes the key instead of storing null.
	 */
	public void setValue(String id, String value) {
		if (value == null) {
			simplevalues.remove(id);
		}
		else {
			simplevalues.put(id, value);
		}
	}
	
	public Set<String> getSubListKeys() {
		return complexvalues.keySet();
	}
	
	public List<ValueData> getSubList(String id) {
		return complexvalues.get(id);
	}
	
	/**
	 * Creates the list on first use, then appends an empty child and returns it for filling in
	 * place.
	 */
	public ValueData addNewItemToList(String id) {
		if (!complexvalues.containsKey(id)) {
			complexvalues.put(id, new ArrayList<ValueData>());
		}
		ValueData newEntry = new ValueData();
		complexvalues.get(id).add(newEntry);
		return newEntry;
	}
	
	public void setSubList(String id, List<ValueData> value) {
		if (value == null) {
			complexvalues.remove(id);
		}
		else {
			complexvalues.put(id, value);
		}
	}
	
	private Map<String, String> simplevalues;
	private Map<String, List<ValueData>> complexvalues;
}

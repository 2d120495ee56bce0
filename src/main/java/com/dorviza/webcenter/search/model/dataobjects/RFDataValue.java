/*
 * Holds a tree of named values (strings, booleans, numbers, string lists, lists of string lists,
 * nested RFDataValue objects and lists of them) plus a separate map of function values. Setters
 * store under a key and remove the key on null; typed getters return null or a default for a
 * missing key and throw IllegalStateException on a type mismatch. The valuesWithRFDataValue set
 * marks which keys hold nested objects, and the list getters, resolve and toJSON depend on it to
 * tell object lists from string lists. toJSON writes the value tree as org.json, and both fromJSON
 * methods rebuild it through the same setters.
 */
package com.dorviza.webcenter.search.model.dataobjects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Generic Data Value. Contains a map structure with possible nested maps, 
 * which makes it suitable for dealing with elements which are nested.
 */
public class RFDataValue implements Serializable {

	private static final long serialVersionUID = -3734954926662575115L;
	
	/**
	 * The runtime type of each entry decides which getter accepts it and how toJSON writes it.
	 */
	private Map<String, Object> values;
	/**
	 * Must stay in step with values: a List under a key in this set is read as a list of
	 * RFDataValue, otherwise as a list of strings.
	 */
	private Set<String> valuesWithRFDataValue; //keys of the elements whose value is a RFDataValue object, or a list of RFDataValue objects
	/**
	 * Kept apart from values, so toJSON never writes these; resolve walks them here and in every
	 * nested object.
	 */
	private Map<String, FunctionValue> funcvalues; //contains references to function values in the data model, needed for "resolving" the function calls.
	
	/**
	 * Passed to resolve, which calls it once for each matching function value found anywhere in
	 * the tree.
	 */
	@FunctionalInterface
	public interface FunctionValueResolver<T extends FunctionValue> {

		/**
		 * Resolves the function value within context of the current RFDataValue, which is passed along with the key
		 * under which the function value is stored.
		 */
		public void resolve(RFDataValue context, String key, T value);
	}

	
	/**
	 * Initialises through clear, so no collection field is ever null.
	 */
	public RFDataValue() {
		this.clear();
	}
	
	/**
	 * Replaces all three collections with new empty ones, dropping plain values, nested objects
	 * and function values alike.
	 */
	public void clear() {
		values = new HashMap<>();
		funcvalues = new HashMap<>();
		valuesWithRFDataValue = new HashSet<>();
	}
	
	/**
	 * An absent key gives null; a present key holding a Boolean, Number, list or nested object
	 * throws.
	 */
	public String getString(String id) {
		Object val = values.get(id);
		if (val == null) {
			return null;
		}
		if (!(val instanceof String)) {
			throw new IllegalStateException("getString called for a property which is not a string");
		}
		return (String)val;
	}

	/**
	 * A present key of the wrong type still throws rather than falling back to defaultVal.
	 */
	public String getString(String id, String defaultVal) {
		Object val = values.get(id);
		if (val == null) {
			return defaultVal;
		}
		if (!(val instanceof String)) {
			throw new IllegalStateException("getString called for a property which is not a string");
		}
		return (String)val;
	}
	
	public boolean getBoolean(String id, boolean defaultVal) {
		Object val = values.get(id);
		if (val == null) {
			return defaultVal;
		}
		if (!(val instanceof Boolean)) {
			throw new IllegalStateException("getBoolean called for a property which is not a boolean");
		}
		return (Boolean)val;
	}
	
	/**
	 * Returns the stored Number unconverted, so callers must narrow it themselves, e.g. with
	 * intValue().
	 */
	public Number getNumber(String id, Number defaultVal) {
		Object val = values.get(id);
		if (val == null) {
			return defaultVal;
		}
		if (!(val instanceof Number)) {
			throw new IllegalStateException("getNumber called for a property which is not a number");
		}
		return (Number)val;
	}
	
	/**
	 * Returns the nested object itself, so changes made to it show up in this object and in
	 * toJSON.
	 */
	public RFDataValue getObject(String id) {
		Object val = values.get(id);
		if (val == null) {
			return null;
		}
		if (!(val instanceof RFDataValue)) {
			throw new IllegalStateException("getObject called for a property which is not an RFDataValue object");
		}
		return (RFDataValue)val;
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getStringList(String id) {
		Object val = values.get(id);
		if (val == null) {
			return null;
		}
		// Keys in valuesWithRFDataValue are rejected so a list of nested objects is never returned
		// as strings; the cast is unchecked, so element types are not verified.
		if (!(val instanceof List) || valuesWithRFDataValue.contains(id)) {
			throw new IllegalStateException("getStringList called for a property which is not a List<String>");
		}
		return (List<String>)val;
	}
	
	public void setValue(String id, String value) {
		// Null removes the key entirely, so later getters return null or their default rather than
		// a stored null.
		if (value == null) {
			valuesWithRFDataValue.remove(id);
			values.remove(id);
		}
		else {
			values.put(id,  value);
		}
	}
	
	public void setValue(String id, Boolean value) {
		if (value == null) {
			valuesWithRFDataValue.remove(id);
			values.remove(id);
		}
		else {
			values.put(id,  value);
		}
	}
	public void setValue(String id, Number value) {
		if (value == null) {
			valuesWithRFDataValue.remove(id);
			values.remove(id);
		}
		else {
			values.put(id,  value);
		}
	}
	public void setValue(String id, RFDataValue value) {
		if (value == null) {
			valuesWithRFDataValue.remove(id);
			values.remove(id);
		}
		else {
			// Registering the key makes resolve and toJSON descend into the nested object.
			valuesWithRFDataValue.add(id);
			values.put(id,  value);
		}
	}
	
	public void setValue(String id, Map<String,String> value) {
		if (value == null) {
			valuesWithRFDataValue.remove(id);
			values.remove(id);
		}
		else {
			valuesWithRFDataValue.add(id);
			// The map is copied into a new nested object, read back with getObject: {"lang":"en"}
			// gives getObject(id).getString("lang") == "en". Null map values are skipped, since
			// setValue with a null string removes the key.
			RFDataValue obj = new RFDataValue();
			value.forEach( (key,val) -> obj.setValue(key, val));
			values.put(id,  obj);
		}
	}
	
	public void setValue(String id, List<String> value) {
		if (value == null) {
			valuesWithRFDataValue.remove(id);
			values.remove(id);
		}
		else {
			// The list is not registered in valuesWithRFDataValue, so it reads back through
			// getStringList and not getSubList.
			values.put(id,  value);
		}
	}
	
	public void setValueList(String id, List<List<String>> value) {
		if (value == null) {
			valuesWithRFDataValue.remove(id);
			values.remove(id);
		}
		else {
			// Stored as a plain list; toJSON recognises it as nested only by its first element
			// being a List.
			values.put(id,  value);
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<RFDataValue> getSubList(String id) {
		Object val = values.get(id);
		if (val == null) {
			return null;
		}
		// A string list, or an empty array read by fromJSON, is not registered and so throws here.
		if (!(val instanceof List) || !valuesWithRFDataValue.contains(id)) {
			throw new IllegalStateException("getSubList called for a property which is not a List");
		}
		return (List<RFDataValue>)val;
	}
	
	/**
	 * Creates the list id if it does not exist yet and adds an empty RFDataValue entry, to which values can then be set. 
	 */
	public RFDataValue addNewItemToList(String id) {
		// Creates and registers the list on first use only; if the key already holds an
		// unregistered value, getSubList below throws. Two calls with "rows" leave two empty
		// entries and return the second.
		if (!values.containsKey(id)) {
			values.put(id, new ArrayList<RFDataValue>());
			valuesWithRFDataValue.add(id);
		}
		RFDataValue newEntry = new RFDataValue();
		// The entry is added to the stored list, so values set on it later appear in this object.
		this.getSubList(id).add(newEntry);
		return newEntry;
	}
	
	public void setSubList(String id, List<RFDataValue> value) {
		if (value == null) {
			valuesWithRFDataValue.remove(id);
			values.remove(id);
		}
		else {
			valuesWithRFDataValue.add(id);
			values.put(id,  value);
		}
	}

	@SuppressWarnings("unchecked")
	public Set<String> getKeysOfSubLists() {
		Set<String> subListKeys = new HashSet<>();
		// Keys holding a single nested object are skipped, leaving only registered keys whose
		// value is a List.
		for (String complexValueKey: valuesWithRFDataValue) {
			Object complexValues = values.get(complexValueKey);
			if (! (complexValues == null)) {
				if (!(complexValues instanceof List<?>)) {
					continue;
				}
				else {
					subListKeys.add(complexValueKey);
				}
			}
		}
		return subListKeys;
	}
	
	public void setFunctionValue(String id, FunctionValue value) {
		if (value == null) {
			funcvalues.remove(id);
		}
		else {
			// applyDefaultValue gets this object and the key before the function value is stored;
			// null removes only the function value and leaves any plain value under that key.
			value.applyDefaultValue(this, id);
			funcvalues.put(id,  value);
		}
	}
	
	/**
	 * Resolves the function values of this object and, recursively, those of every nested RFDataValue
	 * or list of RFDataValue objects.
	 * @param type type of function value. Note that this function uses subtype logic, but not supertype logic.
	 */
	@SuppressWarnings("unchecked")
	public <T extends FunctionValue> void resolve(Class<T> type, FunctionValueResolver<T> resolver) {
		for (String key : funcvalues.keySet()) {
			// Matches when the stored value's class is type or a subclass, so passing
			// FunctionValue.class matches every entry.
			if (type.isAssignableFrom(funcvalues.get(key).getClass())) {
				resolver.resolve(this, key, (T)funcvalues.get(key));
			}
		}
		// Recurses depth-first into each nested object and each list element, passing that object
		// to the resolver as its context.
		for (String complexValueKey: valuesWithRFDataValue) {
			Object complexValues = values.get(complexValueKey);
			if (! (complexValues == null)) {
				if (complexValues instanceof List<?>) {
					List<RFDataValue> complexValuesList = (List<RFDataValue>) complexValues;
					for (RFDataValue rfDataValue : complexValuesList) {
						rfDataValue.resolve(type, resolver);
					}
				}
				else {
					RFDataValue value = (RFDataValue) complexValues;
					value.resolve(type, resolver);
				}
			}
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		for (String key : values.keySet()) {
			Object val = values.get(key);
			if (val instanceof String) {
				obj.put(key, val);
			} else if (val instanceof Boolean) {
				obj.put(key, ((Boolean)val).booleanValue());
			} else if (val instanceof Number) {
				obj.put(key, val);
			} else if (val instanceof RFDataValue) {
				obj.put(key, ((RFDataValue)val).toJSON());
			} else if (val instanceof List) {
				JSONArray arr = new JSONArray();
				// Registered lists are written as arrays of objects, each converted recursively.
				if (valuesWithRFDataValue.contains(key)) {
					List<RFDataValue> values =  (List<RFDataValue>) val;
					for (RFDataValue listval: values) {
						arr.put(listval.toJSON());
					}
					obj.put(key, arr);
				}
				else {
					List<?> list =  (List<?>) val;
					// An empty plain list falls through to the string branch and becomes an empty
					// array.
					if (!list.isEmpty() && list.get(0) instanceof List) {
						for (Object listObj: list) {
							List<String> innerList = (List<String>)listObj;
							// Each inner list is turned into a JSONArray of its strings.
							JSONArray listJson = new JSONArray(innerList);
							arr.put(listJson);
						}
						obj.put(key, arr);
						
					}
					else {
						List<String> values =  (List<String>) val;
						for (String listval: values) {
							arr.put(listval);
						}
						obj.put(key, arr);
					}
				}
			} else {
				throw new IllegalStateException("RFDataValue.toJSON - unexpected object type");
			}
		}
		return obj;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void fromJSON(JSONObject obj) {
		// Merges into the current contents without clearing: scalar keys are overwritten, while
		// object arrays are appended to any list already under the key.
		for (String key : obj.keySet()) {
			Object value = obj.get(key);
			if (value instanceof String) {
				this.setValue(key, (String)value);
			} else if (value instanceof Boolean) {
				this.setValue(key, ((Boolean)value).booleanValue());
			} else if (value instanceof Number) {
				this.setValue(key, (Number)value);
			} else if (value instanceof JSONObject) {
				RFDataValue subObject = new RFDataValue();
				subObject.fromJSON((JSONObject) value);
				this.setValue(key, subObject);
			} else if (value instanceof JSONArray) {
				if (((JSONArray) value).length() == 0) {
					// An empty array becomes an unregistered empty string list, so getStringList
					// returns it and getSubList throws.
					this.setValue(key, Collections.emptyList());
				}
				else {
					Object firstValue = ((JSONArray) value).get(0);
					// Only the first element is checked; toList converts the whole array, so later
					// elements are not verified as strings.
					if (firstValue instanceof String) {
						this.setValue(key, (List) ((JSONArray) value).toList());
					}
					else if (firstValue instanceof JSONObject) {
						JSONArray arr = (JSONArray)value;
						for (Object object : arr) {
							// addNewItemToList registers the key as a sub-list before the first
							// item is filled.
							RFDataValue item = this.addNewItemToList(key);
							item.fromJSON((JSONObject)object);
						}
					} 
					else {
						// Arrays whose first element is a number, boolean, array or null end here.
						throw new IllegalStateException("RFDataValue.fromJSON - unexpected array type");
					}
				}
			} else {
				// JSONObject.NULL and any other unmatched value type throw.
				throw new IllegalStateException("RFDataValue.fromJSON - unexpected object type");
			}
		}
	}
	
	/**
	 * Same merging rules as the org.json version, except that any primitive first element yields a
	 * string list.
	 */
	public void fromJSON(JsonObject obj) {
		for (Map.Entry<String,JsonElement> entry : obj.entrySet()) {
			String key = entry.getKey();
			JsonElement value = entry.getValue();
			if (value.isJsonPrimitive()) {
				JsonPrimitive primitive = value.getAsJsonPrimitive();
				if (primitive.isString()) {
					this.setValue(key, primitive.getAsString());
				} else if (primitive.isBoolean()) {
					this.setValue(key, primitive.getAsBoolean());
				} else if (primitive.isNumber()) {
					this.setValue(key, primitive.getAsNumber());
				}
			} else if (value.isJsonObject()) {
				RFDataValue subObject = new RFDataValue();
				subObject.fromJSON(value.getAsJsonObject());
				this.setValue(key, subObject);
			} else if (value.isJsonArray()) {
				if (value.getAsJsonArray().size() == 0) {
					this.setValue(key, Collections.emptyList());
				}
				else {
					JsonElement firstValue = value.getAsJsonArray().get(0);
					if (firstValue.isJsonPrimitive()) {
						List<String> arr = new ArrayList<>();
						// getAsString also converts numbers and booleans, so [1,true] becomes
						// ["1","true"].
						value.getAsJsonArray().forEach( v -> arr.add(v.getAsString()));
						this.setValue(key, arr);
					}
					else if (firstValue.isJsonObject()) {
						// getAsJsonObject throws IllegalStateException if a later element is not
						// an object.
						value.getAsJsonArray().forEach( v -> {
							RFDataValue item = this.addNewItemToList(key);
							item.fromJSON(v.getAsJsonObject());
						});
					} 
					else {
						throw new IllegalStateException("RFDataValue.fromJSON - unexpected array type");
					}
				}
			} else {
				// JsonNull is none of primitive, object or array, so a JSON null throws.
				throw new IllegalStateException("RFDataValue.fromJSON - unexpected object type");
			}
		}
	}
}

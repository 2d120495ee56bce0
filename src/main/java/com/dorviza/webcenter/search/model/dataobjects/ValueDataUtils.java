/*
 * Converts ValueData trees to and from JSON and XML DOM elements, with helpers for one-item and
 * string lists. In JSON, simple values are string properties and sub-lists are arrays of objects,
 * and clone chains toJSON and fromJSON into a deep copy. In XML, simple values are attributes,
 * list items are child elements named by their list key, and text content sits under the reserved
 * key "_".
 */
package com.dorviza.webcenter.search.model.dataobjects;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.model.io.SearchModelJsonWriter;
import com.dorviza.webcenter.src.util.XmlDomWriter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValueDataUtils {

	private static Logger log = LogMgr.getLogger(ValueData.class);
	
	/**
	 * Writes simple keys, then list keys, in the order from SearchModelJsonWriter.orderedSet,
	 * recursing into each list item. Both kinds share one JSON namespace, so a name used as both
	 * raises IllegalStateException rather than one being overwritten. A JSONException on one put
	 * is logged and that key is left out.
	 */
	public static JSONObject toJSON(ValueData data) {
		JSONObject obj = new JSONObject();
		
		Set<String> keysUsed = new HashSet<>();
		
		for (String key : SearchModelJsonWriter.orderedSet(data.getValueKeys())) {
			// Throw this Exception to make sure no Key is lost by co-ordenating the Value Keys and the List Keys
			if (keysUsed.contains(key)) {throw new IllegalStateException("Illegal Configuration Object - conversion to JSON does not allow two keys with the same name");}
			else {keysUsed.add(key);}
			try {
				obj.put(key, data.getValue(key));
			}
			catch (JSONException e) {
				log.log(Level.SEVERE, "Trouble converting ValueData to JSON", e);
			}
		}
		for (String key : SearchModelJsonWriter.orderedSet(data.getSubListKeys())) {
			// Throw this Exception to make sure no Key is lost by co-ordenating the Value Keys and the List Keys
			if (keysUsed.contains(key)) {throw new IllegalStateException("Illegal Configuration Object - conversion to JSON does not allow two keys with the same name");}
			else {keysUsed.add(key);}
			try {
				List<ValueData> sl = data.getSubList(key);
				JSONArray newsl = new JSONArray();
				for (ValueData slitem : sl) {newsl.put(toJSON(slitem));}
				obj.put(key, newsl);
			}
			catch (JSONException e) {
				log.log(Level.SEVERE, "Trouble converting ValueData to JSON", e);
			}
		}
		return obj;
	}
	
	/**
	 * Merges obj into data without clearing it. Strings become simple values and arrays of objects
	 * become lists built recursively, while JSON null is skipped and keeps any earlier value. Any
	 * other value throws IllegalArgumentException, possibly after data is partly filled. Example:
	 * {"a":"1","b":[{"c":"2"}]} sets a="1" and a list b with one child holding c="2".
	 */
	public static void fromJSON(ValueData data, JSONObject obj) {
		for (Object keyObj : obj.keySet()) {
			String key = (String)keyObj;
			{
				{
					Object objValue = obj.get(key);
					if (objValue instanceof String){
						String value = (String)objValue;
						data.setValue(key, value);
					}
					else if (objValue instanceof JSONArray) {
						JSONArray arr = (JSONArray)objValue;
						List<ValueData> sublist = new ArrayList<>();
						for (int i = 0; i < arr.length(); i += 1) {
							Object itemObj;
							try {
								itemObj = arr.get(i);
							}
							catch (JSONException e) {
								log.log(Level.SEVERE, "Trouble reading ValueData from JSON", e);
								throw new IllegalArgumentException("This JSON is not in the correct ValueData format.");
							}
							if (itemObj instanceof JSONObject) {
								JSONObject item = (JSONObject)itemObj;
								ValueData valdataItem = new ValueData();
								fromJSON(valdataItem, item);
								sublist.add(valdataItem);
							}
							else {
								throw new IllegalArgumentException("Illegal Configuration Object - Only Arrays of JSON objects are supported, but '" + key + "' is an array containing a value: '" + itemObj + "'.");
							}
						}
						data.setSubList(key, sublist);
					}
					else if (JSONObject.NULL.equals(objValue)) {
						//Intentionally blank
					}
					else {
						throw new IllegalArgumentException("Illegal Configuration Object - Only JSON objects with string values are supported, but '" + key + "' contains a value: '" + objValue + "'.");
					}
				}
			}
		}
	}

	/**
	 * Deep copy through a JSON round trip: every list and child is rebuilt, so edits to the copy
	 * never reach the original. It throws like toJSON when one name is both a simple key and a
	 * list key.
	 */
	public static ValueData clone(ValueData data) {
		ValueData clone = new ValueData();
		fromJSON(clone, toJSON(data));
		return clone;
	}
	

	/**
	 * Reserved key for an element's text content; fromXML rejects any attribute with this name.
	 */
	public static String XMLCONTENTFIELDNAME = "_";
	
	/**
	 * Attributes become simple values, and each element child is appended to the list named by its
	 * tag. Text counts only for elements without element children. Example: <a
	 * x="1"><b>hi</b><b/></a> gives x="1" and a list b of two items, {_="hi"} and an empty one.
	 */
	public static void fromXML(ValueData data, Element obj) {
		/**
		 * This is implementing a 1:1 mapping of Valuedata <-> XML
		 * All attributes must be first level, every node represents either one entry of a complextype list, or one simple entry
		 * By converting the ValueData object to this order, it turns out rather easy to write the data as XML
		 * If this code remains unchanged, we should see no issues with this conversion...
		 */
		
		// Check simple fields
		Set<String> simpleFieldsFound = new HashSet<String>();
		NamedNodeMap attributes = obj.getAttributes();
		for (int i = 0; i < attributes.getLength(); i += 1) {
			Attr attr = (Attr) attributes.item(i);
			String attrName = attr.getName();
			String attrValue = attr.getValue();
			simpleFieldsFound.add(attrName);
			data.setValue(attrName, attrValue);
		}
		
		// check complex fields
		boolean hasChildren = false;
		// Children are read before the check on an attribute named "_", so when that exception is
		// thrown, data already holds the attributes and the subtree.
		NodeList subnodes = obj.getChildNodes();
		for (int i = 0; i < subnodes.getLength(); i += 1) {
			if (subnodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				hasChildren = true;
				Element subNode = (Element)subnodes.item(i);
				String tag = subNode.getTagName();
				ValueData subItemData = data.addNewItemToList(tag);
				fromXML(subItemData, subNode);
			}
		}
		
		// check text content
		if (simpleFieldsFound.contains(XMLCONTENTFIELDNAME)) {throw new IllegalStateException("ValueDataUtils.fromXML was executed on an xml where an attribute has the name \"" + XMLCONTENTFIELDNAME + "\"... This is a special case which is not supported...");}
		if (!hasChildren) {
			// only if there are no subnodes, this object represents a simple datafield, containing a value
			String textContent = obj.getTextContent();
			// Blank text is dropped, but other text is stored untrimmed.
			if (textContent != null && textContent.trim().length() > 0) {
				simpleFieldsFound.add(XMLCONTENTFIELDNAME);
				data.setValue(XMLCONTENTFIELDNAME, textContent);
			}
		}
	}


	/**
	 * Appends an element named tagName under parentNode through XmlDomWriter and returns it.
	 * Simple values become attributes and each list item becomes a child element named by its list
	 * key, recursively.
	 */
	public static Element toXML(ValueData data, String tagName, Node parentNode) {
		XmlDomWriter writer = new XmlDomWriter();
		
		Element elem = writer.appendNewElement(parentNode, tagName);
		
		// Text content
		String text = data.getValue(XMLCONTENTFIELDNAME);
		if (text != null) {
			Node textNode = elem.getOwnerDocument().createTextNode(text);
			elem.appendChild(textNode);
			// Removing "_" keeps it out of the attribute loop below, and also leaves the caller's
			// data without its text entry after the call.
			data.setValue(XMLCONTENTFIELDNAME, null);
		}
		
		// Simple values
		Set<String> valueKeys = data.getValueKeys();
		for (String valueKey : valueKeys) {
			writer.addAttribute(elem, valueKey, data.getValue(valueKey));
		}
		
		// complex (ValueData) values
		Set<String> subListKeys = data.getSubListKeys();
		for (String subListKey : subListKeys) {
			List<ValueData> subDataList = data.getSubList(subListKey);
			for (ValueData subData : subDataList) {
				toXML(subData, subListKey, elem);
			}	
		}
		
		return elem;
	}
	
	/**
	 * Null when data is null or the list is missing or empty; otherwise the list's first item.
	 */
	public static ValueData getSingleElementListData(ValueData data, String id) {
		ValueData result = null;
		if (data != null && data.getSubList(id) != null && data.getSubList(id).size() > 0) 
			result =  data.getSubList(id).get(0);
		return result;
	}
	
		
	/**
	 * Stores each string as a child under key "v", replacing any list under id; values must not be
	 * null. A null string leaves an empty child that getStringListValue reads back as null, so
	 * ["x", null] round-trips.
	 */
	public static void setStringListValue(ValueData data, String id, List<String> values) {
		List<ValueData> valueDataList = new ArrayList(values.size());
		for (String val : values) {
			ValueData entry = new ValueData();
			entry.setValue("v", val);
			valueDataList.add(entry);
		}
		data.setSubList(id, valueDataList);
	}
	
	/**
	 * Returns null when no list is stored under id; otherwise one string per child, in list order.
	 */
	public static List<String> getStringListValue(ValueData data, String id) {
		List<ValueData> entries = data.getSubList(id);
		if (entries != null) {
			List<String> stringList = new ArrayList(entries.size());
			for (ValueData entry : entries) {
				stringList.add(entry.getValue("v"));
			}
			return stringList;
		}
		return null;
	}
	
	
	

	/**
	 * Same shape as toJSON but without ordering, the duplicate check or JSONException handling. A
	 * name used both ways ends up holding the array, since list keys are put last.
	 */
	public static JSONObject flatten(ValueData data) {
		JSONObject obj = new JSONObject();
		for (String key : data.getValueKeys()) {
			obj.put(key, data.getValue(key));
		}
		for (String key : data.getSubListKeys()) {
			obj.put(key, new JSONArray(data.getSubList(key).stream().map(item -> ValueDataUtils.flatten(item)).collect(Collectors.toList())));
		}
		return obj;
	}
}

/*
 * Keeps, per (reference type, id) key, a name and extra value data for entries to be type-checked,
 * and converts this table to and from XML. readFromXml pulls the name, id and what values out of
 * each child element's value data to build the key and the item; writeToXml puts them back into
 * the stored value data and appends one item element per entry.
 */
package com.dorviza.webcenter.search.model.io.referenceremapping;

import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XmlDomWriter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.w3c.dom.Element;

public class SearchTypeCheckInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String DEFAULTROOTTAGNAME = "searchtypeinfo";

	// Holds the name and the additional information (value data) of one entry.
	public class Item implements Serializable {

		private static final long serialVersionUID = 1L;
		private String name;
		private ValueData additionalInfo = null;

		/**
		 * Private, so items are created only through add; a null value data is replaced with an
		 * empty one, so getAdditionalInfo never returns null.
		 */
		private Item(String name, ValueData additionalData) {
			this.name = name;
			this.additionalInfo = additionalData;
			if (additionalData == null) {
				this.additionalInfo = new ValueData();
			}
		}

		public String getName() {
			return name;
		}

		public ValueData getAdditionalInfo() {
			return additionalInfo;
		}

	}

	private final Map<Pair<SearchFieldDatabaseReference, String>, Item> typeCheckData = new HashMap<Pair<SearchFieldDatabaseReference, String>, Item>();

	/**
	 * Replaces any item already stored under the same key.
	 */
	public void add(final Pair<SearchFieldDatabaseReference, String> key, String name, ValueData additionalData) {
		Item item = new Item(name, additionalData);
		typeCheckData.put(key, item);
	}

	public Item lookup(final Pair<SearchFieldDatabaseReference, String> key) {
		return typeCheckData.get(key);
	}

	/**
	 * Returns the map's live key set, so removing a key from it removes that item.
	 */
	public Set<Pair<SearchFieldDatabaseReference, String>> getKeys() {
		return typeCheckData.keySet();
	}

	public static void readFromXml(SearchTypeCheckInfo target, Element source) {
		for (Element elem : XMLDomParser.getElementNodes(source)) {
			ValueData data = new ValueData();
			ValueDataUtils.fromXML(data, elem);
			String name = data.getValue("name");
			// Setting name, id and what to null leaves only the extra values in the item's data,
			// so they are not stored twice.
			data.setValue("name", null);
			String id = data.getValue("id");
			data.setValue("id", null);
			String typeStr = data.getValue("what");
			data.setValue("what", null);
			SearchFieldDatabaseReference type = SearchFieldDatabaseReference.fromXmlName(typeStr);

			target.add(new Pair<SearchFieldDatabaseReference, String>(type, id), name, data);
		}

	}

	public static Element writeToXml(SearchTypeCheckInfo source, @Nullable Element target,
			@Nullable String rootTagName) {
		XmlDomWriter writer = new XmlDomWriter();

		final Element root = writer.appendNewElementOrMakeRoot(target, rootTagName, DEFAULTROOTTAGNAME);
		for (Map.Entry<Pair<SearchFieldDatabaseReference, String>, Item> entry : source.typeCheckData.entrySet()) {
			// This writes what, id and name into the stored value data itself, so after a write
			// each item's additional info also holds these keys.
			ValueData data = entry.getValue().getAdditionalInfo();
			data.setValue("what", entry.getKey().getLeft().getXmlName());
			data.setValue("id", entry.getKey().getRight());
			data.setValue("name", entry.getValue().getName());
			ValueDataUtils.toXML(entry.getValue().getAdditionalInfo(), "item", root);
		}
		return root;
	}
}

/*
 * Builds XML fragments for Lucene search data, each a self-closing element with key and value
 * attributes followed by CRLF. Every public entry point delegates to getKPVTripletXMLStringImpl.
 * That method emits a name_value_pair with the index value, an optional db_keyword pair with the
 * same value, and a display_value_pair with the raw value.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.XMLUtils;

/**
 * Utility methods for generating XML data for lucene search capabilities
 */
public final class LuceneXml_Utils {

	public static final String ROOT_TAG = "lucene_search_data";
	public static final String NVPAIR_TAG = "name_value_pair";
	public static final String DVPAIR_TAG = "display_value_pair";

	public static final String DB_KEYWORD = "db_keyword";
	public static final String KEY_ATTRTAG = "key";
	public static final String VALUE_ATTRTAG = "value";

	/**
	 * Returns "" when checkForValue rejects the key or value, or when either is empty after
	 * trimming. Only the value passes through encodeXml; the key is written as given. For key
	 * "color" and value " red ", this writes key="color" and the encoded "red".
	 */
	private static final String getCustomValuePair(String elemTagName, String keyName, String value) {
		if (!StringUtils.checkForValue(keyName)) {
			return "";
		}
		if (!StringUtils.checkForValue(value)) {
			return "";
		}

		StringBuilder buf = new StringBuilder();

		//these cannot be null
		keyName = keyName.trim();
		value = value.trim();

		if (0 != keyName.length() && 0 != value.length()) {
			buf.append("<").append(elemTagName).append(" ");
			buf.append(KEY_ATTRTAG).append("=\"").append(keyName).append("\" ");
			buf.append(VALUE_ATTRTAG).append("=\"").append(XMLUtils.encodeXml(value));
			buf.append("\"/>").append("\r\n");
		}

		return buf.toString();
	}

	private static final String getNameValuePair(String keyName, String value) {
		return getCustomValuePair(NVPAIR_TAG, keyName, value);
	}

	private static final String getDisplayValuePair(String keyName, String value) {
		return getCustomValuePair(DVPAIR_TAG, keyName, value);
	}

	private static final String getKeywordSearchValuePair(String value) {
		return getNameValuePair(DB_KEYWORD, value);
	}

	public static final String getKPVTripletWithCustomLuceneValueXMLString(final String luceneFieldKeyName,
			final String value,final String luceneIndexValue,
			final boolean doWriteKeywordSearch) {

		return getKPVTripletXMLStringImpl(luceneFieldKeyName, null, value, luceneIndexValue, doWriteKeywordSearch);
	}

	public static final String getKPVTripletXMLString(final String luceneFieldKeyName, final String value,
			final boolean doWriteKeywordSearch) {

		return getKPVTripletXMLStringImpl(luceneFieldKeyName, null, value, null, doWriteKeywordSearch);
	}

	public static final String getKPVTripletWithCustomDisplayKeyXMLString(String luceneFieldKeyName,
			String displayValueKeyName, String value, final String luceneIndexValue,
			final boolean doWriteKeywordSearch) {

		return getKPVTripletXMLStringImpl(luceneFieldKeyName, displayValueKeyName, value, luceneIndexValue,
				doWriteKeywordSearch);
	}

	/**
	 * Returns "" when the field key or the value is rejected by checkForValue. A rejected display
	 * key falls back to the field key.
	 */
	private static final String getKPVTripletXMLStringImpl(String luceneFieldKeyName, String displayValueKeyName,
			String value, final String luceneIndexValue, final boolean doWriteKeywordSearch) {
		if (!StringUtils.checkForValue(luceneFieldKeyName)) {
			return "";
		}
		if (!StringUtils.checkForValue(displayValueKeyName)) {
			displayValueKeyName = luceneFieldKeyName;
		}

		if (!StringUtils.checkForValue(value)) {
			return "";
		}

		StringBuilder buf = new StringBuilder();

		// With value "Red" and luceneIndexValue "red", the name_value_pair and db_keyword pair
		// carry "red", while the display pair keeps "Red".
		String realLuceneValue = StringUtils.checkForValue(luceneIndexValue) ? luceneIndexValue : value;

		// {{ Write Lucene fit value pair
		buf.append(getNameValuePair(luceneFieldKeyName, realLuceneValue));
		// }}

		// { Write keyword_search value pair
		if (doWriteKeywordSearch) {
			// The db_keyword pair reuses the index value, not the display value.
			buf.append(getKeywordSearchValuePair(realLuceneValue));
		}
		// }

		// { display value pair
		buf.append(getDisplayValuePair(displayValueKeyName, value));
		// }

		return buf.toString();
	}
}

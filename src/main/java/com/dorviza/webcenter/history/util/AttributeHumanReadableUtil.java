/*
 * Builds display text for attribute settings in history: a label from encoded label entries, a
 * value type, and a document reference mode.
 */
package com.dorviza.webcenter.history.util;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.src.util.i18n.LabelEntryEncodingUtil;

public class AttributeHumanReadableUtil {

	/**
	 * Decodes the tag into label entries and joins them in order. An entry with a key becomes
	 * "[key]", and one without adds its fallback or nothing; e.g. entries (key "A") and (no key,
	 * fallback "x") give "[A]x".
	 */
	public static String getAttributeLabel(String languageTag) {
		StringBuilder sb = new StringBuilder();
		LabelEntry[] labelEntries = LabelEntryEncodingUtil.convertStringToLabelEntries(languageTag);
		for (LabelEntry labelEntry : labelEntries) {
			String key = labelEntry.getKey();
			if (key == null) {
				sb.append(labelEntry.getFallback() == null ? "" : labelEntry.getFallback());
			} else {
				sb.append("[").append(key).append("]");
			}
		}
		return sb.toString();
	}

	/**
	 * A restricted set wins even when a default expression is also present.
	 */
	public static String getValueType(Attribute attribute) {
		if (attribute.isRS())
			return "Restricted Set";
		if (StringUtils.checkForValue(attribute.getDefaultExpression()))
			return "Calculated";
		else
			return "Prompted";
	}
	
	public static String getDocumentReferenceMode(short docReferenceMode) {
		switch(docReferenceMode) {
		case Attribute.DocReferenceMode.LatestVersion : return "Latest Version";
		case Attribute.DocReferenceMode.SelectedVersion : return "Selected Version";
		case Attribute.DocReferenceMode.SelectedRevision : return "Selected Revision";
		// Unknown modes come back as their number, e.g. 7 gives "7".
		default : return "" + docReferenceMode;
		}
	}
}

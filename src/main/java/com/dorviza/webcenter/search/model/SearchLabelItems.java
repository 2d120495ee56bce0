/*
 * Holds an ordered list of field-label customizations and turns them into label entries. getList
 * hands out the backing list itself, so callers fill it directly, while getLabelItemsById and
 * getCustomizedLabel read that list afresh on each call.
 */
package com.dorviza.webcenter.search.model;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.src.util.i18n.LabelEntryEncodingUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLabelItems implements Serializable {
	
	private static final long serialVersionUID = 4900215305152750119L;
	
	private List<SearchLabelItem> labelItems;

	public SearchLabelItems() {
		labelItems = new ArrayList<SearchLabelItem>();
	}

	public List<SearchLabelItem> getList() {
		return labelItems;
	}

	/**
	 * Builds a new map on every call; when two items share a field id, the later one in the list
	 * overwrites the earlier.
	 */
	public Map<String, SearchLabelItem> getLabelItemsById() {
		Map<String, SearchLabelItem> labelItemMap = new HashMap<String, SearchLabelItem>();
		for (SearchLabelItem labelItem : labelItems) {
			labelItemMap.put(labelItem.getFieldId(), labelItem);
		}

		return labelItemMap;
	}

	public LabelEntry[] getCustomizedLabel(String fieldId, String defaultValue) {
		LabelEntry[] labelEntries = null;

		SearchLabelItem columnLabelItem = null;
		// the last matching item wins
		for (SearchLabelItem labelItem : labelItems) {
			// fieldId must not be null here, or this throws a NullPointerException.
			if (fieldId.equals(labelItem.getFieldId())) {
				columnLabelItem = labelItem;
			}
		}
		if (columnLabelItem != null && StringUtils.checkForValue(columnLabelItem.getLabel())) {
			labelEntries = LabelEntryEncodingUtil.convertStringToLabelEntries(columnLabelItem.getLabel());
		} else {
			// Reached when no item matches or its label fails checkForValue; a null default yields
			// null rather than an empty array.
			if (defaultValue == null) {
				return null;
			}

			labelEntries = new LabelEntry[1];
			labelEntries[0] = LabelEntry.makeStaticStringLabelEntry(defaultValue);
		}

		return labelEntries;
	}

}

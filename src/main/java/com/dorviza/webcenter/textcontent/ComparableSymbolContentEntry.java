/*
 * Symbol entry compared by its source name once the version ids differ. One constructor takes the
 * name directly; the other takes it from the SYMBOL_NAME required attribute.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.textcontent.Delta.DeltaType;

import java.util.Map;

public class ComparableSymbolContentEntry extends ComparableContentEntry {

	private String sourceName;

	public ComparableSymbolContentEntry(String sourceName, String docVersionId, String instanceSequence, int order) {
		super(docVersionId, null, "symbols", 
				null, instanceSequence, order, null, null);
		this.sourceName = sourceName;
	}

	public ComparableSymbolContentEntry(Map<String, String> requiredAttributeValues,
			String docVersionId, String docRefId, String docRefName, String instanceSequence,
			int order, Map<String, BaseAttrValue> referenceProperties) {
		super(docVersionId, docRefId, "symbols",
				 docRefName, instanceSequence, order, referenceProperties, requiredAttributeValues);
		// sourceName stays null if SYMBOL_NAME is absent; a null attribute map throws
		// NullPointerException.
		requiredAttributeValues.forEach((k, v) -> {if("SYMBOL_NAME".equals(k)) {sourceName = v;}});
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * An overload, not an override. When the version ids differ, the result is CHANGED only if the
	 * source names differ as well (null equals null); otherwise it is UNCHANGED.
	 */
	public DeltaType compare(ComparableSymbolContentEntry target) {
		DeltaType type = super.compare(target);
		if (type != DeltaType.CHANGED) {
			return type;
		}
		if (sourceName != null) {
			if (!sourceName.equals(target.sourceName)) {
				return DeltaType.CHANGED;
			}
		} else if (target.sourceName != null) {
			return DeltaType.CHANGED;
		}
		return DeltaType.UNCHANGED;
	}
}

/*
 * A Delta of data type TEXT that also carries one DeltaTextElement per language.
 * getDeltaTextElement finds the element for a language code by scanning that list in order.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeltaText extends Delta implements Serializable {

	private static final long serialVersionUID = -2179934579479255556L;

	private List<DeltaTextElement> deltaTextElements;

	/**
	 * @param id
	 * @param docRefId
	 * @param type
	 * @param deltaRefProps
	 * @param deltaAttributes
	 * @param deltaTextElements
	 */
	public DeltaText(String id, String docRefId, DeltaType type, List<DeltaAttribute> deltaRefProps, List<DeltaAttribute> deltaAttributes,
			List<DeltaTextElement> deltaTextElements) {
		super(id, docRefId, type, deltaRefProps, deltaAttributes, DataType.TEXT);

		// A null list becomes an empty one, so the lookup loop can iterate without a null check;
		// setDeltaTextElements does not apply this rule.
		if (deltaTextElements == null)
			this.deltaTextElements = new ArrayList<DeltaTextElement>();
		else
			this.deltaTextElements = deltaTextElements;
	}

	/**
	 * Returns the first element whose code equals langCode, or null when none does.
	 */
	public DeltaTextElement getDeltaTextElement(String langCode) {
		for (DeltaTextElement deltaTextElement : deltaTextElements) {
			if (deltaTextElement.getLangCode().equals(langCode))
				return deltaTextElement;
		}
		return null;
	}

	public List<DeltaTextElement> getDeltaTextElements() {
		return deltaTextElements;
	}

	/**
	 * @param deltaTextElements
	 *            the deltaTextElements to set
	 */
	public void setDeltaTextElements(List<DeltaTextElement> deltaTextElements) {
		this.deltaTextElements = deltaTextElements;
	}
}

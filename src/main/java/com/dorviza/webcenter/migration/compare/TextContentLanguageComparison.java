/*
 * Compares two text content languages and records the language code under LANG_CODE and the
 * descriptor under DESCRIPTOR. Each handler passes only a getter and ignores its arguments.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.TextContentLanguageComparator;
import com.dorviza.webcenter.textcontent.TextContentLanguage;

public class TextContentLanguageComparison extends ConfigComparison<TextContentLanguage>
		implements TextContentLanguageComparator {
	/**
	 * Column keys; TextContentLanguageListComparison appends them to its difference collection, so
	 * they must match the keys recorded below.
	 */
	public static final String[] fields = {
			"LANG_CODE",
			"DESCRIPTOR"
	};

	public TextContentLanguageComparison(TextContentLanguage source, TextContentLanguage target) {
		super(source, target);
	}

	@Override
	public void handleLanguageCodeDifference(TextContentLanguage obj1,
			TextContentLanguage obj2) {
		addDifference("LANG_CODE", TextContentLanguage::getLanguageCode);
	}

	@Override
	public void handleDescriptorDifference(TextContentLanguage obj1,
			TextContentLanguage obj2) {
		addDifference("DESCRIPTOR", TextContentLanguage::getDescriptor);
	}
}

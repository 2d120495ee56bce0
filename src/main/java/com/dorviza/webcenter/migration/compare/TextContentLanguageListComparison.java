/*
 * Compares two lists of text content languages and builds a TextContentLanguageComparison for each
 * pair, with the collection's columns taken from that class's fields.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.textcontent.TextContentLanguage;

import java.util.List;

public class TextContentLanguageListComparison extends ConfigListComparison<TextContentLanguage> {

	public TextContentLanguageListComparison(List<TextContentLanguage> source, List<TextContentLanguage> target) {
		// Items are keyed by descriptor, not by language code, and this base constructor is called
		// without an EntityType argument.
		super(source, target, TextContentLanguage::getDescriptor);
	}

	@Override
	protected ConfigComparison<TextContentLanguage> getComparison(TextContentLanguage source, TextContentLanguage target) {
		return new TextContentLanguageComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(TextContentLanguageComparison.fields);
		return coll;
	}

}

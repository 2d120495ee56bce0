/*
 * Compares two text-content languages on language code and descriptor, calling one hook for each
 * field that differs; both checks always run.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.textcontent.TextContentLanguage;

import java.util.Objects;

public interface TextContentLanguageComparator extends ConfigurationComparator<TextContentLanguage>{

	@Override
	default void compare(TextContentLanguage obj1, TextContentLanguage obj2) {
		// The language code uses exact Objects.equals, while the descriptor uses
		// StringUtils.valueEquals.
		if(!Objects.equals(obj1.getLanguageCode(), obj2.getLanguageCode())) {
			handleLanguageCodeDifference(obj1,obj2);
		}
		if(!StringUtils.valueEquals(obj1.getDescriptor(), obj2.getDescriptor())) {
			handleDescriptorDifference(obj1,obj2);
		}
	}
	
	void handleLanguageCodeDifference(TextContentLanguage obj1, TextContentLanguage obj2);
	void handleDescriptorDifference(TextContentLanguage obj1, TextContentLanguage obj2);
}

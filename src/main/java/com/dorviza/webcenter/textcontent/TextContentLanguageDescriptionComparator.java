/*
 * Sorts languages by their descriptor text, ignoring case.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.Comparator;

public class TextContentLanguageDescriptionComparator implements Comparator<TextContentLanguage>, Serializable {

	private static final long serialVersionUID = 1;

	@Override
	public int compare( TextContentLanguage t1, TextContentLanguage t2 ) {
		// Throws NullPointerException if either descriptor is null.
		return t1.getDescriptor().compareToIgnoreCase( t2.getDescriptor() );
	}

}

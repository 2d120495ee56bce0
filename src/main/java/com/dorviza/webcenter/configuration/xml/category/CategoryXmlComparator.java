/*
 * Compares the XML of two categories, treating modification dates and timestamps as always equal,
 * and can also ignore identifiers or attribute-category names through Options.
 */
package com.dorviza.webcenter.configuration.xml.category;

import com.dorviza.webcenter.configuration.comparison.XmlComparator;
import com.dorviza.webcenter.functional.StringBiPredicates;
import com.dorviza.webcenter.src.root.Category;

public class CategoryXmlComparator extends XmlComparator {
	
	/**
	 * Fluent switches, both off by default; new Options().ignoreIdentifiers().ignoreName() turns
	 * both on.
	 */
	public static class Options {
		private boolean ignoreIdentifiers = false;
		private boolean ignoreName = false;

		public Options ignoreIdentifiers() {
			ignoreIdentifiers = true;
			return this;
		}
		
		public Options ignoreName() {
			ignoreName = true;
			return this;
		}

		public boolean isIgnoreName() {
			return ignoreName;
		}
		
		public boolean isIgnoreIdentifiers() {
			return ignoreIdentifiers;
		}
		
	}
	
	public CategoryXmlComparator(Options options) {
		addCustomTextHandler("modificationDate", StringBiPredicates.alwaysEqual());
		addCustomTextHandler("modificationTimeStamp", StringBiPredicates.alwaysEqual());
		if (options!=null) {
			if (options.isIgnoreIdentifiers()) {
				// Replaces the default text comparison for every element; clickMethod and
				// DAMMetadata text instead uses the all-identifiers predicate.
				equalText = StringBiPredicates.equalsIgnoreIfIdentifier();
				addCustomTextHandler("clickMethod", StringBiPredicates.equalsIgnoreAllIdentifiers());
				addCustomTextHandler("DAMMetadata", StringBiPredicates.equalsIgnoreAllIdentifiers());
			}
			if (options.isIgnoreName()) {
				// Only a name element whose path ends in attributeCategory is ignored.
				addCustomPathHandler("name", path->"attributeCategory".equals(path.getLast()), StringBiPredicates.alwaysEqual());
			}
		}
	}

	public CategoryXmlComparator() {
		this(null);
	}

	public boolean isEqual(Category source, Category target) {
		// A null category counts as having no XML, and both sides go to the byte comparison.
		byte[] sourceXml = source == null ? null : source.getCategoryXML();
		byte[] targetXml = target == null ? null : target.getCategoryXML();
		return isEqual(sourceXml, targetXml);
	}
	
}

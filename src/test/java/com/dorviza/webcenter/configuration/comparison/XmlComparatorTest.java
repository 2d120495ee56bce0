/*
 * Checks that XmlComparator finds two category layouts equal when identical and unequal when only
 * one cell's align attribute differs.
 */
package com.dorviza.webcenter.configuration.comparison;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XmlComparatorTest {

	/**
	 * Only the cell's align value varies between calls.
	 */
	private static String category(String align) {
		return "<category><layout><row>"
				+ "<cell colspan=\"1\" align=\"" + align + "\"><type>Attribute</type><name>Color</name><id>00001_0000000010</id></cell>"
				+ "</row></layout></category>";
	}

	@Test
	void categoryXmlsCompareEqualUntilAnAttributeChanges() {
		XmlComparator comparator = new XmlComparator();

		assertTrue(comparator.isEqual(category("left"), category("left")));
		assertFalse(comparator.isEqual(category("left"), category("right")));
	}
}

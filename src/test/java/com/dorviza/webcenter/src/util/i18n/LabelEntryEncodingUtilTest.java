/*
 * Round-trips a static and a translated label entry through the string encoding and checks the
 * count, the order and each entry's fields.
 */
package com.dorviza.webcenter.src.util.i18n;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Labels stored as "i18n!" strings read back as the entries they were made from.
 */
class LabelEntryEncodingUtilTest
{
	@Test
	void translatedLabelKeepsItsParameters()
	{
		// The translated entry takes a bundle, a key and one parameter, "3".
		String encoded = LabelEntryEncodingUtil.convertLabelEntriesToString(new LabelEntry[] {
				LabelEntry.makeStaticStringLabelEntry("Due: "),
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DAYS_LEFT", "3") });

		LabelEntry[] decoded = LabelEntryEncodingUtil.convertStringToLabelEntries(encoded);
		assertEquals(2, decoded.length);
		assertEquals("Due: ", decoded[0].getFallback());
		assertEquals("DAYS_LEFT", decoded[1].getKey());
		// The parameter comes back as a one-element array, so its value survives the encoding.
		assertArrayEquals(new String[] { "3" }, decoded[1].getLabelparams());
	}
}

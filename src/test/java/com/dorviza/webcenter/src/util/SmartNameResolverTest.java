/*
 * Resolves name patterns with a fixed project and document name and checks the ID counter padding,
 * the month number and a lower-case creation date placeholder.
 */
package com.dorviza.webcenter.src.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.Year;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Push-through and auto names resolved from their placeholders.
 */
class SmartNameResolverTest
{
	@Test
	void resolvesNamesWithAndWithoutIdCounter()
	{
		// [ID:3] pads the id 7 to three digits, giving 007.
		assertEquals("PRJ_artwork_007", SmartNameResolver.ResolveSmartName("", "PRJ", null, null, "artwork", 1, 7L, "[project name]_[documentname]_[ID:3]"));
		// Without an ID placeholder the id 7 leaves no trace in the name.
		assertEquals("PRJ_artwork", SmartNameResolver.ResolveSmartName("", "PRJ", null, null, "artwork", 1, 7L, "[project name]_[documentname]"));
	}

	@Test
	void resolvesMonthNumberFromOne()
	{
		// The expected month is LocalDate's 1-based value without padding, for example March gives
		// M3.
		assertEquals("M" + LocalDate.now().getMonthValue(), SmartNameResolver.ResolveSmartName("", "PRJ", null, null, "artwork", 1, 7L, "M[MM]"));
	}

	@Test
	void resolvesCreationDateWrittenInLowerCase()
	{
		Properties properties = new Properties();
		// Runs first to fill the properties that the two-argument ResolveSmartName reads for the
		// date placeholder.
		SmartNameResolver.processDatesInName("[creation date:yyyy]_artwork", properties, false);
		assertEquals(Year.now() + "_artwork", SmartNameResolver.ResolveSmartName("[creation date:yyyy]_artwork", properties));
	}
}

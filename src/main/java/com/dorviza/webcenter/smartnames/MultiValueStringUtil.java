package com.dorviza.webcenter.smartnames;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Class to split and merge multi-value strings
 */
public class MultiValueStringUtil {

	private MultiValueStringUtil() {
		//avoid initialization
	}

	/**
	 * split the multi-value string
	 */
	public static List<String> split(String val) {
		// The separator is exactly space, pipe, space; a bare "|" does not split, and a null input
		// throws.
		return Arrays.asList(val.split(" \\| ")); //split with a literal pipe symbol with spaces, as in " | "
	}

	/**
	 * merge the values and split the resulting multi-value string
	 */
	public static List<String> split(Collection<String> values) {
		// Round-tripping through merge means an element that itself holds " | " splits into
		// several values.
		return split(merge(values));
	}

	public static String merge(Collection<String> values) {
		return StringUtils.join(values, " | "); //join with a space, pipe symbol, then space, as in " | "
	}
}

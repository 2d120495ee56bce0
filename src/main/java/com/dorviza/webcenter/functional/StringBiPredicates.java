/*
 * Supplies string equality tests that treat identifiers found by IdGenerator as interchangeable;
 * in each, two nulls are equal and one null is not.
 */
package com.dorviza.webcenter.functional;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.function.BiPredicate;

public class StringBiPredicates {

	private StringBiPredicates() {
		// Helper class, do not instantiate
	}

	public static BiPredicate<String, String> equalsIgnoreAllIdentifiers() {
		return (String a, String b) -> {
			if (a == null) {
				return (b == null);
			}
			if (b == null) {
				return false;
			}
			// Each identifier match is deleted before comparing, so strings that differ only in
			// their embedded identifiers are equal.
			String aTransformed = IdGenerator.pattern.matcher(a).replaceAll("");
			String bTransformed = IdGenerator.pattern.matcher(b).replaceAll("");
			return aTransformed.equals(bTransformed);
		};
	}

	public static BiPredicate<String, String> equalsIgnoreIfIdentifier() {
		return (String a, String b) -> {
			if (a == null) {
				return (b == null);
			}
			if (b == null) {
				return false;
			}
			boolean isAIdPattern = IdGenerator.isIDFormat(a);
			boolean isBIdPattern = IdGenerator.isIDFormat(b);
			// Any two identifier-format strings are equal whatever their value, and an identifier
			// never equals a plain string.
			if (isAIdPattern != isBIdPattern) {
				return false;
			}
			if (isAIdPattern) {
				return true;
			}
			return a.equals(b);
		};
	}

	public static BiPredicate<String, String> alwaysEqual() {
		return (String a, String b) -> {
			return true;
		};
	}

}

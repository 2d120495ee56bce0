package com.dorviza.webcenter.functional;

public class CharPredicates {

	private CharPredicates() {
		// Helper class, do not instantiate
	}

	public static CharPredicate isWhiteSpace() {
		// Same rule as String.trim: every char at or below space, including control chars, counts.
		return (c) -> c <= ' ';
	}

}

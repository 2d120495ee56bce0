package com.dorviza.webcenter.functional;

import java.util.HashSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class StringPredicates {

	private StringPredicates() {
		// Helper class, do not instantiate
	}

	/**
	 * @param s
	 * @return true if the string is not null and has a length, aka {@code s.isEmpty() == false} 
	 */
	public static final Predicate<String> NotEmpty = (String s) -> s != null && !s.isEmpty();
	
	/**
	 * @param s
	 * @return true if the string is not null and not blank, aka {@code s.isBlank() == false}
	 * @note Requires Java 11
	 */
	public static final Predicate<String> NotBlank = (String s) -> s != null && !s.isBlank();

	/**
	 * Returns a predicate testing equality of string to one of the values (ignoring case)
	 */
	public static Predicate<String> equalsIgnoreCase(String... values) {

		if (values == null)
			return s -> false;

		return new EqualsPredicate(true, values);
	}

	/**
	 * Returns a predicate testing equality of string to one of the values
	 */
	public static Predicate<String> equals(String... values) {

		if (values == null)
			return s -> false;

		return new EqualsPredicate(false, values);
	}

	private static class EqualsPredicate implements Predicate<String> {

		/**
		 * Values are stored lower-cased when ignoring case so test can use a plain set lookup.
		 */
		private final HashSet<String> values = new HashSet<>();

		private final boolean ignoreCase;

		public EqualsPredicate(boolean ignoreCase, String... values) {
			this.ignoreCase = ignoreCase;
			for (String s : values) {
				// A null entry in values throws here when ignoring case.
				this.values.add(ignoreCase ? s.toLowerCase() : s);
			}
		}

		@Override
		public boolean test(String t) {
			if (t == null)
				return false;

			// Input is lower-cased the same way as the stored values so both sides compare alike.
			String toMatch = ignoreCase ? t.toLowerCase() : t;
			return this.values.contains(toMatch);
		}

	}

	/**
	 * Returns a predicate testing startsWith of string to one of the values
	 */
	public static Predicate<String> startsWith(String... values) {

		if (values == null)
			return s -> false;

		return new StartsWithPredicate(false, values);
	}

	/**
	 * Returns a predicate testing startsWith of string to one of the values (ignoring case)
	 */
	public static Predicate<String> startsWithIgnoreCase(String... values) {

		if (values == null)
			return s -> false;

		return new StartsWithPredicate(true, values);
	}

	private static class StartsWithPredicate implements Predicate<String> {

		private final HashSet<String> values = new HashSet<>();

		private final boolean ignoreCase;

		public StartsWithPredicate(boolean ignoreCase, String... values) {
			this.ignoreCase = ignoreCase;
			for (String s : values) {
				this.values.add(ignoreCase ? s.toLowerCase() : s);
			}
		}

		@Override
		public boolean test(String t) {
			if (t == null)
				return false;

			String toMatch = ignoreCase ? t.toLowerCase() : t;
			// Linear scan: a set cannot answer prefix queries, it only removes duplicates.
			for (String s : this.values) {
				if (toMatch.startsWith(s))
					return true;
			}

			return false;
		}

	}

	/**
	 * Returns a predicate testing endsWith of string to one of the values
	 */
	public static Predicate<String> endsWith(String... values) {

		if (values == null)
			return s -> false;

		return new EndsWithPredicate(false, values);
	}

	/**
	 * Returns a predicate testing endsWith of string to one of the values (ignoring case)
	 */
	public static Predicate<String> endsWithIgnoreCase(String... values) {

		if (values == null)
			return s -> false;

		return new EndsWithPredicate(true, values);
	}

	private static class EndsWithPredicate implements Predicate<String> {

		private final HashSet<String> values = new HashSet<>();

		private final boolean ignoreCase;

		public EndsWithPredicate(boolean ignoreCase, String... values) {
			this.ignoreCase = ignoreCase;
			for (String s : values) {
				this.values.add(ignoreCase ? s.toLowerCase() : s);
			}
		}

		@Override
		public boolean test(String t) {
			if (t == null)
				return false;

			String toMatch = ignoreCase ? t.toLowerCase() : t;
			// Linear scan over all suffixes; the first match wins and order does not matter.
			for (String s : this.values) {
				if (toMatch.endsWith(s))
					return true;
			}

			return false;
		}

	}

	/**
	 * Return a predicate doing {@code pattern.matcher(testString).matches()}
	 * @param pattern The regex pattern
	 * @return
	 */
	public static Predicate<String> matches(Pattern pattern) {

		return (String s) -> {

			// Null input is rejected before the matcher, which would throw on null.
			if (s == null)
				return false;

			return pattern.matcher(s).matches();
		};
	}

	/**
	 * Returns a predicate testing an object's string property.
	 * For example, a list of numbers can be matched to a predicate testing the stringified-value:
	 * {@code List<Integer> ints = List.of(1, 5, 7);}<br>
	 * {@code Predicate<Integer> containsNumberOne = StringPredicates.test(String::valueOf, StringPredicates.equals("1"));}<br>
	 * {@code Optional<Integer> containsOne = ints.stream().filter(containsNumberOne).findAny();}
	 * @param getter
	 * @param test
	 * @return A predicate
	 */
	public static <T> Predicate<T> test(Function<T, String> getter, Predicate<String> test) {
		return (T t) -> {
			// A null object fails without calling getter; a null from getter is passed on, and
			// every built-in test here rejects null.
			return t != null && test.test(getter.apply(t));
		};
	}

}

package com.dorviza.webcenter.functional;

import com.dorviza.util.StringUtils;

import java.util.Optional;
import java.util.function.Function;

/**
 * Function interface used to parse strings to whatever you want. It specifically doesn't throw
 * exceptions but instead returns <b>Optional.empty()</b>. No errors are logged, so it's up to the
 * caller to do that.
 */
@FunctionalInterface
public interface StringParserFunction<V> extends Function<String, Optional<V>> {

	V parse(String text);

	@Override
	public default Optional<V> apply(String val) {

		// Null or blank input is reported as empty without calling parse.
		Optional<String> s = StringUtils.trimValue(val);
		if (s.isPresent()) {
			try {
				// A null result from parse also becomes empty rather than throwing.
				return Optional.ofNullable(parse(s.get()));
			} catch (Exception e) {
				// Ignore exception
			}
		}

		return Optional.empty();
	}

}

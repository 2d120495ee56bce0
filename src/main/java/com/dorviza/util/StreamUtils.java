package com.dorviza.util;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Stream helpers.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	/**
	 * Turns an Optional into a stream of its value, or an empty stream; meant for
	 * <code>flatMap(StreamUtils::filter)</code> to drop the empty ones.
	 */
	public static <T> Stream<T> filter(Optional<T> optional) {
		// Same result as Optional.stream() on newer Java; an empty Optional gives an empty stream.
		return optional.isPresent() ? Stream.of(optional.get()) : Stream.empty();
	}
}

package com.dorviza.util.log;

import java.util.logging.Logger;

/**
 * Source of loggers for code that must not depend on the server's log manager directly.
 */
public interface LoggerPovider {

	Logger getLogger(Class<?> clazz);

	/**
	 * Looks a logger up by a free-form key instead of a class.
	 */
	Logger getLogger(String key);
}

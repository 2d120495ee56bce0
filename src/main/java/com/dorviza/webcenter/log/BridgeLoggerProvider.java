package com.dorviza.webcenter.log;

import com.dorviza.util.log.LoggerPovider;

import java.util.logging.Logger;

/**
 * Provider that retrieves loggers from the central log manager
 */
public class BridgeLoggerProvider implements LoggerPovider {
	@Override
	public Logger getLogger(Class<?> clazz) {
		// Lets code that depends only on LoggerPovider obtain loggers from LogMgr.
		return LogMgr.getLogger(clazz);
	}
	@Override
	public Logger getLogger(String key) {
		return LogMgr.getLogger(key);
	}
}

package com.dorviza.webcenter.log;

import java.util.logging.Logger;

/**
 * Central log manager: hands out the {@link java.util.logging.Logger} of a class or key.
 */
public final class LogMgr
{
	/**
	 * getCallerClass needs RETAIN_CLASS_REFERENCE and throws UnsupportedOperationException without
	 * it.
	 */
	private static final StackWalker _walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	private LogMgr()
	{
	}

	public static Logger getLogger(Class<?> clazz)
	{
		return Logger.getLogger(clazz.getName());
	}

	public static Logger getLogger(String key)
	{
		return Logger.getLogger(key);
	}

	/**
	 * @return the logger of the calling class
	 */
	public static Logger getLogger()
	{
		// The caller is the class that invoked this method, not LogMgr.
		return getLogger(_walker.getCallerClass());
	}
}

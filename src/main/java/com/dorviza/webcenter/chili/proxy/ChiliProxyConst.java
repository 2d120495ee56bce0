package com.dorviza.webcenter.chili.proxy;

/**
 * Tuning values read once from system properties when the class loads; changing the property later
 * has no effect.
 */
public class ChiliProxyConst {

	/**
	 * Default transfer buffer size.
	 * 
	 * <p>This can be configured by the system property {@code esko.wcr.chili.tranferbuffer}.</p>  
	 * 
	 */
	public static final int BUFFER_SIZE = Integer.getInteger("esko.wcr.chili.tranferbuffer", 0x20000);
	
	/**
	 * Default timeout in milliseconds.
	 * 
	 * <p>This can be configured by the system property {@code esko.wcr.chili.timeout}.</p>
	 * 
	 */
	public static final long TIME_OUT_MS = Long.getLong("esko.wcr.chili.timeout", 60_000L);
	
	/**
	 * Disables WCR's downstream pipe when {@code true}. By default the pipe is enabled.
	 *  
	 * <p>This can be configured by the system property {@code esko.wcr.chili.nodownstreampipe}.</p>
	 */
	public static final boolean NO_DOWNSTREAM_PIPE = Boolean.getBoolean("esko.wcr.chili.nodownstreampipe");	
}

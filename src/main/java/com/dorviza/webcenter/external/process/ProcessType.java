package com.dorviza.webcenter.external.process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each constant owns its executor, created once when the enum class initializes.
 */
public enum ProcessType {

	/* Add types and the default process limit*/
	XMP_EXTRACTION(5, Thread.ofVirtual().factory());

	private static final String ESKO_WEBCENTER_PROCESS_LIMIT = "esko.webcenter.process_limit";

	private final ExecutorService executorService;

	private ProcessType(final int nThreadsDefault, final ThreadFactory threadFactory) {
		// The limit is read once at class load, so changing the property afterwards has no effect
		// without a restart.
		this.executorService = Executors.newFixedThreadPool(this.nThreads(nThreadsDefault), threadFactory);
	}

	/*
	 * Each enum can set its own system property limiting the number of concurrent processes. The property is set as follows: esko.webcenter.process_limit.xmp_extraction
	 *
	 */
	private Integer nThreads(final int nThreadsDefault) {
		// For XMP_EXTRACTION the property is esko.webcenter.process_limit.xmp_extraction.
		final String propertyName = ESKO_WEBCENTER_PROCESS_LIMIT + "." + this.name().toLowerCase();
		// A missing or non-integer property falls back to the default, for example 5.
		return Integer.getInteger(propertyName, nThreadsDefault);
	}

	public ExecutorService executorService() {
		return this.executorService;
	}

}

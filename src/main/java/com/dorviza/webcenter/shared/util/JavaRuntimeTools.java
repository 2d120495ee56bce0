package com.dorviza.webcenter.shared.util;

import java.lang.management.ManagementFactory;

/**
 * Facts about the running Java runtime.
 */
public final class JavaRuntimeTools {

	/**
	 * True when the JVM was started with a debugger agent (jdwp), so code can drop timeouts that a
	 * paused debugging session would trip.
	 */
	public static final boolean DEBUG = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
			.anyMatch(arg -> arg.contains("jdwp"));

	/**
	 * Constants only. DEBUG is read once when the class loads and never changes after that.
	 */
	private JavaRuntimeTools() {
	}
}

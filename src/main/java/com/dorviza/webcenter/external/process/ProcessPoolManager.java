/*
 * Keeps one executor per ProcessType, built once when the class loads, and runs tasks through them
 * so that each type caps how many tasks run at once. Callers block until their own task finishes.
 */
package com.dorviza.webcenter.external.process;

import java.util.EnumMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class ProcessPoolManager {

	private static final EnumMap<ProcessType, ExecutorService> pools = new EnumMap<>(ProcessType.class);

	static {
		for (ProcessType type : ProcessType.values()) {
			pools.put(type, type.executorService());
		}
	}

	private ProcessPoolManager() {
		// Util class
	}

	public static void runWithLimit(final ProcessType type, final Runnable task) throws InterruptedException,
		ExecutionException {
		// get blocks the caller, and an exception thrown by the task arrives wrapped in
		// ExecutionException.
		pools.get(type).submit(task).get();
	}

	public static <T> T runWithLimit(final ProcessType type, final Callable<T> task)
		throws InterruptedException, ExecutionException {
		return pools.get(type).submit(task).get();
	}

	public static void shutdownAll() {
		// Pools stop taking new work, but running tasks are not waited for; any later submit is
		// rejected by the executor.
		pools.values().forEach(ExecutorService::shutdown);
	}

}

package com.dorviza.webcenter.functional.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * Runnable equivalent that catches and handles exceptions.
 * Exceptions are captured and handled by throwing an EJBException (often a @ApplicationException).
 * 
 * Note that this should mainly be used when passing method-references to other functions.
 * Example: <br>
 * {@code list.stream().map(ThrowingFunction.wrap(this::throwingTransformFunction))}
 * <br>
 * Prefer to just write a try-catch block around functions that do throw.
 */
@FunctionalInterface
public interface ThrowingRunnable extends Runnable {

	/**
	 * Lets code that throws checked exceptions be passed where a plain Runnable is required.
	 */
	public default void run() {
		WebCenterRemoteException.wrapNoReturn(this::runThrows);
	}
	
	/**
	 * Implement this instead of run; run delegates here through the wrapper.
	 */
	public abstract void runThrows() throws Exception;

}

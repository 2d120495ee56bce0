package com.dorviza.webcenter.functional.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.function.Supplier;

/**
 * Supplier equivalent that catches and handles exceptions.
 * Exceptions are captured and handled by throwing an EJBException (often a @ApplicationException).
 * 
 * Note that this should mainly be used when passing method-references to other functions.
 * Example: <br>
 * {@code list.stream().map(ThrowingFunction.wrap(this::throwingTransformFunction))}
 * <br>
 * Prefer to just write a try-catch block around functions that do throw.
 */
@FunctionalInterface
public interface ThrowingSupplier<T> extends Supplier<T> {
	
	/**
	 * Takes the result of <b>getThrows</b> if no exception occurs, 
	 * otherwise will throw a WebCenterRemoteException. 
	 * Any WebCenterRemoteException will be propagated instead of being repackaged.
	 * @return Result of <b>getThrows</b>
	 * 
	 */
	public default T get() {
		// Keeps Supplier's no-checked-exception contract while getThrows may throw anything.
		return WebCenterRemoteException.wrap(this::getThrows);
	}

	/**
	 * Implement this instead of get.
	 */
	public abstract T getThrows() throws Exception;

}

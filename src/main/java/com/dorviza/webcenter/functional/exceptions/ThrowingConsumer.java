package com.dorviza.webcenter.functional.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.function.Consumer;

/**
 * Consumer equivalent that catches and handles exceptions.
 * Exceptions are captured and handled by throwing an EJBException (often a @ApplicationException).
 * 
 * Note that this should mainly be used when passing method-references to other functions.
 * <br>
 * Prefer to just write a try-catch block around consumers that do throw.
 * 
 */
@FunctionalInterface
public interface ThrowingConsumer<T> extends Consumer<T> {

	/**
	 * Performs this operation on the given argument.
	 * 
	 * Same as the original accept method, but uses a wrapper to catch and handle the exceptions.
	 * Handled exceptions are thrown as EJBExceptions
	 * 
	 * @param data the input argument
	 */
	@Override
	public default void accept(T data) {
		// Checked exceptions from acceptThrows come back as the wrapper's runtime exception, so
		// accept fits Consumer's signature.
		WebCenterRemoteException.wrapNoReturn(() -> {
			acceptThrows(data);
		});
	}

	/**
	 * Exception throwing equivalent of <code>Consumer.accept</code>
	 * 
	 * @param item
	 * @throws Exception
	 */
	public abstract void acceptThrows(T item) throws Exception;

}

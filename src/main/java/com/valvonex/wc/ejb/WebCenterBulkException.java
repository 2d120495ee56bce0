package com.valvonex.wc.ejb;

import com.dorviza.util.CollectionUtils;

import jakarta.ejb.ApplicationException;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Wrapping exception that can hold multiple exceptions.
 * 
 *
 */
@ApplicationException(inherited = true)
public class WebCenterBulkException extends Exception{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Order matters: prepend puts an exception ahead of all earlier ones and append puts it after
	 * them.
	 */
	private Deque<WebCenterRemoteException> errorTags = new ArrayDeque<>();
	
	/**
	 * Appends an exception to this bulk exception
	 *  
	 * @param exceptionTag
	 */
	public void appendWebCenterRemoteException(final WebCenterRemoteException exceptionTag){
		this.errorTags.addLast(exceptionTag);
	}
	
	/**
	 * Prepends an exception to this bulk exception
	 * 
	 * @param exceptionTag
	 */
	public void prependWebCenterRemoteException(final WebCenterRemoteException exceptionTag){
		this.errorTags.addFirst(exceptionTag);
	}
	
	/**
	 * Checks whether or not this bulk exception contains any exceptions
	 * 
	 * @return
	 */
	public boolean hasExceptions(){
		// Presumably false when the deque is empty, so an empty bulk exception should not be
		// thrown.
		return CollectionUtils.checkForValue(errorTags);
	}

	/**
	 * Retrieves all {@link ErrorTag}s that are associated with ths bulk exception
	 * 
	 * @return
	 */
	public List<ErrorTag> getErrorTags() {
		// One tag per stored exception in deque order; duplicates are kept.
		return errorTags.stream().map(ex -> ex.getTag()).collect(Collectors.toList());
	}

	/**
	 * Returns the live deque, so callers can change its contents.
	 */
	public Deque<WebCenterRemoteException> getExceptions() {
		return errorTags;
	}

}

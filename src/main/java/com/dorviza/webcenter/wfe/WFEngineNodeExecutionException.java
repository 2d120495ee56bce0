/*
 * Reports a workflow node execution failure as a WebCenterRemoteException tagged
 * WFENGINE_NODE_EXECUTION_ERROR. from returns a Supplier that builds the exception only when
 * called, for example by Optional.orElseThrow.
 */
package com.dorviza.webcenter.wfe;

import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.function.Supplier;

public class WFEngineNodeExecutionException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;
	
	public static Supplier<WFEngineNodeExecutionException> from ( final String error ) {
		return () -> new WFEngineNodeExecutionException( error );
	}
	
	public WFEngineNodeExecutionException( final String wferror ) {
		super( WFEngineErrorTags.WFENGINE_NODE_EXECUTION_ERROR, wferror );
	}
	
}

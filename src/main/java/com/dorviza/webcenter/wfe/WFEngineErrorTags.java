/*
 * Declares the error tags the workflow engine reports. Each tag is built by the inherited
 * makeErrorTag from a key and a readable message. The private constructor blocks instantiation, so
 * callers only use the static constants.
 */
package com.dorviza.webcenter.wfe;

import com.valvonex.wc.ejb.ErrorTag;

public final class WFEngineErrorTags extends ErrorTag {

	private static final long serialVersionUID = 794139690652510858L;

	/**
	 * The first three tags cover a request that arrives while the engine is in the wrong lifecycle
	 * state.
	 */
	public static final ErrorTag 	WFENGINE_NOT_STOPPED = makeErrorTag( "WFENGINE_NOT_STOPPED", "Workflow Engine not stopped." );
	public static final ErrorTag 	WFENGINE_NOT_STARTED = makeErrorTag( "WFENGINE_NOT_STARTED", "Workflow Engine not started." );
	public static final ErrorTag 	WFENGINE_STILL_STARTING = makeErrorTag( "WFENGINE_STILL_STARTING", "Workflow Engine still starting." );

	public static final ErrorTag 	WFENGINE_SUBMIT_FAILED = makeErrorTag( "WFENGINE_SUBMIT_FAILED", "Failed to submit a workflow to the Workflow Engine." );
	public static final ErrorTag 	WFENGINE_RESUBMIT_FAILED = makeErrorTag( "WFENGINE_RESUBMIT_FAILED", "Failed to resubmit a workflow to the Workflow Engine." );
	public static final ErrorTag 	WFENGINE_FIRE_TRIGGERS_FOR_WF_FAILED = makeErrorTag( "WFENGINE_FIRE_TRIGGERS_FOR_WF_FAILED", "Failed to fire triggers of a workflow to the Workflow Engine." );

	/**
	 * WFEngineNodeExecutionException always carries this tag, with its own message as the detail.
	 */
	public static final ErrorTag 	WFENGINE_NODE_EXECUTION_ERROR = makeErrorTag( "WFENGINE_NODE_EXECUTION_ERROR", "Error during node execution." );

	public static final ErrorTag 	WFENGINE_SIGNATURE_EXTRACTION_FAILED = makeErrorTag( "WFENGINE_SIGNATURE_EXTRACTION_FAILED", "Failed to get the workflow from the XML.");
	public static final ErrorTag 	WFENGINE_SIGNATURE_VALIDATION_FAILED = makeErrorTag( "WFENGINE_SIGNATURE_VALIDATION_FAILED", "Failed to verify workflow signature." );

	
	private WFEngineErrorTags( ) {
		// . . . do not instantiate . . .
	}

}

/*
 * Defines the error tag raised when a workspace is saved under a name another workspace already
 * uses.
 */
package com.dorviza.webcenter.viewer;

import com.valvonex.wc.ejb.ErrorTag;

public final class WorkspaceErrorTags extends com.valvonex.wc.ejb.ErrorTag {
	private static final long serialVersionUID = -818853796396418002L;

	public static final ErrorTag WORKSPACE_NAME_NOT_UNIQUE = 
		    makeErrorTag("WORKSPACE_NAME_NOT_UNIQUE",
		    			 "A Workspace with the same name already exists.");
}

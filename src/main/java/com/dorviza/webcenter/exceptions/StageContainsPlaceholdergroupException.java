/*
 * Remote exception that always uses the ApprovalErrorTags.APPROVAL_STAGE_HAS_ROLES tag; its four
 * constructors differ only in whether a message, a cause or both are passed along.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class StageContainsPlaceholdergroupException extends WebCenterRemoteException
{

	private static final long serialVersionUID = 8671812843152098456L;

	public StageContainsPlaceholdergroupException()
	{
		super(ApprovalErrorTags.APPROVAL_STAGE_HAS_ROLES);
	}

	public StageContainsPlaceholdergroupException(String message, Throwable cause)
	{
		super(ApprovalErrorTags.APPROVAL_STAGE_HAS_ROLES,message, cause);
	}

	public StageContainsPlaceholdergroupException(String message)
	{
		super(ApprovalErrorTags.APPROVAL_STAGE_HAS_ROLES,message);
	}

	public StageContainsPlaceholdergroupException(Throwable cause)
	{
		super(ApprovalErrorTags.APPROVAL_STAGE_HAS_ROLES,cause);
	}
}

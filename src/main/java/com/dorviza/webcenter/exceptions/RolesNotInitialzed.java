/*
 * Remote exception whose no-argument and message constructors default to the login tag
 * USER_OBJECT_NOT_INITIALIZED, while the third constructor lets the caller choose any ErrorTag.
 */
package com.dorviza.webcenter.exceptions;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

public class RolesNotInitialzed extends WebCenterRemoteException
{



	private static final long serialVersionUID = 7923318586571633973L;

	public RolesNotInitialzed()
	{
		super(LoginErrorTags.USER_OBJECT_NOT_INITIALIZED);
	}
	
	public RolesNotInitialzed(String message)
	{
		super(LoginErrorTags.USER_OBJECT_NOT_INITIALIZED,message);
	}
	
	public RolesNotInitialzed(ErrorTag errorTag)
	{
		super(errorTag);
	}

}

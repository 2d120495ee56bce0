// Stand-in for the SSO plug-in API (package wcr.ssoapi, part of the sign-in service, which is not
// in this repository and not on any registry; the service is not rebuilt):
// how a user's password is asked again before an electronic signature.
package com.dorviza.wcr.ssoapi.instance;

public enum SSOPasswordRecheckType
{
	/** The server asks the user name and password itself. */
	BASIC,
	/** The SSO instance does the recheck. */
	EXTERNAL,
	/** No recheck. */
	NONE,
	/** The recheck cannot be done. */
	ERROR
}

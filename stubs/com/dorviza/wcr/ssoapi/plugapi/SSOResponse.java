// Stand-in for the SSO plug-in API (package wcr.ssoapi, part of the sign-in service, which is not
// in this repository and not on any registry; the service is not rebuilt):
// the answer an SSO plug-in gets back for a sign-in (e.g. UserIdSuccessResponse).
package com.dorviza.wcr.ssoapi.plugapi;

public interface SSOResponse
{
}

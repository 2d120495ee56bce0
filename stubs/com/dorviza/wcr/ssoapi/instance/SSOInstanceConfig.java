// Stand-in for the SSO plug-in API (package wcr.ssoapi, part of the sign-in service, which is not
// in this repository and not on any registry; the service is not rebuilt):
// the settings of one configured SSO instance. SSOInstanceConfigRecord implements it; nothing in
// this repository reads a record through it.
package com.dorviza.wcr.ssoapi.instance;

public interface SSOInstanceConfig
{
}

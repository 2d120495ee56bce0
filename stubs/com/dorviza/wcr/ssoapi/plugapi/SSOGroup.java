// Stand-in for the SSO plug-in API (package wcr.ssoapi, part of the sign-in service, which is not
// in this repository and not on any registry; the service is not rebuilt):
// a group as SSO plug-ins see it. Group implements it; nothing in this repository reads a group
// through it.
package com.dorviza.wcr.ssoapi.plugapi;

public interface SSOGroup
{
}

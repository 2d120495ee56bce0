/*
 * Four authentication methods an external API definition can be tagged with.
 */
package com.dorviza.webcenter.src.externalapi.data;

import java.io.Serializable;

public enum AuthenticationType implements Serializable
{
	NONE,
	TOKEN,
	BEARER_TOKEN,
	OAUTH2;
}

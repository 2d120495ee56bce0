/*
 * Body kinds a request can declare; JSON and XML need a string body, FORM needs form data.
 */
package com.dorviza.webcenter.src.externalapi.data;

import java.io.Serializable;

public enum RequestBodyType implements Serializable
{
	NONE,
	FORM,
	JSON,
	XML;
}

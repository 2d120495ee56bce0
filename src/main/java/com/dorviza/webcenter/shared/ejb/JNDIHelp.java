/*
 * Declares one shared string constant available to any implementing or referring class.
 */
package com.dorviza.webcenter.shared.ejb;

public interface JNDIHelp
{
	public static final String EJB_PREFIX = "";
}

/*
 * Checked exception whose message tells why XML processing or schema validation failed.
 */
package com.dorviza.webcenter.src.util;

public class XmlValidatorException extends Exception {
	public XmlValidatorException(String exMessage) {
		super(exMessage);
	}

}

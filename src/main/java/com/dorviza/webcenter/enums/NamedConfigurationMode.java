/*
 * Declares three named configuration modes with no fields or behaviour.
 */
package com.dorviza.webcenter.enums;

public enum NamedConfigurationMode {

	DEFAULT,
	COMPARISON,
	PREVIEW
}

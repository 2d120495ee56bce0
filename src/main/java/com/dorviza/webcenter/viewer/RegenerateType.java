/*
 * Names three regeneration modes; the enum carries no data or behavior.
 */
package com.dorviza.webcenter.viewer;

public enum RegenerateType {

	NONE,
	REGENERATE,
	REGENERATE_ALL

}

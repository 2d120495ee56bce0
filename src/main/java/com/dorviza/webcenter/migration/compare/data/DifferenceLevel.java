/*
 * Three severity levels for a difference; getters read an unset level as DEFAULT.
 */
package com.dorviza.webcenter.migration.compare.data;

public enum DifferenceLevel {
	MINOR, DEFAULT, BLOCKING
}

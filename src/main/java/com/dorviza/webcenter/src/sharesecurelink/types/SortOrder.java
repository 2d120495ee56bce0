package com.dorviza.webcenter.src.sharesecurelink.types;

/**
 * Direction of a sort.
 */
public enum SortOrder {
	/**
	 * The constant names match the SQL sort keywords.
	 */
	ASC, DESC
}

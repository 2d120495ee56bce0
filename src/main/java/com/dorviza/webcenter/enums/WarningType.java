/*
 * Wraps the nested ListWarningType enum, which names two list warnings.
 */
package com.dorviza.webcenter.enums;

public class WarningType {
	
	public enum ListWarningType{
		FLUSH_DATA,
		MISSING_LIST_MANAGER
    }
}

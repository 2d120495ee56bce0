/*
 * Single-method contract: implementers supply a readable message for an action error.
 */
package com.dorviza.webcenter.ruleengine;

public interface IActionError {
	
	String getMessage();

}

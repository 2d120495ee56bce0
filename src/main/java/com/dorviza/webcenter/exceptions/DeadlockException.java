/*
 * Subclasses SQLException, so handlers that catch SQLException also catch it. Every constructor
 * forwards its reason, SQLState and vendor code unchanged.
 */
package com.dorviza.webcenter.exceptions;

import java.sql.SQLException;

public class DeadlockException extends SQLException {
	public DeadlockException() {
		super();
	}

	public DeadlockException(String reason) {
		super(reason);
	}
	
	public DeadlockException(String reason, String SQLState) {
		super(reason, SQLState);
	}
	
	public DeadlockException(String reason, String SQLState, int vendorCode) {
		super(reason, SQLState, vendorCode);
	}
}

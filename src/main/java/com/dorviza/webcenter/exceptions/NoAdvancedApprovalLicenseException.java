package com.dorviza.webcenter.exceptions;

/**
 * Thrown when there's no ADVANCED APPROVAL license and the user tries to do something related to the Advanced Approval functionality.
 * No tag yet, don't bother localizing
 */
public class NoAdvancedApprovalLicenseException extends Exception {
	
	/**
	 * Constructs an instance of <code>NoAdvancedApprovalLicenseException</code> without detail message
	 */
	public NoAdvancedApprovalLicenseException() {
	}

	/**
	 * Constructs an instance of <code>NoAdvancedApprovalLicenseException</code> with the specified detail message.
	 * @param string the detail message.
	 */
	public NoAdvancedApprovalLicenseException(String string) {
		// No error tag is used, so this message is shown unlocalized.
		super(string);
	}

	/**
	 * Chains the cause so the license check failure keeps its origin.
	 */
	public NoAdvancedApprovalLicenseException(String string, Throwable e) {
		super(string, e);
	}	
	
	public NoAdvancedApprovalLicenseException(Throwable e) {
		super(e);
	}

}

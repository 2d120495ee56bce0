package com.dorviza.webcenter.exceptions;

/**
 * Exception to be thrown if a given Approval rule is invalid
 * 
 */
public class InvalidApprovalRuleException extends Exception {

    /**
     * Offers the four standard constructors, each passing through to Exception.
     */
    public InvalidApprovalRuleException() {
        super();
    }

    public InvalidApprovalRuleException(String message) {
        super(message);
    }

    public InvalidApprovalRuleException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidApprovalRuleException(Throwable cause) {
        super(cause);
    }

}

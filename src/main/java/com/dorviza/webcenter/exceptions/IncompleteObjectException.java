package com.dorviza.webcenter.exceptions;

/**
 *  To be thrown when a potentially incomplete object could lead to unwanted
 *  deletions and/or modifications of existing objects.
 * 
 *
 */
public class IncompleteObjectException extends Exception{
    /**
     * Changing this value breaks deserialization of earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Offers the four standard constructors, each passing through to Exception.
     */
    public IncompleteObjectException() {

    }

    public IncompleteObjectException(String message) {
        super(message);
    }

    public IncompleteObjectException(String message, Throwable cause) {
        super(message, cause);
    }

    public IncompleteObjectException(Throwable cause) {
        super(cause);
    }

}

package com.dorviza.webcenter.exceptions;

/**
 * To be thrown when invalid/unknown notification type is specified as parameter  
 * 
 */
public class NotificationTypeException extends Exception {

    /**
     * Constructs an instance of <code>NotificationTypeException</code> with unspecified detail message.
     */
    public NotificationTypeException() {
    }

    /**
     * Constructs an instance of <code>NotificationTypeException</code> with the specified detail message.
     * @param string the detail message.
     */
    public NotificationTypeException(String string) {
        // Plain checked exception with no tag; the message should name the notification type that
        // was rejected.
        super(string);
    }
}

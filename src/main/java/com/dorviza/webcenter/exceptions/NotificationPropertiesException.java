package com.dorviza.webcenter.exceptions;

/**
 * To be thrown when e-mail notification properties related error occurs  
 * 
 */
public class NotificationPropertiesException extends Exception {

    /**
     * Constructs an instance of <code>NotificationPropertiesException</code> with unspecified detail message.
     */
    public NotificationPropertiesException() {
    }

    /**
     * Constructs an instance of <code>NotificationPropertiesException</code> with the specified detail message.
     * @param string the detail message.
     */
    public NotificationPropertiesException(String string) {
        // Plain checked exception with no tag; the message is not localized.
        super(string);
    }
}

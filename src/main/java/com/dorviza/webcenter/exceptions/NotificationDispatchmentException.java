package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * Thrown when an error occurs during e-mail notification creation.
 */
public class NotificationDispatchmentException extends WebCenterRemoteException {
    
    /**
     * Package error tags for NotificationDispatchmentException. 
     */
    public static final class NoticationErrorTags extends ErrorTag {
        
        /** Serial UID */
        private static final long serialVersionUID = 1L;
        
        /** Tag for the exception */
        public static final ErrorTag NOTIFICATION_DISPATCHMENT_EXCEPTION = makeErrorTag("NOTIFICATION_DISPATCHMENT_EXCEPTION", "Something went wrong during e-mail notification creation.");
        
        
        /**
         * Private constructor to prevent instantiation.
         */
        private NoticationErrorTags() {}
    }
    
    
    /** Serial UID */
    private static final long serialVersionUID = 1L;

    
    /**
     * Constructs an instance of <code>NotificationDispatchmentException</code> with unspecified detail message.
     */
    public NotificationDispatchmentException() {
        // All constructors share the single tag declared in NoticationErrorTags, so catchers see
        // the same localized text.
        super(NoticationErrorTags.NOTIFICATION_DISPATCHMENT_EXCEPTION);
    }

    /**
     * Constructs an instance of <code>NotificationDispatchmentException</code> with the specified detail message.
     * @param string the detail message.
     */
    public NotificationDispatchmentException(String string) {
        // The detail message goes with the tag and does not replace its localized text.
        super(NoticationErrorTags.NOTIFICATION_DISPATCHMENT_EXCEPTION, string);
    }

    /**
     * Constructs an instance of <code>NotificationDispatchmentException</code> with the specified detail message and throwable.
     * @param string the detail message.
     * @param t throwable.
     */
    public NotificationDispatchmentException(String string, Throwable t) {
        // Chains the cause so the failure behind the notification stays visible.
        super(NoticationErrorTags.NOTIFICATION_DISPATCHMENT_EXCEPTION, string, t);
    }
}

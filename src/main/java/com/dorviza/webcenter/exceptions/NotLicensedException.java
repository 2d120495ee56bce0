package com.dorviza.webcenter.exceptions;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * Every constructor uses the NOTLICENSED tag; use NoLicenseException when the licenses are
 * exhausted or a different tag is needed.
 */
public class NotLicensedException extends WebCenterRemoteException {

    /**
     * serial version id
     */
    private static final long serialVersionUID = -1702057604235649298L;

    /**
     * Constructs an instance of <code>NotLicensedException</code> without additional detail message.
     */
    public NotLicensedException() {
        // With no extra detail, the text comes from the tag alone.
        super(LoginErrorTags.NOTLICENSED);
    }

    /**
     * Constructs an instance of <code>NotLicensedException</code> with the specified detail message.
     * 
     * @param string
     *            message
     */
    public NotLicensedException(String string) {
        // Adds detail text while keeping the NOTLICENSED tag.
        super(LoginErrorTags.NOTLICENSED, string);
    }
    
    /**
     * Constructs an instance of <code>NotLicensedException</code> with the specified detail message and cause.
     * 
     * @param string
     *            message
     * @param e
     *            the cause
     */
    public NotLicensedException(String string, Throwable e) {
        // Keeps the cause so the failing license lookup stays in the trace.
        super(LoginErrorTags.NOTLICENSED, string, e);
    }

    /**
     * Constructs an instance of <code>NotLicensedException</code> with the specified cause.
     * 
     * @param e
     *            the cause
     */
    public NotLicensedException(Throwable e) {
        // Cause only; the tag still supplies the user-facing text.
        super(LoginErrorTags.NOTLICENSED, e);
    }

}

package com.dorviza.webcenter.exceptions;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * This class represents a problem with a licensing issue
 **/
public class NoLicenseException extends WebCenterRemoteException {

    /** Serialization key */
    private static final long serialVersionUID = -5247641642828343389L;

    /**
     * Constructs an instance of the exception
     **/
    public NoLicenseException() {
        // The default tag is ALL_LICS_IN_USE; only the ErrorTag constructor chooses another one.
        super(LoginErrorTags.ALL_LICS_IN_USE);
    }

    /**
     * Constructs an instance of the exception
     * 
     * @param message
     *            optional extra information
     **/
    public NoLicenseException(String message) {
        // Adds detail text but keeps the ALL_LICS_IN_USE tag.
        super(LoginErrorTags.ALL_LICS_IN_USE, message);
    }
    
    /**
     * Constructs an instance of the exception
     * 
     * @param errorTag
     *            other ErrorTag than ALL_LICS_IN_USE
     **/
    public NoLicenseException(ErrorTag  errorTag) {
        // Lets callers reuse this type for any license tag, such as those in LicenseErrorTags.
        super(errorTag);
    }

}

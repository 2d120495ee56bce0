/*
 * Checked exception for a missing file. getAsWCRRemote wraps it, as the cause, in a
 * WebCenterRemoteException tagged FILE_DOES_NOT_EXISTS.
 */
package com.dorviza.webcenter.filestore;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class FileDoesNotExistException extends Exception{

    private static final long serialVersionUID = 1L;
    
    public FileDoesNotExistException() {
        super();
    }
    
    public FileDoesNotExistException(String details) {
        super(details);
    }

    public WebCenterRemoteException getAsWCRRemote() {
        return new WebCenterRemoteException(FileAPIErrorTags.FILE_DOES_NOT_EXISTS, this);
    }
    
    
    
}

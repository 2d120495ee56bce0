package com.dorviza.webcenter.exceptions;

/**
 * Exception when group assigned to in progress Approval and one wants to
 * rename/delete this group.
 * 
 * 
 */
public class GroupOwnsApprovalException extends Exception {

    /**
     * Starts empty, but the constructor overwrites it, so a null argument makes it null.
     */
    private String _extendedMsg = "";

    /**
     * Holds the message only in the field; the Exception message itself stays unset.
     */
    public GroupOwnsApprovalException(String extendedMsg) {
        _extendedMsg = extendedMsg;
    }

    public String getExtendedMsg() {
        return _extendedMsg;
    }
}

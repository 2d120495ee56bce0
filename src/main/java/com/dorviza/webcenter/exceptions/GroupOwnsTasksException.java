package com.dorviza.webcenter.exceptions;

/**
 * Exception when group assigned to task, action or approval and one wants to rename/delete this
 * group.
 * 
 * 
 */
public class GroupOwnsTasksException extends Exception {

    /**
     * Starts empty, but the constructor overwrites it, so a null argument makes it null.
     */
    private String _extendedMsg = "";

    /**
     * Holds the message only in the field; getMessage does not return it.
     */
    public GroupOwnsTasksException(String extendedMsg) {
        _extendedMsg = extendedMsg;
    }

    public String getExtendedMsg() {
        return _extendedMsg;
    }
}

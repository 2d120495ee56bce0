/*
 * Serializable avatar record linking a user id to a stored file pointer id and file name. Each
 * setter compares values with Objects.equals and calls the inherited setModified(true) only on a
 * real change, so the modified flag reflects actual edits.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Objects;

/**
 * 
 * class representing avatar of the user
 * 
 */
public class Avatar extends BaseObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * User ID
     */
    private String userId;

    /**
     * File stream ID
     */
    private String filePointerId;

    /**
     * User Avatar File Name
     */
    private String fileName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Objects.equals treats two nulls as equal, so setting null on an unset field leaves the
        // modified flag alone.
        if (!Objects.equals(this.userId, userId)) {
            this.userId = userId;
            setModified(true);
        }
    }

    public String getFilePointerId() {
        return filePointerId;
    }

    public void setFilePointerId(String filePointerId) {
        if (!Objects.equals(this.filePointerId, filePointerId)) {
            this.filePointerId = filePointerId;
            setModified(true);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        if (!Objects.equals(this.fileName, fileName)) {
            this.fileName = fileName;
            setModified(true);
        }
    }

}

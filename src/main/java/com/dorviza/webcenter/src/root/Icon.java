/*
 * Models an icon record that pairs a file-store pointer ID with a file name. The setters ignore
 * invalid or unchanged values and mark real changes through _Modified, while setIconFile copies
 * both values from a RemoteFile.
 */
package com.dorviza.webcenter.src.root;

import com.amazonaws.util.StringUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Objects;

public class Icon extends BaseObject {

    private static final long serialVersionUID = -2700710295769103935L;
    
    private String filePointerID; // FP_ID
    private String fileName;      // File_Name

    
    public Icon() {
        super();
    }


    public String getFilePointerID() {
        return filePointerID;
    }


    public void setFilePointerID(String filePointerID) {
        // A value that fails IdGenerator.isIDFormat is dropped without notice, so the previous
        // pointer stays.
        if ( IdGenerator.isIDFormat(filePointerID) && !Objects.equals(this.filePointerID, filePointerID) ) {
            this.filePointerID = filePointerID;
            _Modified = true;
        }
    }


    public String getFileName() {
        return fileName;
    }


    public void setFileName(String fileName) {
        if ( StringUtils.hasValue(fileName) && !Objects.equals(this.fileName, fileName) ) {
            this.fileName = fileName;
            _Modified = true;
        }
    }
    
    
    /**
     * Assigns both fields directly, skipping both validations and leaving _Modified untouched.
     */
    public void setIconFile(RemoteFile file) {
        this.filePointerID = file.getRemoteID();
        this.fileName      = file.getFileName();
    }
    
}

/*
 * Holds one record of a perspective operation on a document version: who started it, its status
 * id, a message, start and finish times and an optional bounded cloud data string. Each setter
 * changes a field only when the new value differs by Objects.equals, and only then flags the
 * object as modified through the inherited setModified. PerspectiveStatusDB copies these fields to
 * and from a table row, and isStarted compares the status id with the StatusTypes constants of
 * PerspectiveStatusMgrDB.
 */
package com.dorviza.webcenter.src.perspectivestatus;

import com.dorviza.webcenter.src.root.BaseObject;

import java.sql.Timestamp;
import java.util.Objects;

public class PerspectiveStatus extends BaseObject {
    private String perspectiveName;
    private String docVersionId;
    private String userId;          // User id who started the operation
    private String statusId;        // Status id: started, success, warning or error
    private String message;         // Short status message
    private Timestamp startedDate;  // Perspective status started date
    private Timestamp finishedDate; // Perspective status finished date
    private String cloudData;       // Additional cloud data, limited to PerspectiveStatusDB.MAX_CLOUD_DATA_LENGTH characters

    /**
     * Default constructor
     */
    public PerspectiveStatus() { }

    /**
     * Calls default constructor and sets the given values.
     */
    public PerspectiveStatus(String perspectiveName, String docVersionId, String userId, String statusId, String message, Timestamp startedDate) {
        // The fields are assigned directly rather than through the setters, so this constructor
        // does not itself call setModified; finishedDate and cloudData stay null.
        this();
        this.perspectiveName = perspectiveName;
        this.docVersionId = docVersionId;
        this.userId = userId;
        this.statusId = statusId;
        this.message = message;
        this.startedDate = startedDate;
    }

    public String getPerspectiveName() {
        return perspectiveName;
    }

    public void setPerspectiveName(String perspectiveName) {
        // Objects.equals treats two nulls as equal, so null over null does nothing, while null
        // over a value or a value over null counts as a change; the same rule holds for every
        // setter here.
        if(!Objects.equals(this.perspectiveName, perspectiveName)) {
            this.perspectiveName = perspectiveName;
            setModified(true);
        }
    }

    public String getDocVersionId() {
        return docVersionId;
    }

    public void setDocVersionId(String docVersionId) {
        if(!Objects.equals(this.docVersionId, docVersionId)) {
            this.docVersionId = docVersionId;
            setModified(true);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        if(!Objects.equals(this.userId, userId)) {
            this.userId = userId;
            setModified(true);
        }
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        if(!Objects.equals(this.statusId, statusId)) {
            this.statusId = statusId;
            setModified(true);
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        if(!Objects.equals(this.message, message)) {
            this.message = message;
            setModified(true);
        }
    }

    public Timestamp getStartedDate() {
        return startedDate;
    }

    public void setStartedDate(Timestamp startedDate) {
        if(!Objects.equals(this.startedDate, startedDate)) {
            this.startedDate = startedDate;
            setModified(true);
        }
    }

    public Timestamp getFinishedDate() {
        return finishedDate;
    }

    public void setFinishedDate(Timestamp finishedDate) {
        if(!Objects.equals(this.finishedDate, finishedDate)) {
            this.finishedDate = finishedDate;
            setModified(true);
        }
    }

    public String getCloudData() {
        return cloudData;
    }

    public void setCloudData(String cloudData) {
        if(!Objects.equals(this.cloudData, cloudData)) {
            // The length check runs only when the value changes and is not null: a string of 800
            // characters is accepted, and one of 801 throws before the field is touched, so the
            // old value and flag stay as they were; null clears the field without a check.
            if(cloudData != null && cloudData.length() > PerspectiveStatusDB.MAX_CLOUD_DATA_LENGTH) {
                throw new IllegalArgumentException("Cloud data value exceeds field size limit: " + cloudData);
            }
            this.cloudData = cloudData;
            setModified(true);
        }
    }

    /**
     * @return Returns true if perspective status is in started state. Otherwise returns false.
     */
    public boolean isStarted() {
        // The constant is the receiver of equals, so a null status id yields false instead of
        // throwing.
        return PerspectiveStatusMgrDB.StatusTypes.started.equals(statusId);
    }
}

/*
 * Holds one notification event: its event ID, a message map, the target user, a project name and
 * three millisecond timestamps. Every setter assigns only when Objects.equals finds the new value
 * different, and only then sets the inherited _Modified flag, so that flag records whether
 * anything really changed. The three-argument constructor goes through those setters, so a new
 * event starts out marked modified and gets its creation time from System.currentTimeMillis.
 */
package com.dorviza.webcenter.notificationcenter;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class NotificationEvent extends BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String eventId;
    private Map<String, Object> message;
    private String userId;
    private String projectName;
    private long createdDate;
    private long lastRead;
    private long lastDisplayed;

    /**
     * Sets nothing here, so fields start as null or 0 and no setter has flagged a change.
     */
    public NotificationEvent() {
    }

    public NotificationEvent(String eventId, Map<String, Object> message, String userId) {
        this.setEventId(eventId);
        this.setMessage(message);
        this.setUserId(userId);
        this.setCreatedDate(System.currentTimeMillis());
    }

    public String getEventId() {
        return this.eventId;
    }
    public void setEventId(String eventID) {
        if (!Objects.equals(eventID, this.eventId)) {
            this.eventId = eventID;
            this._Modified = true;
        }
    }

    public Map<String, Object> getMessage() {
        return this.message;
    }
    public void setMessage(Map<String, Object> message) {
        // Map.equals compares entries, so an equal but distinct map keeps the old reference and
        // raises no flag; mutating the stored map in place and passing it back is also not
        // flagged.
        if (!Objects.equals(message, this.message)) {
            this.message = message;
            this._Modified = true;
        }

    }

    public String getUserId() { return this.userId; }
    public void setUserId(String id) {
        if (!Objects.equals(id, this.userId)) {
            this.userId = id;
            this._Modified = true;
        }
    }

    public String getProjectName() { return this.projectName; }
    public void setProjectName(String projName) {
        if (!Objects.equals(projName, this.projectName)) {
            this.projectName = projName;
            this._Modified = true;
        }
    }

    public long getCreatedDate() { return this.createdDate; }
    public void setCreatedDate(long date) {
        // Both longs are boxed to Long for Objects.equals, so passing the stored timestamp again,
        // e.g. 1000 over 1000, leaves _Modified untouched.
        if (!Objects.equals(date, this.createdDate)) {
            this.createdDate = date;
            this._Modified = true;
        }
    }

    public long getLastRead() { return this.lastRead; }
    public void setLastRead(long date) {
        if (!Objects.equals(date, this.lastRead)) {
            this.lastRead = date;
            this._Modified = true;
        }
    }

    public long getLastDisplayed() { return this.lastDisplayed; }
    public void setLastDisplayed(long date) {
        if (!Objects.equals(date, this.lastDisplayed)) {
            this.lastDisplayed = date;
            this._Modified = true;
        }
    }
}

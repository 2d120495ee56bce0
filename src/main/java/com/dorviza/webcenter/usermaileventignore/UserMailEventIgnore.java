/*
 * Holds one record of a user ignoring a mail event, together with a last-modified timestamp. Its
 * identity is the user and event pair only.
 */
package com.dorviza.webcenter.usermaileventignore;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

public class UserMailEventIgnore implements Serializable {

    private static final long serialVersionUID = 1L;
    private String userID;
    private String event;
    /**
     * Set from the clock when the object is created, by either constructor, and overwritten only
     * through setLastModified.
     */
    private Timestamp lastModified = new Timestamp(System.currentTimeMillis());

    public UserMailEventIgnore() {
    }

    public UserMailEventIgnore(String userID, String event) {
        this.userID = userID;
        this.event = event;
    }

    public String userID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String event() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Timestamp lastModified() {
        return lastModified;
    }

    public void setLastModified(Timestamp lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Equality and hashing use only userID and event, so two records that differ only in
     * lastModified count as the same entry in sets and maps. Null fields compare equal to null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserMailEventIgnore that)) return false;
        return Objects.equals(userID, that.userID) && Objects.equals(event, that.event);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userID, event);
    }
}

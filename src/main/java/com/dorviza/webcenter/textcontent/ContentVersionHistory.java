/*
 * Holds one entry of a document's version history (a version id, a counter, preformatted date
 * text, a user display name and a comment) and orders entries by counter, highest first.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

public class ContentVersionHistory implements Serializable, Comparable<ContentVersionHistory>
{
    private static final long serialVersionUID = -717923221152805684L;

    private String documentVersionID = null;
    private Short versionCounter = null;
    /**
     * Stored as given, already formatted for display; getDate and setDate read and write it
     * without any parsing.
     */
    private String humanReadableDateAndTime = null;
    private String userDisplayName = null;
    private String comment = null;

    public String getDocumentVersionID()
    {
        return documentVersionID;
    }

    public void setDocumentVersionID(String documentVersionID)
    {
        this.documentVersionID = documentVersionID;
    }

    public Short getVersionCounter()
    {
        return versionCounter;
    }

    public void setVersionCounter(Short versionCounter)
    {
        this.versionCounter = versionCounter;
    }

    public String getDate()
    {
        return humanReadableDateAndTime;
    }

    public void setDate(String humanReadableDateAndTime)
    {
        this.humanReadableDateAndTime = humanReadableDateAndTime;
    }

    public String getUser()
    {
        return userDisplayName;
    }

    public void setUser(String userDisplayName)
    {
        this.userDisplayName = userDisplayName;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    @Override
    public String toString()
    {
        return "ContentVersionHistory [documentVersionID=" + documentVersionID
               + ", versionCounter=" + versionCounter
               + ", humanReadableDateAndTime=" + humanReadableDateAndTime
               + ", userDisplayName=" + userDisplayName
               + ", comment=" + comment + "]";
    }

    /**
     * Sorts by descending counter: with this at 3 and o at 5 it returns 1, so 5 comes before 3 in
     * a sorted list. Both counters are unboxed from Short, so a null counter on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(ContentVersionHistory o)
    {
        if (o.getVersionCounter() > getVersionCounter()) {
            return 1;
        }
        if (o.getVersionCounter() < getVersionCounter()) {
            return -1;
        }
        return 0;
    }
}

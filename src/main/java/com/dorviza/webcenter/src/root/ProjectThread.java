package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

public class ProjectThread extends DiscussionThread implements Serializable {

    /**
     * String representing the projectID present inthe discussion thread
     */
    protected String _ProjectID = "";

    /**
     * This member method would clear all the values of the instance variables is the class.
     *
     * @param Nothing
     *
     * @return void
     */
    public void clear() {
        super.clear();

        _ProjectID = "";
    }

    /**
     * This member method would clone all values of the object passed into it.
     *
     * @param ProjectThread : Object containing the new values for all the values of the discussion
     * thread.
     *
     * @return ProjectThread : Returns new object with new values in it.
     *
     * @exception none
     */
    public ProjectThread clone(ProjectThread thread) {
        // The copy is a new object, but the date values and strings are shared with the source,
        // not duplicated.
        ProjectThread clonedThread = new ProjectThread();

        clonedThread.setObjectID(thread.getObjectID());
        clonedThread.setLoaded(thread.isLoaded());
        clonedThread.setDeleted(thread.isDeleted());
        clonedThread.setModTimeStamp(thread.getModTimeStamp());

        clonedThread._CreatedDate = thread.getCreatedDate();
        clonedThread._LastUpdatedDate = thread.getLastUpdatedDate();
        clonedThread._ProjectID = thread.getProjectID();
        clonedThread._Title = thread.getTitle();
        clonedThread._AuthorID = thread.getAuthorID();
        clonedThread._TotalMessages = thread.getTotalMessages();

        // Each message is copied through its own clone, so editing a message in the copy leaves
        // the source's messages untouched.
        Vector clonedMesList = new Vector();

        // A null or empty source list leaves the copy's own list as the new object set it, so the
        // copy never shares the source's Vector.
        if (thread.getMessageList() != null && thread.getMessageList().size() > 0) {
            for (int i = 0; i < thread.getMessageList().size(); i++) {
                // Every element must be a ProjectThreadMessage, or this cast throws
                // ClassCastException.
                ProjectThreadMessage mes = (ProjectThreadMessage) thread.getMessageList().elementAt(i);
                ProjectThreadMessage clonedMes = mes.clone(mes);
                clonedMesList.addElement(clonedMes);
            }

            clonedThread._MessageList = clonedMesList;
        }

        return clonedThread;
    }

    /**
     * This member method would compare all the values of the object passed into it against the
     * values of this thread.
     *
     * @param ProjectThread : Object representing an discussion thread
     *
     * @return boolean : true if both threads and their messages are equal
     *
     * @exception none
     */
    public boolean compareTo(ProjectThread thread) {
        // The fields are compared in a fixed order, and each check runs only while every earlier
        // one matched.
        boolean retval = false;

        retval = super.compareTo(thread);

        if (retval == true) {
            // The string compares throw NullPointerException if a field on either side is null;
            // setProjectID never stores null, so this field stays non-null.
            retval = (0 == _ProjectID.compareTo(thread.getProjectID()));
        }

        if (retval == true) {
            retval = (0 == _Title.compareTo(thread.getTitle()));
        }

        if (retval == true) {
            retval = (0 == _AuthorID.compareTo(thread.getAuthorID()));
        }

        if (retval == true) {
            retval = (_TotalMessages == thread.getTotalMessages());
        }

        // Two dates are equal when both are null, unequal when only one is null, and otherwise
        // TimestampUtility decides.
        boolean equalTimestamp = false;

        if (retval == true) {
            if (((null == _CreatedDate) && (null != thread.getCreatedDate()))
                || ((null != _CreatedDate) && (null == thread.getCreatedDate()))) {
                equalTimestamp = false;
            } else if ((null != _CreatedDate) && (null != thread.getCreatedDate())) {
                equalTimestamp = TimestampUtility.compareTo(_CreatedDate,
                        thread.getCreatedDate());
            } else {
                equalTimestamp = true;
            }
        }

        // The last-updated date is checked only when the other fields and the created date already
        // match.
        if ((retval == true) && (equalTimestamp == true)) {
            if (((null == _LastUpdatedDate) &&
                    (null != thread.getLastUpdatedDate()))
                || ((null != _LastUpdatedDate) &&
                    (null == thread.getLastUpdatedDate()))) {
                equalTimestamp = false;
            } else if ((null != _LastUpdatedDate) &&
                    (null != thread.getLastUpdatedDate())) {
                equalTimestamp = TimestampUtility.compareTo(_LastUpdatedDate, thread.getLastUpdatedDate());
            } else {
                equalTimestamp = true;
            }
        }

        retval = retval && equalTimestamp;

        // Both message lists must exist, except that a null list here passes this part when the
        // other list is empty, and their sizes must match. The other thread's list is read without
        // a null check, so the caller must supply a non-null list.
        if (  !((retval == true) &&
                    ( (((_MessageList != null) || (thread.getMessageList().size() <= 0)) &&
                           ((_MessageList == null) || (thread.getMessageList() != null))) &&
                          (thread.getMessageList().size() == ((_MessageList == null) ? 0 : _MessageList.size()))))) {
            retval = false;
        }

        if ((retval == true) && (_MessageList != null)) {
            // Messages are paired by object ID, not by position, so two lists holding the same
            // messages in a different order still compare equal.
            for (int i = 0; (i < _MessageList.size()) && (retval == true);
                    i++) {
                ProjectThreadMessage mes = (ProjectThreadMessage) _MessageList.elementAt(i);
                ProjectThreadMessage correspondingMes = null;
                boolean found = false;

                // This search is linear, so comparing two threads of n messages each costs up to n
                // squared ID lookups.
                for (int j = 0; (j < thread.getMessageList().size()) && !found; j++) {
                    correspondingMes = (ProjectThreadMessage) thread.getMessageList().elementAt(j);

                    // Objects.equals makes two null IDs count as a match.
                    if (Objects.equals(mes.getObjectID(), correspondingMes.getObjectID())) {
                        found = true;

                        break;
                    }
                }

                if (found == true) {
                    retval = mes.compareTo(correspondingMes);
                } else {
                    retval = false;
                }
            }
        }

        return (retval);
    }

    /**
     * This member method would return the value of the projectID present in the object.
     *
     * @param Nothing
     *
     * @return String : String representing the projectID present inthe discussion thread
     *
     * @exception none
     */
    public String getProjectID() {
        return (_ProjectID);
    }

    /**
     * This member method would set the projectID and mark the thread as modified if it changed.
     * A null value is ignored.
     *
     * @param projectID : String representing the new projectID.
     *
     * @return void
     *
     * @exception none
     */
    public void setProjectID(String projectID) {
        // A null argument is ignored, so _ProjectID is never null and compareTo can always call
        // methods on it.
        if (null == projectID) {
            return;
        }

        // The thread is marked modified only when the value really changes; setting the same ID
        // again leaves _Modified as it was.
        if (0 != projectID.compareTo(_ProjectID)) {
            _ProjectID = projectID;
            _Modified = true;
        }
    }
}

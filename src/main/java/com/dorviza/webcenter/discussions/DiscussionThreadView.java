/*
 * Holds everything shown for one discussion thread: the thread itself, its last message, its
 * direct and indirect participants, a message count, the current user's settings, its contexts,
 * and read-only and resolved flags. Every member is a plain field with a getter and setter, except
 * the participant accessors, which delegate to a DiscussionParticipantSet. The settings loaders in
 * DiscussionThreadUserSettingsMgrDB fill in the user settings and skip views that already have
 * them unless forced.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;
import java.util.List;

/**
 * View Object that captures all of the information associated with
 * a thread for display purposes.
 */
public class DiscussionThreadView implements Serializable {
    private static final long serialVersionUID               = 1535475824791106832L;
    /**
     * String keys for project, document, task, owner and delegate details. None of them is read by
     * this class's own methods.
     */
    public static final String PROJECTID                     = "ProjectID";
    public static final String PROJECTNAME                   = "ProjectName";
    public static final String PROJECTTHUMBNAIL              = "ProjectThumbnail";
    public static final String DOCUMENTNAME                  = "DocumentName";
    public static final String DOCUMENTTHUMBNAIL             = "DocumentThumbnail";
    public static final String DOCUMENTDOCTYPEID             = "DocumentDocTypeId";
    public static final String TASKNAME                      = "TaskName";
    public static final String TASKTHUMBNAIL                 = "TaskThumbnail";
    public static final String OWNERUSERNAME                 = "OwnerUserName";
    public static final String OWNERFIRSTNAME                = "OwnerFirstName";
    public static final String OWNERLASTNAME                 = "OwnerLastName";
    public static final String OWNEREMAIL                    = "OwnerEmail";
    public static final String OWNERISACTIVE                 = "OwnerIsActive";
    public static final String OWNERISREGISTEREDUSER         = "OwnerIsRegisteredUser";
    public static final String DELEGATEUSERNAME              = "DelegateUserName";
    public static final String DELEGATEFIRSTNAME             = "DelegateFirstName";
    public static final String DELEGATELASTNAME              = "DelegateLastName";
    public static final String DELEGATEMAIL                  = "DelegateEmail";
    public static final String DELEGATEISACTIVE              = "DelegateIsActive";

    // Variables
    private DiscussionThread _Thread = null;
    /**
     * Created eagerly and has no setter, so getSubItemsValueDataContainer always returns the same
     * non-null container.
     */
    private ValueData _subItemData = new ValueData();
    private DiscussionThreadMessageView _lastThreadMessage = null;
    /**
     * Starts as an empty set, but setParticipants(DiscussionParticipantSet) can replace it,
     * including with null, which would make the list accessors throw.
     */
    private DiscussionParticipantSet _Participants = new DiscussionParticipantSet();
    /**
     * Stays at -1 until setTotalNumberOfMessages is called.
     */
    private long _totalNumberOfMessages = -1;
    /**
     * Null until a loader assigns it. The batch loader in DiscussionThreadUserSettingsMgrDB only
     * queries views whose value is still null unless forceLoad is set.
     */
    private DiscussionThreadUserSettings _UserSettings = null;

    /**
     * No default value, so getDiscussionThreadContexts returns null until contexts are set.
     */
    private List<DiscussionThreadContext> _DiscussionContext;
    private boolean _ReadOnly = false;
    private boolean _Resolved = false;

    public DiscussionThreadView() {
        // Empty Constructor
    }

    // Property Management
    public void setDiscussionThread(DiscussionThread thread) {
        _Thread = thread;
    }

    public DiscussionThread getDiscussionThread() {
        return _Thread;
    }

    public ValueData getSubItemsValueDataContainer() {
        return _subItemData;
    }

    public long getTotalNumberOfMessages() {
        return _totalNumberOfMessages;
    }

    public void setTotalNumberOfMessages(long number) {
        _totalNumberOfMessages = number;
    }

    /**
     * Direct participants are read from, and written to, the current participant set.
     */
    public List<DiscussionParticipant> getParticipants() {
        return _Participants.getDirectParticipants();
    }

    /**
     * Changes only the direct list of the current set and leaves the indirect participants
     * untouched.
     */
    public void setParticipants(List<DiscussionParticipant> participants) {
        _Participants.setDirectParticipants(participants);
    }

    public List<DiscussionParticipant> getIndirectParticipants() {
        return _Participants.getIndirectParticipants();
    }

    public void setIndirectParticipants(List<DiscussionParticipant> indirectParticipants) {
        _Participants.setIndirectParticipants(indirectParticipants);
    }

    public DiscussionParticipantSet getParticipantSet() {
        return _Participants;
    }

    /**
     * Replaces the whole set, discarding both the direct and indirect lists held before.
     */
    public void setParticipants(DiscussionParticipantSet participants) {
        _Participants = participants;
    }

    public DiscussionThreadMessageView getLastThreadMessage() {
        return _lastThreadMessage;
    }

    public void setLastThreadMessage(DiscussionThreadMessageView lastMessageObj) {
        _lastThreadMessage = lastMessageObj;
    }

    public DiscussionThreadUserSettings getUserSettings() {
        return _UserSettings;
    }

    public void setUserSettings(DiscussionThreadUserSettings userSettings) {
        _UserSettings = userSettings;
    }

    // Get the list of all contexts that this thread is associated with
    public List<DiscussionThreadContext> getDiscussionThreadContexts() {
        return _DiscussionContext;
    }

    // Set the list of all contexts that this thread is associated with
    public void setDiscussionThreadContexts(List<DiscussionThreadContext> contexts) {
        _DiscussionContext = contexts;
    }

    public void setReadOnly(boolean _ReadOnly) {
        this._ReadOnly = _ReadOnly;
    }

    public boolean isReadOnly() {
        return _ReadOnly;
    }

    public void setResolved(boolean _Resolved) {
        this._Resolved = _Resolved;
    }

    public boolean isResolved() {
        return _Resolved;
    }
}

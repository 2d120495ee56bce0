package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class DiscussionUtils.
 */
public class DiscussionUtils {

    /**
     * Gets the thread IDs from thread list.
     *
     * @param threadList the thread list
     * @return the thread IDs from thread list
     */
    public static final Set<String> getThreadIDsFromThreadList(Collection<DiscussionThread> threadList) {
        // Duplicate object IDs collapse into one entry, so the result can be smaller than the
        // input; a null collection throws before the loop.
        Set<String> threadIDsList = new HashSet<String>(threadList.size());
        for (DiscussionThread curThread : threadList) {
            threadIDsList.add(curThread.getObjectID());
        }
        return threadIDsList;
    }

    /**
     * Gets the thread IDs from thread view list.
     *
     * @param threadViewsList the thread views list
     * @return the thread IDs from thread view list
     */
    public static final Set<String> getThreadIDsFromThreadViewList(Collection<DiscussionThreadView> threadViewsList) {
        Set<String> threadIDsList = new HashSet<String>(threadViewsList.size());
        for (DiscussionThreadView curThread : threadViewsList) {
            // Every view must carry a thread; a view with a null thread makes this throw rather
            // than being skipped.
            threadIDsList.add(curThread.getDiscussionThread().getObjectID());
        }
        return threadIDsList;
    }

    /**
     * Gets the thread view from list by ID.
     *
     * @param threadViewsList the thread views list
     * @param targetThreadID the target thread ID
     * @return the thread view from list by ID
     */
    public static final DiscussionThreadView getThreadViewFromListByID(Collection<DiscussionThreadView> threadViewsList,
                                                                       String targetThreadID) {
        DiscussionThreadView result = null;
        for (DiscussionThreadView curThreadView : threadViewsList) {
            // Only the first matching view is returned, and null comes back when none match;
            // equals is called on the stored ID, so a null target simply never matches.
            if (curThreadView.getDiscussionThread().getObjectID().equals(targetThreadID)) {
                result = curThreadView;
                break;
            }
        }
        return result;
    }

    /**
     * Checks if is user thread participant.
     *
     * @param userID the user ID
     * @param groupAndRoleIDs the group and role IDs
     * @param threadParticipants the thread participants
     * @return true, if is user thread participant
     */
    public static final boolean isUserThreadParticipant(String userID, List<String> groupAndRoleIDs,
                                                        List<DiscussionParticipant> threadParticipants) {
        // A match on either rule returns at once; an empty participant list means the user is
        // never a participant.
        for (DiscussionParticipant participantObj : threadParticipants) {
            // Check if the participant is a group or role (then the userID will not be valid)
            if (((participantObj.isGroup() || participantObj.isRole()) && groupAndRoleIDs
                    .contains(participantObj.getGroupID()))) {
                // Group and role participants are matched by group ID against the caller's
                // memberships, not by user ID.
                return true;
            } else if (userID.equals(participantObj.getUserID())) {
                // Check if the user IDs match
                return true;
            }
        }

        // Reached only when no participant matched by membership or by user ID.
        return false;
    }

    /**
     * Gets the mention objects by type.
     *
     * @param sourceList the source list
     * @param targetType the target type
     * @return the mention objects by type
     */
    public static final List<DiscussionMention> getMentionObjectsByType(Collection<DiscussionMention> sourceList,
                                                                        DiscussionMention.MentionType targetType) {
        // A null source list yields an empty list rather than an exception.
        List<DiscussionMention> result = new ArrayList<DiscussionMention>();
        if (sourceList != null) {
            for (DiscussionMention curMention : sourceList) {
                // Filtering goes by which ID field holds a well-formed ID, not by the mention's
                // own type field, so one mention can qualify for several types.
                switch (targetType) {
                    case USER:
                        if (IdGenerator.isIDFormat(curMention.getUserId())) {
                            result.add(curMention);
                        }
                        break;
                    case GROUP:
                        // Groups and roles share the group ID field; the role flag is the only
                        // thing that tells them apart.
                        if (IdGenerator.isIDFormat(curMention.getGroupId()) && !curMention.isRole()) {
                            result.add(curMention);
                        }
                        break;
                    case ROLE:
                        if (IdGenerator.isIDFormat(curMention.getGroupId()) && curMention.isRole()) {
                            result.add(curMention);
                        }
                        break;
                    case DOCUMENT:
                        if (IdGenerator.isIDFormat(curMention.getDocumentId())) {
                            result.add(curMention);
                        }
                        break;
                    case PROJECT:
                        if (IdGenerator.isIDFormat(curMention.getProjectId())) {
                            result.add(curMention);
                        }
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Transform mentions into participants.
     *
     * @param sourceList the source list
     * @return the list
     */
    public static final List<DiscussionParticipant> transformMentionsIntoParticipants(
                                                                                      Collection<DiscussionMention> sourceList) {
        // A set drops duplicate participants, which relies on DiscussionParticipant's equality;
        // the order of the returned list is not defined.
        Set<DiscussionParticipant> result = new HashSet<DiscussionParticipant>(sourceList.size());
        for (DiscussionMention curMention : sourceList) {
            DiscussionMention.MentionType curMentionType = curMention.getMentionType();
            // Document and project mentions fall through without a case and never become
            // participants.
            switch (curMentionType) {
                case USER:
                    DiscussionParticipant userParticipant = new DiscussionParticipant();
                    userParticipant.setUserID(curMention.getUserId());
                    userParticipant.setDiscussionThreadID(curMention.getDiscussionThreadId());
                    result.add(userParticipant);
                    break;
                case GROUP:
                    DiscussionParticipant groupParticipant = new DiscussionParticipant();
                    groupParticipant.setGroupID(curMention.getGroupId());
                    groupParticipant.setDiscussionThreadID(curMention.getDiscussionThreadId());
                    groupParticipant.setIsGroup(true);
                    groupParticipant.setIsRole(false);
                    result.add(groupParticipant);
                    break;
                case ROLE:
                    DiscussionParticipant roleParticipant = new DiscussionParticipant();
                    roleParticipant.setGroupID(curMention.getGroupId());
                    roleParticipant.setDiscussionThreadID(curMention.getDiscussionThreadId());
                    roleParticipant.setIsGroup(false);
                    roleParticipant.setIsRole(true);
                    result.add(roleParticipant);
                    break;

            }
        }
        // Copied into a list because callers expect a List, even though the contents are already
        // deduplicated.
        return new ArrayList<DiscussionParticipant>(result);
    }

    /**
     * Method useful for verifying if the thread has posted messages that are unread Rules and exceptions: If the
     * lastRead timestamp is null, then the thread is unread If the thread has no posted messages (no last posted
     * timestamp), there is no unread message If lastRead is >= lastMessage, then its read Otherwise, the thread is
     * unread
     *
     * @param thread the thread
     * @param userSettings the user settings
     * @return true, if is thread unread
     */
    public static boolean isThreadUnread(DiscussionThread thread, DiscussionThreadUserSettings userSettings) {
        // Without settings every thread counts as unread, even one with no messages.
        boolean isUnread = false;
        if (userSettings != null) {
            Timestamp lastReadTS = userSettings.getLastRead();
            Timestamp lastPostedTS = thread.getLastMessageTimestamp();

            if (lastReadTS != null) {
                if (lastPostedTS != null) {
                    // Equal timestamps count as read; only a strictly later last message makes the
                    // thread unread.
                    if (lastPostedTS.after(lastReadTS)) {
                        isUnread = true;
                    }
                } else {
                    // The thread has no posted messages, so has no unread messages
                    isUnread = false;
                }
            } else {
                // Settings with no read mark: the thread is unread exactly when it has at least
                // one message.
                if (lastPostedTS == null) {
                    isUnread = false;
                } else {
                    isUnread = true;
                }

            }
        } else {
            // User has not yet seen the thread (no user setting record) and, so, all messages are unread
            isUnread = true;
        }
        return isUnread;

    }

}

package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;

/**
 * Persistable mention record; exactly one of the user, group, project or document IDs is meant to
 * be filled, matching the mention type.
 */
public class DiscussionMention extends BaseObject implements Serializable {

  private static final long serialVersionUID = 7270303206626527780L;

  private String _DiscussionMessageID;
  private String _DiscussionThreadID;
  private MentionType _DiscussionType;
  private String _UserId;
  private String _GroupId;
  private String _ProjectId;
  private String _DocumentId;
  private boolean _isRole;

  /**
   * Enum that represents type of mentionable WebCenter objects.
   */
  public enum MentionType {
    /** WebCenter User object */
    USER,
    /** WebCenter Group object */
    GROUP,
    /** WebCenter Role object */
    ROLE,
    /** WebCenter Project object */
    PROJECT,
    /** WebCenter Document object */
    DOCUMENT
  }

  /**
   * Constructor {@link DiscussionMention} object.
   * 
   * @param discussionThreadID is ID of a Discussion Thread.
   * @param discussionMessageID is ID of a Message.
   * @param type is {@link MentionType} of mentioned object (e.g. User, Group, etc).
   */
  public DiscussionMention(String discussionThreadID, String discussionMessageID, MentionType type) {
    // Assigns fields directly, bypassing the setters, so constructing never sets _Modified.
    _DiscussionThreadID = discussionThreadID;
    _DiscussionMessageID = discussionMessageID;
    _DiscussionType = type;
  }

  /**
   * Default Constructor.
   */
  public DiscussionMention() {}

  /**
   * Returns identifier of Discussion Message that is related to this {@link DiscussionMention} object.
   * 
   * @return ID of Discussion Message.
   */
  public String getDiscussionMessageId() {
    return _DiscussionMessageID;
  }

  /**
   * Returns identifier of Discussion Thread that is related to this {@link DiscussionMention} object.
   * 
   * @return ID of Discussion Thread.
   */
  public String getDiscussionThreadId() {
    return _DiscussionThreadID;
  }

  /**
   * Returns {@link MentionType} of mentioned object (e.g. User, Group, etc.).
   * 
   * @return Mention type.
   */
  public MentionType getMentionType() {
    return _DiscussionType;
  }

  /**
   * Returns identifier of WebCenter User object. Valid result is only if the mentioned object is of type {@link MentionType#USER}.
   * 
   * @return ID of User.
   */
  public String getUserId() {
    return _UserId;
  }

  /**
   * Returns identifier of WebCenter Group object. Valid result is only if the mentioned object is of type {@link MentionType#GROUP}.
   * 
   * @return ID of Group.
   */
  public String getGroupId() {
    return _GroupId;
  }

  /**
   * Returns identifier of WebCenter Project object. Valid result is only if the mentioned object is of type {@link MentionType#PROJECT}.
   * 
   * @return ID of Project.
   */
  public String getProjectId() {
    return _ProjectId;
  }

  /**
   * Returns identifier of WebCenter Document object. Valid result is only if the mentioned object is of type {@link MentionType#DOCUMENT}.
   * 
   * @return ID of Document.
   */
  public String getDocumentId() {
    return _DocumentId;
  }

  /**
   * Sets identifier of Discussion Message that is related to this {@link DiscussionMention} object.
   * 
   * @param discussionMessageId is ID of Message to be set.
   */
  public void setDiscussionMessageId(String discussionMessageId) {
    // Null or an unchanged value is ignored, so a setter cannot clear an ID and only a real change
    // marks the object modified; the other ID setters follow the same rule.
    if (discussionMessageId != null && !discussionMessageId.equals(_DiscussionMessageID)) {
      _DiscussionMessageID = discussionMessageId;
      _Modified = true;
    }
  }

  /**
   * Sets identifier of Discussion Thread that is related to this {@link DiscussionMention} object.
   * 
   * @param discussionThreadId is ID of Thread to be set.
   */
  public void setDiscussionThreadId(String discussionThreadId) {
    if (discussionThreadId != null && !discussionThreadId.equals(_DiscussionThreadID)) {
      _DiscussionThreadID = discussionThreadId;
      _Modified = true;
    }
  }

  /**
   * Sets identifier of WebCenter User.
   * 
   * @param userId is ID of User to be set.
   */
  public void setUserId(String userId) {
    if (userId != null && !userId.equals(_UserId)) {
      _UserId = userId;
      _Modified = true;
    }
  }

  /**
   * Sets identifier of WebCenter Group object.
   * 
   * @param groupId is ID of Group to be set.
   */
  public void setGroupId(String groupId) {
    if (groupId != null && !groupId.equals(_GroupId)) {
      _GroupId = groupId;
      _Modified = true;
    }
  }

  /**
   * Sets identifier of WebCenter Project object.
   * 
   * @param projectId is ID of Project to be set.
   */
  public void setProjectId(String projectId) {
    if (projectId != null && !projectId.equals(_ProjectId)) {
      _ProjectId = projectId;
      _Modified = true;
    }
  }

  /**
   * Sets identifier of WebCenter Document object.
   * 
   * @param documentId is ID of Document to be set.
   */
  public void setDocumentId(String documentId) {
    if (documentId != null && !documentId.equals(_DocumentId)) {
      _DocumentId = documentId;
      _Modified = true;
    }
  }


  /**
   * Sets information that the mentioned object is of type Role.
   * 
   * @param isRole is true if the mentioned object is of type Role.
   */
  public void setIsRole(boolean isRole) {
    // Unlike the ID setters this does not set _Modified; the role flag is only carried in memory
    // and is not among the fields written by the DB class.
    _isRole = isRole;
  }

  /**
   * Returns information that the mentioned object is of type Role.
   * 
   * @return is true if the object is of type Role.
   */
  public boolean isRole() {
    return _isRole;
  }

  /**
   * This static method makes the job of {@link DiscussionMention} creation a little easier by keeping all business behavior inside this class.
   * 
   * @param discussionThreadID is {@link DiscussionThread} ID.
   * @param discussionMessageID is {@link DiscussionThreadMessage} ID.
   * @param type is {@link MentionType} of mentioned object (e.g. User, Group, etc.).
   * @param objectID is the unique identifier of the mentioned object.
   * @return Persist-able {@link DiscussionMention} object.
   * @throws IllegalArgumentException If the Mention Type is not supported for processing.
   */
  public static DiscussionMention create(String discussionThreadID, String discussionMessageID, MentionType type,
          String objectID) throws IllegalArgumentException {
    // A null type throws NullPointerException at the switch, before any ID is set.
    DiscussionMention mention = new DiscussionMention(discussionThreadID, discussionMessageID, type);
    switch (type) {
      case USER:
        mention.setUserId(objectID);
        break;
      case GROUP:
        mention.setGroupId(objectID);
        break;
      case PROJECT:
        mention.setProjectId(objectID);
        break;
      case DOCUMENT:
        mention.setDocumentId(objectID);
        break;
      default:
        // ROLE lands here: roles are stored as group mentions, with the role flag set afterwards
        // from the loaded group.
        throw new IllegalArgumentException("The given type (" + type.name() + ") is not supported for persistence of mentions.");
    }
    return mention;
  }
}

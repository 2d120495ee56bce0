package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;

public class ProjectThreadMessage extends DiscussionThreadMessage
    implements Serializable {
  /**
   * String representing the projectID to which the thread message belongs to.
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
   * @param ProjectThreadMessage : Object containing the new values for all the values of the
   * discussion thread.
   *
   * @return ProjectThreadMessage : Returns new object with new values in it.
   *
   * @exception none
   */
  public ProjectThreadMessage clone(ProjectThreadMessage message) {
    // Every field is copied across; the strings and the posted date are shared with the source,
    // not duplicated.
    ProjectThreadMessage clonedMessage = new ProjectThreadMessage();

    clonedMessage.setObjectID(message.getObjectID());
    clonedMessage.setLoaded(message.isLoaded());
    clonedMessage.setDeleted(message.isDeleted());
    clonedMessage.setModTimeStamp(message.getModTimeStamp());

    clonedMessage._ProjectID = message.getProjectID();
    clonedMessage._ThreadID = message.getThreadID();
    clonedMessage._AuthorID = message.getAuthorID();
    clonedMessage._ReplyID = message.getReplyID();
    clonedMessage._Message = message.getMessage();
    clonedMessage._QuotedMessage = message.getQuotedMessage();
    clonedMessage._PostedDate = message.getPostedDate();

    return (clonedMessage);
  }

  /**
   * This member method would compare all the values of the object passed into it against the
   * values of this message.
   *
   * @param ProjectThreadMessage : Object representing an discussion thread message
   *
   * @return boolean : true if both messages are equal
   *
   * @exception none
   */
  public boolean compareTo(ProjectThreadMessage message) {
    // The fields are compared in a fixed order, and each check runs only while every earlier one
    // matched. Each string compare throws NullPointerException if a field on either side is null.
    boolean retval = false;

    retval = super.compareTo(message);

    if (retval == true) {
      retval = (0 == _ProjectID.compareTo(message.getProjectID()));
    }

    if (retval == true) {
      retval = (0 == _ThreadID.compareTo(message.getThreadID()));
    }

    if (retval == true) {
      retval = (0 == _Message.compareTo(message.getMessage()));
    }

    if (retval == true) {
      retval = (0 == _QuotedMessage.compareTo(message.getQuotedMessage()));
    }

    if (retval == true) {
      retval = (0 == _AuthorID.compareTo(message.getAuthorID()));
    }

    if (retval == true) {
      retval = (0 == _ReplyID.compareTo(message.getReplyID()));
    }

    boolean equalTimestamp = false;

    // Two posted dates are equal when both are null, unequal when only one is null, and otherwise
    // TimestampUtility decides.
    if (retval == true) {
      if (((null == _PostedDate) && (null != message.getPostedDate()))
          || ((null != _PostedDate) && (null == message.getPostedDate()))) {
        equalTimestamp = false;
      } else if ((null != _PostedDate) && (null != message.getPostedDate())) {
        equalTimestamp = TimestampUtility.compareTo(_PostedDate,
            message.getPostedDate());
      } else {
        equalTimestamp = true;
      }
    }

    retval = retval && equalTimestamp;

    return (retval);
  }

  /**
   * This member method would returne the projectID of the project to which the thread belongs to.
   *
   * @param Nothing
   *
   * @return String : String representing the projectID
   *
   * @exception none
   */
  public String getProjectID() {
    return (_ProjectID);
  }

  /**
   * This member method would set a projectID to the thread. A null value is ignored.
   *
   * @param projectID : String representing the projectID
   *
   * @return void
   *
   * @exception none
   */
  public void setProjectID(String projectID) {
    // A null argument is ignored, so _ProjectID is never null.
    if (null == projectID) {
      return;
    }

    // The message is marked modified only when the value really changes.
    if (0 != projectID.compareTo(_ProjectID)) {
      _ProjectID = projectID;
      _Modified = true;
    }
  }
}

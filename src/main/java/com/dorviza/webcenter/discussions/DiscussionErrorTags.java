package com.dorviza.webcenter.discussions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Constant holder for discussion error tags; each tag pairs a code string with its default
 * message, built through the inherited makeErrorTag factory.
 */
public final class DiscussionErrorTags extends ErrorTag {

  private static final long serialVersionUID = 7330883858869182788L;

  /**
   * The error tag that is thrown and displayed in GUI when a non-unique subject is used for a discussion thread.
   */
  public static final ErrorTag NON_UNIQUE_DISCUSSION_THREAD_SUBJECT_EXCEPTION = makeErrorTag(
          "NON_UNIQUE_DISCUSSION_THREAD_SUBJECT", "A discussion with the same subject already exists.");

  /**
   * The error tag that is thrown when a mention has failed to be added to the database.
   */
  public static final ErrorTag DISCUSSION_INVALID_MENTION = makeErrorTag("DISCUSSION_INVALID_MENTION",
          "Something went wrong while saving mentions. The mentioned object is probably not in the database.");

  /**
   * The error tag that is thrown when looking up a thread that is marked as deleted
   */
  public static final ErrorTag DISCUSSION_THREAD_DELETED = makeErrorTag("DISCUSSION_THREAD_DELETED",
          "The discussion you are looking for does no longer exist.");
  
  /**
   * Signals that the prepared statement loading threads for a context and filter could not be
   * built; unlike the tags above it carries no javadoc of when it is thrown.
   */
  public static final ErrorTag DISCUSSION_THREAD_LIST_QUERY_INVALID = makeErrorTag("DISCUSSION_THREAD_LIST_QUERY_INVALID",
          "Prepared SQL statement that loads Discussion Threads for the specified context and filter settings is invalid.");
}

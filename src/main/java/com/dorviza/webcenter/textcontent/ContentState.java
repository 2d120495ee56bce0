package com.dorviza.webcenter.textcontent;

import java.util.HashSet;

/**
 * <p>
 * The content state informs about the state of some particular element.
 * The possible states are as follows:
 * <ul>
 * <li>Not Added: the element or multi-language element has not been added to its respective container.</li>
 * <li>Draft: the element has not been made ready.</li>
 * <li>Ready For Approval: the element has been made ready and is in its initial approval state.</li>
 * <li>Rejected: the element's approval has failed and needs to be re-approved.</li>
 * <li>Approved: the element has been approved.</li>
 * </ul>
 * </p>
 * 
 */
public enum ContentState {
  /**
   * The string values are the external form used when marshaling, so renaming one breaks existing
   * data.
   */
  DRAFT("draft"), APPROVED("signed-off"), REJECTED("signoff-rejected"), READY_FOR_APPROVAL("ready-for-approval"), NOT_ADDED("not-added");

  private String contentState;

  private ContentState(String contentState) {
    this.contentState = contentState;
  }

  public String getValue() {
    return contentState;
  }

  /**
   * Determines the corresponding enumeration value from a content state indicator.
   * 
   * @param contentState
   *          the content state indicator
   * @return the corresponding enumeration value, or <code>null</code> if no corresponding value was found.
   */
  public static ContentState getEnumFor(String contentState) {
    // Match is exact and case-sensitive; a null or unknown indicator gives null.
    ContentState contentStateEnum = null;
    for (ContentState value : ContentState.values()) {
      if (value.getValue().equals(contentState)) {
        contentStateEnum = value;
        break;
      }
    }
    return contentStateEnum;
  }

  /**
   * Finds the "lowest" (i.e., least advanced) state in terms of approval,
   * for the given set of content state enumeration values, with the following preference:
   * <ul>
   * <li><code>REJECTED</code> (highest preference);</li>
   * <li><code>DRAFT</code></li>
   * <li><code>READY_FOR_APPROVAL</code></li>
   * <li><code>APPROVED</code></li> (lowest preference)
   * </ul>
   * Any other state is ignored. A set containing only <code>NOT_ADDED</code> results in <code>NOT_ADDED</code>.
   * 
   * 
   * @param contentStateSet
   *          the set of content state enumeration values
   * @return the least state value, or <code>null</code> if the set holds none of the states above.
   */
  public static ContentState findLeastState(HashSet<ContentState> contentStateSet) {
    // An empty set stays null, as does a set holding only NOT_ADDED together with null.
    ContentState contentstate = null;
    // a set holding only NOT_ADDED stays NOT_ADDED
    if (contentStateSet.size() == 1 && contentStateSet.contains(ContentState.NOT_ADDED)) {
      return ContentState.NOT_ADDED;
    }
    // The result does not depend on the set's iteration order: REJECTED ends the loop, DRAFT
    // always overrides, and the later branches never overwrite a less advanced state.
    for (ContentState state : contentStateSet) {
      // "wins" rejected/draft
      if (state == ContentState.REJECTED) {
        contentstate = ContentState.REJECTED;
        break;
      } else if (state == ContentState.DRAFT) {
        contentstate = ContentState.DRAFT;
        continue;
      }
      // "wins" ready for approval, unless draft was found
      else if (state == ContentState.READY_FOR_APPROVAL && contentstate != ContentState.DRAFT) {
        contentstate = ContentState.READY_FOR_APPROVAL;
        continue;

      } // "wins" approved, unless draft or ready for approval was found
      else if (state == ContentState.APPROVED && contentstate != ContentState.DRAFT && contentstate != ContentState.READY_FOR_APPROVAL) {
        contentstate = ContentState.APPROVED;
      }
      // any other states are ignored
    }
    return contentstate;
  }
}

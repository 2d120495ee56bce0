/*
 * Describes a manual login-tracking cleanup: a required timestamp, flags for which record types to
 * clean, and an optional version comment.
 */
package com.dorviza.webcenter.logintracking;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.Optional;

public class LoginTrackingCleanupRequest implements Serializable {

  private static final long serialVersionUID = 1L;

  private Long timestamp;
  /**
   * Both flags start true, and no method here changes them.
   */
  private boolean sessionTrackers = true;
  private boolean failedLoginRecords = true;
  private String versionComment;

  public Long getTimestamp() {
    return timestamp;
  }

  public boolean isCleanupFailedLoginRecords() {
    return failedLoginRecords;
  }

  public boolean isCleanupSessionTrackers() {
    return sessionTrackers;
  }


  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  public void setVersionComment(String versionComment) {
    this.versionComment = versionComment;
  }

  /**
   * Wraps the nullable comment so callers must handle its absence.
   */
  public Optional<String> getVersionComment() {
    return Optional.ofNullable(versionComment);
  }

  public void validate() {
    // Only the timestamp is required. The flags and the comment may be left as they are.
    if (this.timestamp == null) {
      throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "No timestamp specified");
    }
  }
}

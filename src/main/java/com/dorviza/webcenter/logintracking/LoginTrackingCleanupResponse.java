/*
 * Adds the cleanup's start date and a completion flag to the tracking info response. Both are
 * primitives set through plain setters.
 */
package com.dorviza.webcenter.logintracking;

public class LoginTrackingCleanupResponse extends LoginTrackingInfoResponse {

  private static final long serialVersionUID = 1L;

  private long startDate;
  private boolean complete;

  public long getStartDate() {
    return startDate;
  }

  public void setStartDate(long startDate) {
    this.startDate = startDate;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public boolean isComplete() {
    return complete;
  }


}

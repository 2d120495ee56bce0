/*
 * Serializable holder reporting login-tracking state: a cleanup date, whether a cleanup is
 * running, counts of session trackers and failed login records, and an archive reference.
 */
package com.dorviza.webcenter.logintracking;

import com.dorviza.webcenter.graph.EntityReference;

import java.io.Serializable;

public class LoginTrackingInfoResponse implements Serializable {

  private static final long serialVersionUID = 1L;
  
  /**
   * Until a setter is called, the primitive fields read as 0 or false and the archive reads as
   * null.
   */
  private long cleanupDate;
  private boolean running;
  private long sessionTrackers;
  private long failedLoginRecords;
  private EntityReference archive;

  public boolean isRunning() {
    return running;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  public void setSessionTrackers(long sessionTrackers) {
    this.sessionTrackers = sessionTrackers;
  }

  public void setFailedLoginRecords(long failedLoginRecords) {
    this.failedLoginRecords = failedLoginRecords;
  }

  public long getSessionTrackers() {
    return sessionTrackers;
  }

  public long getFailedLoginRecords() {
    return failedLoginRecords;
  }

  public EntityReference getArchive() {
    return archive;
  }

  public void setArchive(EntityReference archive) {
    this.archive = archive;
  }

  public long getCleanupDate() {
    return cleanupDate;
  }

  public void setCleanupDate(long cleanupDate) {
    this.cleanupDate = cleanupDate;
  }

}

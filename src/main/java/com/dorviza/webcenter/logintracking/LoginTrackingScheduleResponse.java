/*
 * Serializable holder telling whether a cleanup is running, plus a guid string that stays null
 * until set.
 */
package com.dorviza.webcenter.logintracking;

import java.io.Serializable;

public class LoginTrackingScheduleResponse implements Serializable {

  private static final long serialVersionUID = 1L;

  private boolean running;
  private String guid;

  public boolean isRunning() {
    return running;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  public String getGuid() {
    return guid;
  }

  public void setGuid(String guid) {
    this.guid = guid;
  }
  
  
}

/*
 * Keeps the counters and paging state for one history source within a single result. The retrieved
 * and filtered counts can be raised one at a time or overwritten outright. The total count stays
 * empty until it is set. Timing, the last record id and the completion flag are held as plain
 * values.
 */
package com.dorviza.webcenter.audittrail.configuration;

import java.io.Serializable;
import java.util.Optional;

public class ConfigurationHistorySourceStats implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * Raised by incrementCount and overwritten by setCount, so a setCount call discards earlier
   * increments.
   */
  private int retrieved;
  private int filtered;
  /**
   * A boxed Integer so that "never set" (null) can be told apart from zero. getTotalCount reports
   * it as Optional.empty() until setTotalCount is called.
   */
  private Integer total;
  private long time;
  private String lastRecord;
  /**
   * Stays false until setComplete(true) is called.
   */
  private boolean complete = false;

  /**
   * @return the complete
   */
  public boolean isComplete() {
    return complete;
  }

  /**
   * @param complete the complete to set
   */
  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public void incrementCount() {
    retrieved++;
  }

  public void incrementFilteredCount() {
    filtered++;
  }

  public void setFilteredCount(int filteredCount) {
    this.filtered = filteredCount;
  }

  public int getFilteredCount() {
    return filtered;
  }

  public void setCount(int count) {
    this.retrieved = count;
  }

  public int getCount() {
    return retrieved;
  }

  public void setTotalCount(int totalRecords) {
    this.total = totalRecords;
  }

  public Optional<Integer> getTotalCount() {
    return Optional.ofNullable(total);
  }

  /**
   * @return the time
   */
  public long getTime() {
    return time;
  }

  /**
   * @param time the time to set
   */
  public void setTime(long time) {
    this.time = time;
  }

  /**
   * @param lastRecord to set
   */
  public void setLastRecord(String lastRecord) {
    this.lastRecord = lastRecord;
  }

  /**
   * @return the lastRecord
   */
  public String getLastRecord() {
    return lastRecord;
  }

}

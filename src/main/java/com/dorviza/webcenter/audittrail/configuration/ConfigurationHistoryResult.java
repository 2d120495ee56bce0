/*
 * Collects the records of one history query along with a user map and separate statistics for the
 * project and system sources. Adding a record through any of the add methods also raises the
 * retrieved count of one source. Records from both sources go into one shared list in the order
 * they were added.
 */
package com.dorviza.webcenter.audittrail.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A container for History results
 * 
 */
public class ConfigurationHistoryResult implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<ConfigurationHistoryRecord> records = new ArrayList<>();
  private Map<String, UserDTO> users = new HashMap<>();

  /**
   * Final and created eagerly, so both stats objects always exist and a caller can read them even
   * when no records were added.
   */
  private final ConfigurationHistorySourceStats projectHistory = new ConfigurationHistorySourceStats();
  private final ConfigurationHistorySourceStats systemHistory = new ConfigurationHistorySourceStats();

  public List<ConfigurationHistoryRecord> getRecords() {
    return records;
  }

  public Map<String, UserDTO> getUsers() {
    return users;
  }

  /**
   * @return the projectHistory
   */
  public ConfigurationHistorySourceStats getProjectHistoryStats() {
    return projectHistory;
  }

  /**
   * @return the systemHistory
   */
  public ConfigurationHistorySourceStats getSystemHistoryStats() {
    return systemHistory;
  }

  /**
   * Picks the counter from the record's own source. Any value other than projectHistory, including
   * null, goes to the system counter. A projectHistory record raises projectHistory's count from 0
   * to 1 and is then appended.
   */
  public void addRecord(ConfigurationHistoryRecord historyRecord) {
    if (historyRecord.getSource() == ConfigurationHistorySource.projectHistory) {
      projectHistory.incrementCount();
    } else {
      systemHistory.incrementCount();
    }
    records.add(historyRecord);
  }

  /**
   * Raises only the filtered counter of the record's source. The record is not added to the list.
   */
  public void incrementFilteredRecord(ConfigurationHistoryRecord historyRecord) {
    if (historyRecord.getSource() == ConfigurationHistorySource.projectHistory) {
      projectHistory.incrementFilteredCount();
    } else {
      systemHistory.incrementFilteredCount();
    }
  }

  /**
   * Trusts the caller: the project counter rises whatever source the record reports.
   */
  public void addProjectHistoryRecord(ConfigurationHistoryRecord record) {
    projectHistory.incrementCount();
    records.add(record);
  }

  public void addSystemHistoryRecord(ConfigurationHistoryRecord record) {
    systemHistory.incrementCount();
    records.add(record);
  }

}

/*
 * Carries the filter, sort and paging settings for a configuration history query. Its getters
 * normalise unset values: list fields come back empty rather than null, and optional criteria come
 * back as Optional. Two criteria also have to pass a validity check before they are returned. Some
 * fields, such as the event IDs, the sort and the page settings, have no setter here and keep
 * their initial values unless assigned another way.
 */
package com.dorviza.webcenter.audittrail.configuration;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.history.filter.SortOrderOption;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Filter criteria for a configuration history query. See
 * {@link ConfigurationHistoryLoadRequest}
 */
public class ConfigurationHistoryRequest implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<EntityReference> references;
  private List<Integer> eventTypes;
  private String[] eventIDs;
  private Timestamp fromEventDate;
  private Timestamp toEventDate;
  private String operatorLastName;
  /**
   * Newest-first ordering unless the value is changed.
   */
  private SortOrderOption sort = SortOrderOption.DATE_DESC;
  /**
   * Defaults to 200 records per page, starting at page index 0.
   */
  private int pageSize = 200;
  private int pageIndex = 0;
  private boolean calculateCounts;
  private String lastProjectRecordId;
  private String lastSystemRecordId;

  /**
   * Whether to query each {@link ConfigurationHistorySource}.<br/>
   * Defaults (if not set) = true
   * 
   */
  private boolean querySystemHistory = true;
  /**
   * Shares the default-true rule above, so a new request asks for both project and system history.
   */
  private boolean queryProjectHistory = true;

  public boolean isQueryProjectHistory() {
    return queryProjectHistory;
  }

  public boolean isQuerySystemHistory() {
    return querySystemHistory;
  }

  public void setCalculateCounts(boolean calculateCounts) {
    this.calculateCounts = calculateCounts;
  }

  public boolean isCalculateCounts() {
    return calculateCounts;
  }

  /**
   * Never returns null. An unset list reads as an immutable empty list, which callers can loop
   * over without a null check.
   */
  public List<EntityReference> getReferences() {
    if (references == null) {
      return Collections.emptyList();
    }
    return references;
  }

  public void setReferences(List<EntityReference> references) {
    this.references = references;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public List<Integer> getEventTypes() {
    if (eventTypes == null) {
      return Collections.emptyList();
    }
    return eventTypes;
  }

  public void setEventTypes(List<Integer> eventTypes) {
    this.eventTypes = eventTypes;
  }

  /**
   * An unset array reads as Optional.empty(). A set array is returned as the same reference, not
   * as a copy.
   */
  public Optional<String[]> getEventIDs() {
    return Optional.ofNullable(eventIDs);
  }

  public Optional<Timestamp> getFromEventDate() {
    return Optional.ofNullable(fromEventDate);
  }

  public void setFromEventDate(Timestamp fromEventDate) {
    this.fromEventDate = fromEventDate;
  }

  public Optional<Timestamp> getToEventDate() {
    return Optional.ofNullable(toEventDate);
  }

  public void setToEventDate(Timestamp toEventDate) {
    this.toEventDate = toEventDate;
  }

  /**
   * A name that is set but rejected by StringUtils.checkForValue reads as absent, just like a null
   * one.
   */
  public Optional<String> getOperatorLastName() {
    return Optional.ofNullable(operatorLastName).filter(StringUtils::checkForValue);
  }

  public void setOperatorLastName(String operatorLastName) {
    this.operatorLastName = operatorLastName;
  }

  public SortOrderOption getSort() {
    return sort;
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setLastProjectRecordId(String lastProjectRecordId) {
    this.lastProjectRecordId = lastProjectRecordId;
  }

  public void setLastSystemRecordId(String lastSystemRecordId) {
    this.lastSystemRecordId = lastSystemRecordId;
  }

  /**
   * The setter stores any string, but this getter drops a value that fails IdGenerator.isIDFormat.
   * A malformed id therefore behaves as if no id had been set.
   */
  public Optional<String> getLastProjectRecordId() {
    return Optional.ofNullable(lastProjectRecordId).filter(IdGenerator::isIDFormat);
  }

  public Optional<String> getLastSystemRecordId() {
    return Optional.ofNullable(lastSystemRecordId).filter(IdGenerator::isIDFormat);
  }

}

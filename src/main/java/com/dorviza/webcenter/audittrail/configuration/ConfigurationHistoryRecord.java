/*
 * Holds one configuration history entry from either the project or the system history store. Its
 * identity is fixed at construction by an id, an event ID and a source, while the descriptive
 * fields are filled in afterwards through setters. Equality and hashing use only the id, so two
 * records with the same id match however their other fields differ.
 */
package com.dorviza.webcenter.audittrail.configuration;

import com.dorviza.webcenter.graph.IdReference;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A container for History results
 * 
 */
public class ConfigurationHistoryRecord implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The only field compared by equals and hashCode. It is final, so a record's hash cannot change
   * while it sits in a HashSet or HashMap.
   */
  private final String id;
  private final String eventID;
  /**
   * Which store the record came from. ConfigurationHistoryResult uses it to decide which
   * per-source counter a record raises.
   */
  private final ConfigurationHistorySource source;

  private Timestamp lastModified;
  private String details;
  private String versionComment;
  // owners list
  private List<IdReference> owners = new ArrayList<>();
  private String objectId;
  private String operatorId;
  private String delegatorId;
  /**
   * Starts false, so a record counts as not deleted unless setDeleted(true) is called.
   */
  private boolean deleted = false;

  public ConfigurationHistoryRecord(String id, String eventID, ConfigurationHistorySource source) {
    this.id = id;
    this.eventID = eventID;
    this.source = source;
  }

  public Timestamp getLastModified() {
    return lastModified;
  }

  public void setLastModified(Timestamp lastModified) {
    this.lastModified = lastModified;
  }

  public String getDetails() {
    return details;
  }

  public void setDetails(String details) {
    this.details = details;
  }

  public String getVersionComment() {
    return versionComment;
  }

  public void setVersionComment(String versionComment) {
    this.versionComment = versionComment;
  }

  /**
   * Returns the live list, so changes made by a caller show up in this record.
   */
  public List<IdReference> getOwners() {
    return owners;
  }

  /**
   * Appends to whichever list is current: the initial empty ArrayList, or the list last passed to
   * setOwners.
   */
  public void addOwner(IdReference owner) {
    this.owners.add(owner);
  }

  /**
   * Replaces the list reference rather than copying its contents, so the caller's list and this
   * record share one list afterwards.
   */
  public void setOwners(List<IdReference> owners) {
    this.owners = owners;
  }

  public String getOperator() {
    return operatorId;
  }

  public void setOperator(String operator) {
    this.operatorId = operator;
  }

  public String getDelegator() {
    return delegatorId;
  }

  public void setDelegator(String delegator) {
    this.delegatorId = delegator;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  /**
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * @return the eventID
   */
  public String getEventID() {
    return eventID;
  }

  /**
   * @return the source
   */
  public ConfigurationHistorySource getSource() {
    return source;
  }

  /**
   * Hashes the id alone, which keeps it consistent with equals. Two records with id "a" give equal
   * hashes even when their sources differ.
   */
  @Override
  public int hashCode() {
    return Objects.hash(id);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Compares exact classes rather than using instanceof, so a subclass instance never equals a
    // plain ConfigurationHistoryRecord.
    if (getClass() != obj.getClass())
      return false;
    ConfigurationHistoryRecord other = (ConfigurationHistoryRecord) obj;
    return Objects.equals(id, other.id);
  }

}

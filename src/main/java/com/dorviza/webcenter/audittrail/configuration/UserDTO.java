/*
 * Holds the identity, names, e-mail, activity end and registration and deletion flags of one user
 * as a serializable value; each field is filled only through its setter and keeps its Java default
 * (null or false) until set.
 */
package com.dorviza.webcenter.audittrail.configuration;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The operator or delegator of configuration history records, as sent with the result.
 */
public class UserDTO implements Serializable {

  /**
   * Fixed serialization version; deserializing a stream with another value fails with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private String id;
  private String name;
  private String firstName;
  private String lastName;
  private String email;
  private Timestamp activeUntil;
  private boolean registered;
  private boolean deleted;

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * Stores the given Timestamp reference itself, so later changes to that object show here.
   */
  public void setActiveUntil(Timestamp activeUntil) {
    this.activeUntil = activeUntil;
  }

  public void setRegistered(boolean registered) {
    this.registered = registered;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }
}

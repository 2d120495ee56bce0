package com.dorviza.webcenter.exceptions;

/**
 * This class represents a problem with the an object that does not exists in WebCenter
 **/
public class ObjectDoesNotExistException extends Exception {


  /**
   * Constructs an instance of the exception
   *
   **/
  public ObjectDoesNotExistException() {
    // No message, so getMessage returns null.
    super();
  }

  /**
   * Constructs an instance of the exception
   * 
   * @param msg optional extra information
   **/
  public ObjectDoesNotExistException(String msg) {
    // The message should identify the missing object, since it is the only detail carried.
    super(msg);
  }

}

/*
 * Holds the outcome of a content update as a serializable bean. Every flag starts false, and both
 * version ids and errorType start null until their setters run. The setters are independent of one
 * another, so setting isFailure does not set errorType and nothing keeps the two consistent.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

public class ContentUpdateResult implements Serializable  {
	/**
	 * Fixed stream id; changing it stops previously serialized results from being read back.
	 */
	private static final long serialVersionUID = 1552023209967515795L;
  private String docVersionID;
  /**
   * Held separately from docVersionID; neither setter changes the other field.
   */
  private String newDocVersionID;
  private boolean isFailure;
  private ContentUpdateError errorType;
  private boolean raiseRevision;
  private boolean isUpdated;
  private boolean isThumbnailupdate;
  
  public String getDocVersionID() {
    return docVersionID;
  }

  public void setDocVersionID(String docVersionID) {
    this.docVersionID = docVersionID;
  }

  public boolean isFailure() {
    return isFailure;
  }

  public void setFailure(boolean isFailure) {
    this.isFailure = isFailure;
  }

  public ContentUpdateError getErrorType() {
    return errorType;
  }

  public void setErrorType(ContentUpdateError errorType) {
    this.errorType = errorType;
  }

  public boolean isRaiseRevision() {
    return raiseRevision;
  }

  // Flag indicating if a new revision should be raised with this update.
  public void setRaiseRevision(boolean raiseRevision) {
    this.raiseRevision = raiseRevision;
  }

  public boolean isUpdated() {
    return isUpdated;
  }

  public void setUpdated(boolean isUpdated) {
    this.isUpdated = isUpdated;
  }

public boolean isThumbnailupdate() {
	return isThumbnailupdate;
}

public void setThumbnailupdate(boolean isThumbnailupdate) {
	this.isThumbnailupdate = isThumbnailupdate;
}

public String getNewDocVersionID() {
	return newDocVersionID;
}

public void setNewDocVersionID(String newDocVersionID) {
	this.newDocVersionID = newDocVersionID;
}
}

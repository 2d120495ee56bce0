/*
 * Holds three independent serializable flags for edit, review and add permissions; the constructor
 * sets all of them, and each can be changed through its own setter.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

public class UserLanguagePermissions implements Serializable, Cloneable
{

  private static final long serialVersionUID = 5266318490546040295L;

  private boolean hasEditPermission;
  private boolean hasReviewPermission;
  private boolean hasAddPermission;
 

  public UserLanguagePermissions(boolean hasEditPermission, boolean hasReviewPermission, boolean hasAddPermission)
  {
    this.hasEditPermission = hasEditPermission;
    this.hasReviewPermission = hasReviewPermission;
    this.hasAddPermission = hasAddPermission;
  }

  public boolean hasEditPermission()
  {
    return hasEditPermission;
  }


  public void setEditPermission(boolean hasEditPermission)
  {
    this.hasEditPermission = hasEditPermission;
  }


  public boolean hasReviewPermission()
  {
    return hasReviewPermission;
  }


  public void setReviewPermission(boolean hasReviewPermission)
  {
    this.hasReviewPermission = hasReviewPermission;
  }


  public boolean hasAddPermission()
  {
    return hasAddPermission;
  }


  public void setHasAddPermissions(boolean hasAddPermission)
  {
    this.hasAddPermission = hasAddPermission;
  }
  
  /**
   * Builds a new instance from the three flags instead of calling Object.clone, so no
   * CloneNotSupportedException is declared, and since every field is a primitive the copy shares
   * no state with the original.
   */
  @Override
  public UserLanguagePermissions clone(){
	  return new UserLanguagePermissions(this.hasEditPermission, this.hasReviewPermission, this.hasAddPermission);
  }

  
}

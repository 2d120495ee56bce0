package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Helper object to allow calling methods to specify which subobjects are to be populated
 */

public class UserLoadCriteria implements Serializable
{
  private static final long serialVersionUID = 1L;

  // flag that indicates whether related objects should be retrieved
  private boolean includeAuthor = false;
  private boolean includeAuthorLocationCompany = false;

  /**
   * @return true if object should be retrieved
   */
  public boolean isIncludeAuthor()
  {
    return includeAuthor;
  }

  /**
   * Use to update flag that indicates if object should be retrieved
   * @param includeAuthor flag that indicates if object should be retrieved
   */
  public void setIncludeAuthor( boolean includeAuthor )
  {
    this.includeAuthor = includeAuthor;
  }

  /**
   * @return  true if object should be retrieved
   */
  public boolean isIncludeAuthorLocationCompany()
  {
    return includeAuthorLocationCompany;
  }

  /**
   * Use to update flag that indicates if object should be retrieved
   * @param includeAuthorLocationCompany flag that indicates if object should be retrieved
   */
  public void setIncludeAuthorLocationCompany( boolean includeAuthorLocationCompany )
  {
    this.includeAuthorLocationCompany = includeAuthorLocationCompany;
  }

  /**
   * @return true if subtree must be processed (any of the sub-object flags are true)
   */
  public boolean isInclude()
  {
    return (isIncludeAuthor() || isIncludeAuthorLocationCompany());
  }

}

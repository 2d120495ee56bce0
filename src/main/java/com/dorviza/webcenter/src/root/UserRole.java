/*
 * Holds a user-to-role assignment as two ID strings that start empty, with setters that flag the
 * object modified only on a real change.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 *
 * user-role assignment holder class
 */
public class UserRole extends BaseObject implements Serializable
{
  protected String _userID = "";
  protected String _roleID = "";
  
  @Override
  public void clear()
  {
    super.clear();
    _userID = "";
    _roleID = "";
  }
  
  public String getRoleDefinitionID()
  {
    return _roleID;
  }
  
  public String getUserID()
  {
    return _userID;
  }
  
  /**
   * A null argument is ignored and an equal value leaves _Modified untouched; only a different
   * string replaces the ID and sets _Modified.
   */
  public void setRoleDefinitionID( String roleID )
  {
    if (null == roleID) return;
    
    if ( 0 != roleID.compareTo( _roleID ) )
    {
      _roleID = roleID;
      _Modified = true;
    }
  }
  
  public void setUserID( String userID )
  {
    if (null == userID) return;
    
    if ( 0 != userID.compareTo( _userID ) )
    {
      _userID = userID;
      _Modified = true;
    }
  }
  
  /**
   * Returns equality rather than ordering: true only when super.compareTo passes and both role and
   * user IDs match exactly.
   */
  public boolean compareTo( UserRole role )
  {
    boolean retval = false;
    
    retval = super.compareTo( role );
    if ( retval )
    {
      retval =  ( 0 == _roleID.compareTo( role.getRoleDefinitionID() ) )
             && ( 0 == _userID.compareTo( role.getUserID() ) );
    }
    return retval;
  }
}

package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * The class which represent a UserToDo.
 */
public class UserToDo extends BaseObject implements Serializable {
	private static final long serialVersionUID = 6528173638183011731L;

protected String _docVersionID = "";

  protected String _userID = "";

  protected String _groupID = "";

  protected String _approverID = "";

  protected String _approverGroupID = "";
  
  protected String _projectID = "";

  protected boolean _isApprovalMade = false;

  protected Timestamp _approvedDate = null;
  
  protected String _stageApprovalID = "";

  protected String _forwardApprovalID = "";
  
  protected ForwardAction _forwardApproval = null;
  
  
  /**
   * Resets all fields to default values.
   */
  @Override
  public void clear() {
	 super.clear();
	 _docVersionID  = "";
	 _userID  = "";
	 _groupID  = "";
	 _approverID  = "";
	 _approverGroupID  = "";	 
	 _projectID  = "";
	 _isApprovalMade  = false;
	 _approvedDate  = null;
	 _stageApprovalID = "";
	 _forwardApprovalID = "";
	 _forwardApproval = null;
  }
  

  /**
   * Builds a new instance from the argument's state, not from this instance's. The ForwardAction
   * reference is shared with the source, not copied.
   */
  public UserToDo clone(final UserToDo doc) {
	  UserToDo clonedTodo = new UserToDo();
	  clonedTodo.setObjectID(doc.getObjectID());
	  clonedTodo.setLoaded(doc.isLoaded());
	  clonedTodo.setDeleted(doc.isDeleted());
	  clonedTodo.setModTimeStamp(doc.getModTimeStamp());
	  // Goes through the validating setter, so an approver or group ID that fails the ID-format
	  // check in the source comes out as "" in the copy.
	  clonedTodo.setApproverID(doc.getApproverID(), doc.getApproverGroupID());
	  clonedTodo.setApprovedDate(doc.getApprovedDate());
	  clonedTodo.setIsApprovalMade(doc.isApprovalMade());
	  clonedTodo.setProjectID(doc.getProjectID());
	  clonedTodo.setUserID(doc.getUserID());
	  clonedTodo.setVersionID(doc.getVersionID());
	  clonedTodo.setGroupID(doc.getGroupID());
	  clonedTodo.setStageApprovalID(doc.getStageApproverID());
	  clonedTodo.setForwardApprovalID(doc.getForwardApprovalID(), doc.getForwardApproval());
	  
	  return clonedTodo;
  }


/**
 * Provides the comparison of two UserToDo
 * @param userToDo
 * @return
 */
  public boolean compareTo(UserToDo userToDo) {
    boolean retval = false;
    retval = super.compareTo(userToDo);

    if(retval) {
    	// The plain compareTo calls assume the argument's IDs are non-null; a null one throws
    	// NullPointerException.
    	retval = 0 == _docVersionID.compareTo(userToDo.getVersionID());
    }
    
    if(retval) {
    	retval = 0 == _userID.compareTo(userToDo.getUserID());
    }

    if(retval) {
    	retval = 0 == _groupID.compareTo(userToDo.getGroupID());
    }
    
    if(retval) {
    	retval = 0 == _approverID.compareTo(userToDo.getApproverID());
    }

    if(retval) {
    	retval = 0 == _approverGroupID.compareTo(userToDo.getApproverGroupID());
    }

    // Stage and forward approval IDs may be null, so they are compared null-safely.
    if(retval){
    	retval = Objects.equals(userToDo.getStageApproverID(), _stageApprovalID);
    }

    if(retval){
    	retval = Objects.equals(userToDo.getForwardApprovalID(), _forwardApprovalID);
    }
    
    return retval;
  }



  /**
   *  Gets the version ID.
   * @return The version ID.
   */
  public String getVersionID() {
    return _docVersionID;
  }


  /**
   *  Gets the user ID.
   * @return The user ID.
   */
  public String getUserID() {
    return _userID;
  }

  /**
   * Gets the group ID.
   * @return
   */
  public String getGroupID() {
	return _groupID;
  }
  

  /**
   *  Gets the approver ID.
   * @return The approver ID.
   */
  public String getApproverID() {
    return _approverID;
  }

  /**
   *  Gets the approver group ID.
   * @return The approver group ID.
   */
  public String getApproverGroupID() {
    return _approverGroupID;
  }


  /**
   * Gets the project id.
   * @return
   */

  public String getProjectID(){
	  return _projectID;
  }
  
  /***
   * Gets stage approval id
   * @return String.
   */
  public String getStageApproverID(){
	   return _stageApprovalID;
  }
  
  
  /**
   * Gets Forward action approval id.
   * @return
   */
  public String getForwardApprovalID(){
	  return _forwardApprovalID;
  }
  
  
  /**
   * Gets Forward Action.
   * @return
   */
  public ForwardAction getForwardApproval(){
	  return _forwardApproval;
  }
  
  /**
   * Sets the version ID.
   * @param versionID
   */
  public void setVersionID(String versionID) {
	  // Unlike setUserID, an empty string is accepted here and replaces the current version ID;
	  // only null is ignored.
	  if(null != versionID ) {
		  if(0 != versionID.compareTo(_docVersionID)) {
                      _docVersionID = versionID;
                      _Modified = true;
		  }
	  }
  }


  /**
   * Sets the user ID.
   * @param userID
   */
  public void setUserID(String userID) {

	  // Null or empty input is ignored, so this setter can never clear the user ID; clear() is the
	  // only way back to "".
	  if ( userID == null || userID.length() == 0 ) {
	  } else {
		  if( 0 != userID.compareTo(_userID)) {
			  _userID = userID;
			  _Modified = true;
		  }
	  }
  }
  

  /**
   * Sets the group ID.
   * @param groupID
   */
  public void setGroupID(String groupID){
	  // Null or empty input is ignored, so this setter can never clear the group ID; clear() is
	  // the only way back to "".
	  if ( groupID == null || groupID.length() == 0 ) {
	  } else {
		  if ( 0 != groupID.compareTo(_groupID) ) {
			  _groupID = groupID;
			  _Modified = true;
		  }
	  }
  }

  /**
   * Sets the approver ID and the approver group ID.
   * @param approverID
   * @param approverGroupID
   */
  public void setApproverID(String approverID, String approverGroupID) 
  {
    if (IdGenerator.isIDFormat(approverID)) {
      if (!approverID.equals(_approverID)) {
        _approverID = approverID;
        _Modified = true;
      }
    }
    else if (IdGenerator.isIDFormat(_approverID)) {
      _approverID = "";
      _Modified = true;
    }

    if (IdGenerator.isIDFormat(approverGroupID)) 
    {
      if (!approverGroupID.equals(_approverGroupID)) 
      {
        _approverGroupID = approverGroupID;
        _Modified = true;
      }
    }
    else if (IdGenerator.isIDFormat(_approverGroupID)) 
    {
      _approverGroupID = "";
      _Modified = true;
    }
  }

  /**
   * Sets the project ID.
   * @param projectID
   */
  
  public void setProjectID(String projectID){
        if(null != projectID){
	  	if( 0 != projectID.compareTo(_projectID) ){
		    _projectID = projectID;
		    _Modified = true;
		}
	  }
  }
  
  /***
   * Sets stage approval ID
   * @param stageID String.
   */
  public void setStageApprovalID(String stageID){
        // Null is accepted and stored, so this field may become null; comparisons elsewhere use
        // Objects.equals for that reason.
        if(!Objects.equals(stageID, _stageApprovalID))
        {
          _stageApprovalID = stageID;
          _Modified = true;
        }
  }
  
  /***
   * Sets the forward action approval id and the forward action.
   * @param forwardActionID
   * @param fa
   */
  public void setForwardApprovalID(final String forwardActionID, final ForwardAction fa){
          // Only a changed ID marks the object modified; the ForwardAction is replaced on every
          // call, even when the ID is unchanged.
          if(!Objects.equals(forwardActionID, _forwardApprovalID) ){
	          _forwardApprovalID = forwardActionID;
	          _Modified = true;
          }
          _forwardApproval = fa;
  }
  
  
  /**
   * Gets Approval Date of ToDo.
   * @return
   */
  public Timestamp getApprovedDate(){
	  return _approvedDate;
  }

  /**
   * Sets Approval Date of todo.
   * @param date
   */
  public void setApprovedDate(Timestamp date){
	  _approvedDate = date;
	  _Modified = true;
  }

  /**
   * Checks whether approval made or not.
   * @return boolean.
   */
  public boolean isApprovalMade(){
	  return _isApprovalMade;
  }
  
  /**
   * Sets is approval made field in UserToDo & notifies the modified state of the object.
   */
  public void setIsApprovalMade(boolean isApprovalMade){
	  _isApprovalMade = isApprovalMade;
	  _Modified = true;
   }

   /**
    * Throws IllegalStateException when this instance has no object ID, so instances must have an
    * ID before they are put in hash-based collections. The approved date is not compared here.
    */
   @Override
   public boolean equals(Object obj)
   {
          if (getObjectID() == null) {
               throw new IllegalStateException("missing id in source instance");
          }
          boolean equal = false;
          if (obj != null && obj instanceof UserToDo) {
               UserToDo o = (UserToDo) obj;
               equal = (getObjectID().equals(o.getObjectID())
                          && getVersionID().equals(o.getVersionID())
                          && getGroupID().equals(o.getGroupID())
                          && getApproverID().equals(o.getApproverID())
                          && getApproverGroupID().equals(o.getApproverGroupID())
                          && getProjectID().equals(o.getProjectID())
                          && getUserID().equals(o.getUserID())
                          && Objects.equals(o.getStageApproverID(), getStageApproverID())
                          && isApprovalMade() == o.isApprovalMade()
                          && Objects.equals(o.getForwardApprovalID(), getForwardApprovalID()));
                
          }
          return equal;
   }

   /**
    * Leaves out the approved date, as equals() does, so equal objects get the same hash code.
    */
   @Override
   public int hashCode()
   {
          StringBuilder mergedStringVal = new StringBuilder();
          // Null parts are appended as "" (a null user ID as 0) so that a null getter never
          // throws.
          mergedStringVal.append(getObjectID() == null ? "" : getObjectID()).append(
                 getVersionID() == null ? "" : getVersionID()).append(
                 getGroupID() == null ? "" : getGroupID()).append(
                 getApproverID() == null ? "" : getApproverID()).append(
                 getApproverGroupID() == null ? "" : getApproverGroupID()).append(
                 getProjectID() == null ? "" : getProjectID()).append(
                 getUserID() == null ? 0 : getUserID()).append(
                 isApprovalMade()).append(
                 getStageApproverID() == null ? "" : getStageApproverID()).append(
                 getForwardApprovalID() == null ? "" : getForwardApprovalID())                 ;
          
          // Hashes the concatenated text, so different field splits can collide. For example, user
          // "ab" with group "c" and user "a" with group "bc" both give "...abc...".
          return mergedStringVal.toString().hashCode();
   }


/**
 * Gets list of Doc_Version_ids corresponding to the list of UserToDo .
 * @param sourceList
 * @return List of doc_obj_version _id
 */
public static List<String> getDocVersionIDs(final Collection<UserToDo> sourceList){
    List<String> result = null;
    if(null != sourceList)
    {
      result = new ArrayList<String>(sourceList.size());
      for(UserToDo curUTD : sourceList)
	 { 
            // List.contains is linear, so removing duplicates costs quadratic time in the size of
            // the collection.
            if (!result.contains(curUTD.getVersionID())){
               result.add(curUTD.getVersionID());
            }
	 }
    }
    return result;
}


/**
 * Gets List of users corresponding to the UserToDo list.
 * @param sourceList
 * @return List of user IDs.
 */
public static List<String> getUserIDs(final Collection<UserToDo> sourceList) {
    List<String> result = null;
    if (null != sourceList) {
        result = new ArrayList<String>(sourceList.size());
        for (UserToDo curUTD : sourceList) {
               if (StringUtils.checkForValue(curUTD.getUserID())) {
                   if (!result.contains(curUTD.getUserID())){
                        result.add(curUTD.getUserID());
                   }
               }
          }
    }
    return result;
}

/**
 * Return list of groups associated with Usertodo list.
 * @param sourceList
 * @return List of group IDs.
 */
public static List<String> getGroupIDs(final Collection<UserToDo> sourceList) {
    List<String> result = null;
    if (null != sourceList) {
        result = new ArrayList<String>(sourceList.size());
        for (UserToDo curUTD : sourceList) {
               if (StringUtils.checkForValue(curUTD.getGroupID())) {
                   if (!result.contains(curUTD.getGroupID())) {
                        result.add(curUTD.getGroupID());
                   }
               }
          }
    }
    return result;
}


}

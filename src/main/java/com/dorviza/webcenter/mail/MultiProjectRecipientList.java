package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.src.root.Group;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A wrapper object for info about all Users, Groups or Roles which are contextual mentioned (have associations) 
 * with one or more Projects.
 * 
 */
public class MultiProjectRecipientList implements Serializable
{
  private static final long serialVersionUID = 867488335124066238L;
  
  /* Helper maps linking the mentioned Users (Groups or Roles) with their IDs to contextual Project IDs*/
  
  private Map<String, Set<String>> userProjCtxMap = new HashMap<>(); 
  private Map<String, Set<String>> groupAndRoleProjCtxMap = new HashMap<>();
  
  /**
   * Holds recipient lists mapped by the set of associated Project IDs.<br>
   * Note: Key is the set of associated Project IDs, the Value - the recipients for that Project context
   */
  private Map<Set<String>, RecipientList> personalUserMentionRecipientListToProjCtxMap = new HashMap<>();

  private Set<GroupMultiProjectRecipientListData> groupMultiProjectRecipients = new HashSet<>();
  
  /**
   * Creates and stores an empty set on first access, so merely reading an unknown user adds it to
   * the map and to getMatchingUserMentionProjectContexts.
   */
  public Set<String> getUserProjContex(String userID)
  {
    Set<String> userProjCtxSet = userProjCtxMap.get(userID); 
    if (userProjCtxSet == null)
    {
      userProjCtxSet = new HashSet<>();
      userProjCtxMap.put(userID, userProjCtxSet );
    }
    
    return userProjCtxSet;
  }

  /**
   * 
   * @param groupOrRoleID - a Group's or Role's ID
   * @return a set of associated Projects with groupOrRoleID
   */
  public Set<String> getGroupOrRoleProjContex(String groupOrRoleID)
  {
    // Same create-on-read rule as for users: an unknown ID gets an empty set that stays in the
    // map.
    Set<String> groupOrRoleProjCtxSet = groupAndRoleProjCtxMap.get(groupOrRoleID); 
    if (groupOrRoleProjCtxSet == null)
    {
      groupOrRoleProjCtxSet = new HashSet<>();
      groupAndRoleProjCtxMap.put(groupOrRoleID, groupOrRoleProjCtxSet );
    }
    
    return groupOrRoleProjCtxSet;
  }

  /**
   * 
   * @return  mapped Groups by their projects context
   */
  public Map<String, Set<String>> getGroupOrRoleProjContextMap()
  {
    return groupAndRoleProjCtxMap;
  }
  /**
   * 
   * @return recipient lists mapped by their Project association set
   */
  public Map<Set<String>, RecipientList> getPersonalRecipientListWithProjCtxMap()
  {
    return personalUserMentionRecipientListToProjCtxMap;
  }

  public Set<GroupMultiProjectRecipientListData> getGroupMultiProjectRecipients()
  {
    return groupMultiProjectRecipients;
  }
  
  /**
   * 
   * @return Map with the mentioned Users which have corresponding project contexts matching 
   * to another Users's contextual Projects
   * 
   * Note: applicable only for directly mentioned Users!
   */
  public Map<Set<String>, Set<String>> getMatchingUserMentionProjectContexts()
  {
    // Groups users whose project sets are equal: e.g. u1={p1}, u2={p1}, u3={p2} gives
    // {u1,u2}->{p1} and {u3}->{p2}.
    Map<Set<String>, Set<String>> map = new HashMap<>(userProjCtxMap.size()); 
    Set<String> processedUserIDs = new HashSet<>(userProjCtxMap.size());
    
    for (String curUserID : userProjCtxMap.keySet())
    {
      if (processedUserIDs.contains(curUserID))
      {
        continue;
      }
      
      Set<String> curUserIDsSet = new HashSet<>();
      curUserIDsSet.add(curUserID);
      // Marking users as processed keeps each user in exactly one group and skips comparing a pair
      // twice.
      processedUserIDs.add(curUserID);
      
      Set<String> cteProjIDs = userProjCtxMap.get(curUserID);
      
      // The key set is still filled after being put in the map; this works because HashMap stores
      // the hash at insertion, but a later lookup by that key will not find it.
      map.put(curUserIDsSet, cteProjIDs);
      
      for (String otherUserID : userProjCtxMap.keySet())
      {
        if (processedUserIDs.contains(otherUserID)) 
        {
          continue;
        }
        
        // Users with empty project sets match each other too and form one group.
        if (userProjCtxMap.get(otherUserID).equals(cteProjIDs))
        {
          curUserIDsSet.add(otherUserID);
          processedUserIDs.add(otherUserID);
        }
      }
    }
    
    return map;
  }
  
  public static class GroupMultiProjectRecipientListData implements Serializable
  {
    private static final long serialVersionUID = -6218379937920131312L;
    
    Group group;
    Set<String> ctxProjectIDs;
    RecipientList recipientList;
    
    public GroupMultiProjectRecipientListData(Group grp, Set<String> ctxProjectIDs, RecipientList recipientList)
    {
      this.group = grp;
      this.ctxProjectIDs = ctxProjectIDs;
      this.recipientList = recipientList;
    }
    
    @Override
    public String toString()
    {
      // Throws if group is null; ctxProjectIDs are printed in the set's iteration order.
      return (group.isRole() ? "ROLE" : "GROUP") + "|" + group.getName() +"| Project(s): " + ctxProjectIDs.toString();
    }
    
    public Group getGroup()
    {
      return group;
    }
    
    public Set<String> getCtxProjectIDs()
    {
      return ctxProjectIDs;
    }
    
    public RecipientList getRecipientList()
    {
      return recipientList;
    }
  }
}

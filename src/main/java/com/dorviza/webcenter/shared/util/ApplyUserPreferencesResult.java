/*
 * Carries a source user id, a growing list of target user ids and a list of groups that got no
 * configuration. It is serializable, with final fields whose lists are changed in place rather
 * than replaced.
 */
package com.dorviza.webcenter.shared.util;

import com.dorviza.webcenter.src.root.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplyUserPreferencesResult implements Serializable
{

   private static final long serialVersionUID = 1L;
   private final String userIdFrom; 
   private final List<String> userIdsTo;
   //groups to which no configuration has been applied
   private final List<Group> skippedGroups;
   
   public ApplyUserPreferencesResult(String userIdFrom)
   {
      this.userIdFrom = userIdFrom;
      this.userIdsTo = new ArrayList<String>();
      this.skippedGroups = new ArrayList<Group>();
   }
   public ApplyUserPreferencesResult(String userIdFrom, List<String> userIdsTo,
         List<Group> skippedGroups)
   {
      this.userIdFrom = userIdFrom;
      // Null lists become empty ones, so the getters and addToUserIdsTo never see null; non-null
      // lists are kept as given, not copied.
      this.userIdsTo = userIdsTo == null ? new ArrayList<String>() : userIdsTo;
      this.skippedGroups = skippedGroups == null ? new ArrayList<Group>() : skippedGroups;
   }   
   
   public String getUserIdFrom()
   {
      return userIdFrom;
   }
   
   public List<String> getUserIdsTo()
   {
      // Returns the live list, so a caller's changes show up in this result.
      return userIdsTo;
   }
   
   public void addToUserIdsTo(String userId)
   {
      this.userIdsTo.add(userId);
   }
   
   public List<Group> getSkippedGroups()
   {
      return skippedGroups;
   }
   
   public void setSkippedGroups(List<Group> groups)
   {
      // Clears and refills the existing list instead of replacing it, so a list passed to the
      // constructor changes too; groups must be non-null.
      skippedGroups.clear();
      skippedGroups.addAll(groups);
   }

}

package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.Vector;

/**
 * Contains information about a user member and how the user was invited to be part of a specific group.
 */
public class UserMemberView implements Serializable {

	//~	Instance fields...............................................................................................................
	protected User	user;	// User information
	boolean			isInvitedDirectly;

	//~	Constructors..................................................................................................................
	/**
	 * Creates a new UserMemberView object.
	 */
	public UserMemberView(){
		user = new User();		
		isInvitedDirectly = false;
	}

	/**
	 * Clear method.
	 */
	public void clear(){
		// Clears the User in place rather than replacing it, so any caller that holds the same
		// User sees it emptied as well.
		user.clear();
		isInvitedDirectly = false;
	}

	//~	Methods.......................................................................................................................
	public User getUser(){
		return user;
	}

	public void setUser(User user){
		this.user = user;
	}

	public boolean isInvitedDirectly(){
		return isInvitedDirectly;
	}

	public void setInvitedDirectly(boolean isInvitedDirectly){
		this.isInvitedDirectly = isInvitedDirectly;
	}
	
	/**
	 * Returns a vector of user id's for the vector of UserMemberView objects.
	 *
	 * @param sourceList - List of user member views
	 * @return A vector of user id.
	 */
	public static Vector<String> getUserIDs(Vector<UserMemberView> sourceList){
		// Never returns null. Null or empty input gives an empty vector.
		Vector<String> finalList = new Vector<String>();
		
		if(!VectorUtils.isEmptyOrNull(sourceList)){
			for(UserMemberView curUserMemberView : sourceList){
				// Members whose user is missing or not loaded are skipped, as are ids without a
				// value, so the result can be shorter than sourceList. Duplicate ids are kept.
				if(curUserMemberView.getUser() != null && curUserMemberView.getUser().isLoaded()){
					String curUserID = curUserMemberView.getUser().getObjectID();
					if(StringUtils.checkForValue(curUserID)){
						finalList.add(curUserID);
					}
				}
			}
		}
		
		return finalList;
	}	
}

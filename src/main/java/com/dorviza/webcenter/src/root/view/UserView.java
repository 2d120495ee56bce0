package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.Optional;

/**
 * The UserView class contains user information.
 */
public class UserView implements Serializable {

	private static final long serialVersionUID = 1L;
	
	//~	Instance fields...............................................................................................................
	private User			user;  
	private LocationView	locationView; 
	private User			ownerUser;
	//~	Constructors..................................................................................................................
	/**
	 * Creates a new UserView object.
	 */
	public UserView(){
		user = new User();
		locationView = new LocationView();
		ownerUser = new User();
	}

	//~	Methods.......................................................................................................................
	public void clear(){
		user.clear();
		locationView.clear();
		ownerUser.clear();
	}

	/**
	 * @return the locationView
	 */
	public LocationView getLocationView(){
		return locationView;
	}

	/**
	 * @return the user
	 */
	public User getUser(){
		return user;
	}
	
	/**
	 * @return the owner user, if set
	 */
	public Optional<User> getOwnerUser(){
		return Optional.ofNullable(ownerUser);
	}

	/**
	 * @param locationView the locationView to set
	 */
	public void setLocationView(LocationView locationView){
		this.locationView = locationView;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user){
		this.user = user;
	}

	/**
	 * @param user the owner user to set
	 */
	public void setOwnerUser(User user){
		ownerUser = user;
	}

	/**
	 * Same check as isLoaded without the owner requirement, for users that have no owner.
	 */
	public boolean isLoadedNoUserOwner(){
		return user != null && user.isLoaded() 
				&& locationView != null && locationView.isLoaded();		
	}
	
	public boolean isLoaded(){
		return user != null && user.isLoaded() 
				&& locationView != null && locationView.isLoaded()
				&& ownerUser != null && ownerUser.isLoaded();		
	}
}

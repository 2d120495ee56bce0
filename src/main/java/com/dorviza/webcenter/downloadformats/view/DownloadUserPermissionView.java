/*
 * DownloadUserPermissionMgrDB builds one of these per permission. Each field starts as a new empty
 * instance, and setters store the given reference, so objects are shared with the caller. clear()
 * empties the held objects in place instead of replacing them, so it also changes anything else
 * still referencing them.
 */
package com.dorviza.webcenter.downloadformats.view;

import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.downloadformats.DownloadUserPermission;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

/**
 * This class holds a UserPermission together with its user and download format.
 */
public class DownloadUserPermissionView implements Serializable
{
/////////
// Data //
/////////
    protected DownloadUserPermission      userPerm  = new DownloadUserPermission();
    protected User         user      = new User();
    protected DownloadFormat               format    = new DownloadFormat();
    
    
public void clear()
{
	user.clear();
	userPerm.clear();
	format.clear();
}


/////////////
// Getters //
/////////////


    public User getUser(){ 	return user; }
    public DownloadUserPermission getUserPerm(){ 	return  userPerm; }


/////////////
// Setters //
/////////////




    public void setUser( User user ){ this.user = user; }
    public void setUserPerm( DownloadUserPermission userPerm ){ this.userPerm = userPerm; }
    
    
    public DownloadFormat getFormat() { return format; }
    public void setFormat( DownloadFormat format ){ this.format = format; } 


}

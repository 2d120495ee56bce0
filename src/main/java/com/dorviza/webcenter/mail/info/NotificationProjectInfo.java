/*
 * Carries a project's details as strings for notifications and looks a project up in a list by ID.
 * Equality and hashing both rest on the ID alone, compared without regard to case. So instances
 * with IDs "P1" and "p1" count as one project in hash-based collections, whatever their other
 * fields hold.
 */
package com.dorviza.webcenter.mail.info;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;

import java.util.Vector;

public class NotificationProjectInfo {
    
    /**
     * Set only by the constructor, since there is no setter; the text fields start as empty
     * strings, while the two due-date fields start as null.
     */
    private String ID = "";
    private String Name = "";
    private String MangerName = "";
    private String MangerEmail = "";
    private String CustomerName = "";
    private String Description = "";
    private String Status="";
    private String DueDate = null;
    private String DueDateTime = null;

	public NotificationProjectInfo(String projectId) {
	        ID=projectId;
	}
    
	public String getCustomerName() {
		return CustomerName;
	}


	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}


	public String getMangerEmail() {
		return MangerEmail;
	}


	public void setMangerEmail(String mangerEmail) {
		MangerEmail = mangerEmail;
	}

	public String getMangerName() {
		return MangerName;
	}


	public void setMangerName(String mangerName) {
		MangerName = mangerName;
	}


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public String getID() {
		return ID;
	}


	public String getDescription() {
		return Description;
	}


	public void setDescription(String description) {
		Description = description;
	}


	public String getStatus() {
		return Status;
	}


	public void setStatus(String status) {
		Status = status;
	}


	public String getDueDate() {
		return DueDate;
	}
	
	public String getDueDateTime() {
		return DueDateTime;
	}


	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}


	public void setDueDateTime(String dueDateTime) {
		DueDateTime = dueDateTime;
	}


	/**
	 * Only ID feeds the hash, for example a null ID gives 7. Like equals, the hash ignores
	 * case, so IDs differing only in case hash the same.
	 */
	@Override
    public int hashCode() 
    {
        return StringUtils.hashCodeIgnoreCase(ID) * 7 + 7;
    }
    
    @Override
    public boolean equals(Object o) 
    {
	if (o == this) 
	{ // Is it me?
	    return true;
	}
	
	if (o == null || getClass() != o.getClass() ) 
	{
	    return false;
	}
	else 
	{
	    NotificationProjectInfo obj = (NotificationProjectInfo)o;
	    
		// Only the IDs are compared, ignoring case; every other field may differ.
		if (this.getID().equalsIgnoreCase(obj.getID())) 
		{
		    return true;
		} 
		else
		    return false;
	}
    }

    
	/**
	 * Gets the project info.
	 * @param projectID	 The project ID.
	 * @param list	 The projects info list.
	 * @return	The project info instance.
	 */
	public static NotificationProjectInfo getProjectInfo(String projectID, Vector<NotificationProjectInfo> list)
	{
		// Stays null for a null or empty list, for no match, or for a null projectID, since
		// equalsIgnoreCase returns false for null.
		NotificationProjectInfo result=null;
		if (!VectorUtils.isEmptyOrNull(list))
		{
			// The loop never stops early, so when several entries match, the last one in the list
			// is returned.
			for(NotificationProjectInfo curProjInfo:list)
			{
				if (curProjInfo.getID().equalsIgnoreCase(projectID))
				{
					result = curProjInfo;
				}
			}
		}
		return result;
	}
	
}

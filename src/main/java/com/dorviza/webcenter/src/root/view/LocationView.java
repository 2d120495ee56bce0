package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a location with its company and the users valid for it.
 */
public class LocationView
        implements
            Serializable
{
    private static final long   serialVersionUID = 1L;

    /** Contains the internal location */
    protected Location          location         = new Location();

    /** Contains the connected company */
    protected Company           company          = new Company();

    /** contains a list of user that are valid for this location. */
    private List<User>          locationMembers  = new ArrayList<User>();

    public LocationView()
    {
    }

    /**
     * The member list is not emptied here, so members survive a clear(). A null location or
     * company throws here.
     */
    public void clear()
    {
        location.clear();
        company.clear();
    }

    /**
     * @return the company
     */
    public Company getCompany()
    {
        return company;
    }

    /**
     * @return the location
     */
    public Location getLocation()
    {
        return location;
    }

    /**
     * @param company the company to set
     */
    public void setCompany(Company company)
    {
        this.company = company;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(Location location)
    {
        this.location = location;
    }

    /**
     * A null company always gives false. A null location is skipped, so only the company's state
     * counts then.
     */
    public boolean isLoaded()
    {
        boolean retval = company != null && company.isLoaded();
        if (this.location != null)
        {
            retval = retval && location.isLoaded();
        }
        return retval;
    }

    public List<User> getLocationMembers()
    {
        return locationMembers;
    }

    public void setLocationMembers(List<User> users)
    {
        locationMembers = users;
    }

    /**
     * False for both a null list and an empty list.
     */
    public boolean hasMembers()
    {
        return (locationMembers != null && locationMembers.size() > 0);
    }

    /**
     * Throws if the list was set to null.
     */
    public void addMember(User user)
    {
        locationMembers.add(user);
    }

}

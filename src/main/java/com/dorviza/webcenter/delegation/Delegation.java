package com.dorviza.webcenter.delegation;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.User;

import java.util.Objects;

/**
 * The class Delegation holds the data of one row in the delegation table: a user (the delegator)
 * delegates to another user (the delegate) for a period of time.
 */
public class Delegation extends BaseObject
{
    private static final long serialVersionUID = -2577327987129074509L;

    /**
     * Unset text fields default to "" rather than null, and clear() restores these same defaults.
     */
    private String _userId = "";
    private String _delegateId = "";
    /**
     * Dates are ints in yyyyMMdd form, e.g. 20240315 for 15 March 2024. An end date of 0 means
     * there is no end date.
     */
    private int _startDate = 0;
    private int _endDate = 0;
    private String _description = "";
    private boolean _notifyDelegate = true;

    /**
     * The resolved User objects are not tracked by the modified flag and are not part of
     * compareTo.
     */
    private User _delegateUser = null;
    private User _delegatorUser = null;

    /**
     * Default Constructor.
     */
    public Delegation()
    {
    }

    /**
     * Returns the id of the requesting user.
     *
     * @return {@link String} - The requesting user's id.
     */
    public String getUserId()
    {
        return _userId;
    }

    /**
     * Sets the id of the requesting user.
     *
     * @param userId (required, not null)
     */
    public void setUserId(String userId)
    {
        // Only a real change marks the object modified, so reloading identical values keeps it
        // unmodified.
        if (!Objects.equals(_userId, userId))
        {
            _Modified = true;
            _userId = userId;
        }
    }

    /**
     * Returns the id of the delegated user.
     *
     * @return {@link String} - The delegated user's id.
     */
    public String getDelegateId()
    {
        return _delegateId;
    }

    /**
     * Sets the id of the delegated user.
     *
     * @param delegateId (required, not null)
     */
    public void setDelegateId(String delegateId)
    {
        if (!Objects.equals(_delegateId, delegateId))
        {
            _Modified = true;
            _delegateId = delegateId;
        }
    }

    /**
     * Returns the start date
     *
     * @return {@link int} - The start date, in yyyyMMdd.
     */
    public int getStartDate()
    {
        return _startDate;
    }

    /**
     * Sets the start date
     *
     * @param startDate in yyyyMMdd (required, not null)
     */
    public void setStartDate(int startDate)
    {
        if (_startDate != startDate)
        {
            _Modified = true;
            _startDate = startDate;
        }
    }

    /**
     * Returns the end date
     *
     * @return {@link int} - The end date, in yyyyMMdd.
     */
    public int getEndDate()
    {
        return _endDate;
    }

    /**
     * Sets the end date
     *
     * @param endDate in yyyyMMdd (required, not null)
     */
    public void setEndDate(int endDate)
    {
        if (_endDate != endDate)
        {
            _Modified = true;
            _endDate = endDate;
        }
    }

    /**
     * Returns the description
     *
     * @return {@link String} - The description entered by the requesting user.
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * Sets the description
     *
     * @param description (required, not null)
     */
    public void setDescription(String description)
    {
        if (!Objects.equals(_description, description))
        {
            _Modified = true;
            _description = description;
        }
    }

    /**
     * Returns a boolean to check if a mail needs to be send to the delegate.
     *
     * @return {@link boolean} - The flag to know if a mail needs to be send.
     */
    public boolean isNotifyDelegate()
    {
        return _notifyDelegate;
    }

    /**
     * Sets a boolean to check if a mail needs to be send to the delegate.
     *
     * @param notifyDelegate (required, not null)
     */
    public void setNotifyDelegate(boolean notifyDelegate)
    {
        if (_notifyDelegate != notifyDelegate)
        {
            _Modified = true;
            _notifyDelegate = notifyDelegate;
        }
    }

    /**
     * Sets the given User object as the delegate user.
     *
     * @param delegate {@link User}
     */
    public void setDelegateUser(User delegate)
    {
        _delegateUser = delegate;
    }

    /**
     * Returns the delegate user.
     *
     * @return {@link User} - The delegate user
     */
    public User getDelegateUser()
    {
        return _delegateUser;
    }

    /**
     * Sets the given User object as the delegator user
     *
     * @param delegate {@link User}
     */
    public void setDelegatorUser(User delegate)
    {
        _delegatorUser = delegate;
    }

    /**
     * Returns the delegator user
     *
     * @return {@link User} - The delegator user
     */
    public User getDelegatorUser()
    {
        return _delegatorUser;
    }

    /**
     * Compare with the contents of a Delegation object.
     *
     * @param delegation {@link Delegation} - The delegation to compare with
     * @return {@link boolean}
     */
    public boolean compareTo(Delegation delegation)
    {
        // Starts from the base-class comparison and then checks the delegation fields; the first
        // differing field already decides false. The linked User objects are ignored.
        boolean areEqual = super.compareTo(delegation);
        if (!Objects.equals(_userId, delegation.getUserId()))
        {
            areEqual = false;
        }
        else if (!Objects.equals(_delegateId, delegation.getDelegateId()))
        {
            areEqual = false;
        }
        else if (_startDate != delegation.getStartDate())
        {
            areEqual = false;
        }
        else if (_endDate != delegation.getEndDate())
        {
            areEqual = false;
        }
        else if (!Objects.equals(_description, delegation.getDescription()))
        {
            areEqual = false;
        }
        else if (_notifyDelegate != delegation.isNotifyDelegate())
        {
            areEqual = false;
        }
        return areEqual;
    }

    /**
     * Clear this object.
     *
     * @see com.dorviza.webcenter.src.root.BaseObject#clear()
     */
    @Override
    public void clear()
    {
        super.clear();
        _userId = "";
        _delegateId = "";
        _startDate = 0;
        _endDate = 0;
        _description = "";
        _notifyDelegate = true;
        _delegateUser = null;
        _delegatorUser = null;
    }

    /**
     * Copy the contents of another Delegation to this object.
     *
     * @see com.dorviza.webcenter.src.root.BaseObject#copy(BaseObject base)
     */
    @Override
    public void copy(BaseObject base)
    {
        super.copy(base);
        // Throws ClassCastException if base is not a Delegation. The User references are shared
        // with the source, not duplicated.
        Delegation delegation = (Delegation) base;
        _userId = delegation.getUserId();
        _delegateId = delegation.getDelegateId();
        _startDate = delegation.getStartDate();
        _endDate = delegation.getEndDate();
        _description = delegation.getDescription();
        _notifyDelegate = delegation.isNotifyDelegate();
        _delegateUser = delegation.getDelegateUser();
        _delegatorUser = delegation.getDelegatorUser();
    }
}

/*
 * Pairs a delegation restriction with the user or group it names, so the delegate type comes from
 * the restriction while the matching delegate object is returned as given to the constructor.
 */
package com.dorviza.webcenter.delegation;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

public class DelegationRestrictionView implements Serializable {

    private static final long serialVersionUID = 1L;

    private DelegationRestriction _restriction = null;
    private User _userDelegate = null;
    private Group _groupDelegate = null;

    public DelegationRestrictionView(DelegationRestriction restriction, User userDelegate, Group groupDelegate) {
	_restriction = restriction;
	_userDelegate = userDelegate;
	_groupDelegate = groupDelegate;
    }

    /**
     * Reads through to the wrapped restriction, so a view built with a null restriction throws a
     * NullPointerException here rather than at construction.
     */
    public DelegationRestriction.DelegateType getDelegateType() {
	return _restriction.getDelegateType();
    }

    public Group getDelegateGroup() {
	return _groupDelegate;
    }

    public User getDelegateUser() {
	return _userDelegate;
    }

}

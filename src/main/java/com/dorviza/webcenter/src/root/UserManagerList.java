/*
 * Carries one page of user views together with a set of user IDs, both fixed at construction and
 * exposed only through getters.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.PagedResultWrapper;
import com.dorviza.webcenter.src.root.view.UserView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Nonnull;

public class UserManagerList implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private final PagedResultWrapper<UserView> users;
    private final Set<String> flexibleAdminUserIds;

    public UserManagerList(@Nonnull final PagedResultWrapper<UserView> users, final Set<String> flexibleAdminUserIds)
    {
        this.users = users;
        // Wraps the set in a read-only view: holders of the getter's result cannot modify it, but
        // changes to the caller's original set still show through, and a null set throws
        // NullPointerException here.
        this.flexibleAdminUserIds = Collections.unmodifiableSet(flexibleAdminUserIds);
    }

    public PagedResultWrapper<UserView> getUsers()
    {
        return users;
    }

    public Set<String> getFlexibleAdminUserIds()
    {
        return flexibleAdminUserIds;
    }
}

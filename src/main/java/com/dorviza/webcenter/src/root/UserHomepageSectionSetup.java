/*
 * Adds the owning user's ID to a homepage section setup, so that a section's placement can be
 * stored for each user.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class UserHomepageSectionSetup
        extends HomepageSectionSetup
        implements Serializable, Cloneable {

    protected String UserID = "";

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        // User IDs are compared ignoring case, so changing "ABC" to "abc" stores nothing and
        // leaves the object unmodified; a null current value is replaced by any non-null argument.
        if(UserID == null ? userID != null : !(UserID.equalsIgnoreCase(userID))) {
            UserID = userID;
            _Modified = true;
        }
    }

    @Override
    public void clear() {
        super.clear();
        UserID = "";
    }

    @Override
    public UserHomepageSectionSetup clone() throws CloneNotSupportedException {

        // Narrows the return type of the inherited clone so callers need no cast.
        return (UserHomepageSectionSetup)super.clone();
    }
}

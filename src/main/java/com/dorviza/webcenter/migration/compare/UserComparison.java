/*
 * Records per-field differences between a source and a target User through the inherited
 * addDifference, using a column label and a getter. The name, first name and last name handlers
 * each add one entry, while the email handler records nothing.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.UserComparator;
import com.dorviza.webcenter.src.root.User;

public class UserComparison
        extends ConfigComparison<User>
        implements UserComparator {

    /**
     * Column labels that UserListComparison adds to its difference collection; they match the keys
     * used by the handlers, and there is no email column.
     */
    public static final String[] fields = {
            "USER_NAME", "FIRST_NAME", "LAST_NAME"
    };

    public UserComparison(User source, User target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(User obj1, User obj2) {
        addDifference("USER_NAME", User::getName);
    }

    @Override
    public void handleFirstNameDifference(User obj1, User obj2) {
        addDifference("FIRST_NAME", User::getFirstName);
    }

    @Override
    public void handleLastNameDifference(User obj1, User obj2) {
        addDifference("LAST_NAME", User::getLastName);
    }

    @Override
    public void handleEmailDifference(User obj1, User obj2) {
        // no-op
    }

}

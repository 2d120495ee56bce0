/*
 * Compares two user lists, pairing entries by getName and tagging them as EntityType.USER through
 * the superclass. Each matched pair gets a UserComparison, and the difference collection gains the
 * user field labels.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.User;

import java.util.List;

public class UserListComparison
        extends ConfigListComparison<User> {


    public UserListComparison(List<User> source, List<User> target) {
        super(source, target, User::getName, EntityType.USER);
    }

    @Override
    protected ConfigComparison<User> getComparison(User source, User target) {
        return new UserComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // The superclass collection is built first so its own setup is kept; only the user columns
        // are added on top.
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(UserComparison.fields);
        return coll;
    }
}

/*
 * Makes user savers refuse placeholders.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.User;

import java.util.Optional;

public interface IUserSaver extends IEntitySaver<User> {

    /**
     * insertPlaceholder always throws UnsupportedOperationException, so a User reference can never
     * be stubbed through this saver.
     */
    @Override
    default User insertPlaceholder(EntityReference reference, Optional<User> sourceData) throws Exception{
        throw new UnsupportedOperationException("Cannot create a placeholder for a User");
    }
}

package com.dorviza.webcenter.graph;

/**
 * A reference to an entity known only by its type and id (no key).
 */
public class IdReference extends EntityReference
{
    private static final long serialVersionUID = 1L;

    public IdReference( EntityType type,
                        String id )
    {
        // Passes null as the key, so only the type and id are given.
        super( null,
               type,
               id );
    }
}

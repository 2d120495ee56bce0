package com.dorviza.webcenter.graph;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
 * Represents an entity reference within the WebCenter context. The object itself has no data, just the references for
 * identifying within the database. <br>
 * <br>
 * Note that equals and hashCode take the key, type and ID into account, however it can be that the key is set one time
 * while another time it isn't, which may cause these items to be listed twice.
 *
 */
public class EntityReference implements Comparable<EntityReference>, Serializable
{
    /**
     * Orders by type, then key, then id, with nulls sorted after non-null values at each level and
     * a null reference sorted last.
     */
    private static final Comparator<EntityReference> comparator = Comparator.nullsLast( Comparator.comparing( EntityReference::getType,
                                                                                                              Comparator.nullsLast( Enum::compareTo ) )
                                                                                                  .thenComparing( Comparator.comparing( EntityReference::getKey,
                                                                                                                                        Comparator.nullsLast( String::compareTo ) ) )
                                                                                                  .thenComparing( Comparator.comparing( EntityReference::getId,
                                                                                                                                        Comparator.nullsLast( String::compareTo ) ) ) );

    private static final long serialVersionUID = 1L;

    private String key;

    private EntityType type;

    private String id;

    /**
     * No-arg constructor leaves key, type and id all null.
     */
    protected EntityReference()
    {

    }

    public EntityReference( String key,
                            EntityType type,
                            String id )
    {
        this.key = key;
        this.type = type;
        this.id = id;
    }

    /**
     * Copies the three fields of source into a new reference; source must not be null.
     */
    public EntityReference( EntityReference source )
    {
        this.key = source.key;
        this.type = source.type;
        this.id = source.id;
    }

    /**
     * Get the key for this object, may be null if not set
     * 
     * @return
     */

    public String getKey()
    {
        return key;
    }

    public void setKey( String key )
    {
        this.key = key;
    }

    /**
     * Get the ID for this object
     * 
     * @return
     */

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    /**
     * Gets the type for this node
     * 
     * @return
     */

    public EntityType getType()
    {
        return type;
    }

    /**
     * Used as the ordering of the TreeMaps in EntityGraph, so changing it changes edge iteration
     * order.
     */
    @Override
    public int compareTo( EntityReference o )
    {
        return comparator.compare( this,
                                   o );
    }

    @Override
    public int hashCode()
    {
        // Hash covers key, type and id, so a reference with a key and one without are different
        // entries in hash-based collections.
        return Objects.hash( key,
                             type,
                             id );
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj )
        {
            return true;
        }

        if ( obj == null )
        {
            return false;
        }
        // Exact class match means a subclass instance never equals an EntityReference with the
        // same fields.
        if ( getClass() != obj.getClass() )
        {
            return false;
        }

        EntityReference other = (EntityReference) obj;

        return Objects.equals( type,
                               other.type )
               && Objects.equals( key,
                                  other.key )
               && StringUtils.valueEquals( id,
                                           other.id );
    }

    @Override
    public String toString()
    {
        // Shows the key when present, otherwise the id, e.g. "USER <42>" for a reference with no
        // key and id "42".
        return String.format( "%s <%s>",
                              getType(),
                              getKey() == null ? getId() : getKey() );
    }

    /**
     * See if the given object has the same ID and type as this one
     * 
     * @param other
     * @return
     */
    public boolean matchesIdAndType( EntityReference other )
    {
        // Ignores the key; throws NullPointerException if this reference has a null id or type.
        return getId().equals( other.getId() ) && getType().equals( other.getType() );
    }
}

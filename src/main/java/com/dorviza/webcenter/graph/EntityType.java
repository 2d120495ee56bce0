package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.log.LogMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Each type also works as a Predicate that matches references of exactly that type.
 */
public enum EntityType implements Predicate<EntityReference>
{
    CHARACTERISTIC( 0x3, "Characteristics" ),
    CATEGORY( 0x0, "Attribute Categories" ),
    ATTRIBUTE( 0x1, "Attributes" ),
    ATTRIBUTE_UNIT( 0x13, "Attribute Units" ),
    RESTRICTED_SET( 0x2, "Restricted Sets" ),
    TASK_TYPE( 0x6, "Task Types" ),
    COMPANY( 0x4, "Companies" ),
    /**
     * NAMED and DEPENDENT are static constants read in an enum constant argument; as compile-time
     * boolean constants they are inlined, so they hold their values before static initialization.
     */
    LOCATION( 0x5, "Locations", EntityType.NAMED, EntityType.DEPENDENT ),
    TASK_STATUS( 0x7, "Task Statuses" ),
    WORKFLOW_CONNECTION( 0x8, "Workflow Connections" ),
    PROJECT_STATUS( 0x9, "Project Statuses" ),
    REPORT( 0xa, "Reports" ),
    DAM_CONNECTION( 0xb, "DAM Connections" ),
    SAVED_SEARCH( 0xc, "Saved Searches" ),
    DASHBOARD( 0xd, "Dashboards" ),
    ACCESSOR( 0xe, "Accessors" ),
    ACCESSOR_SETUP( 0xf, "Accessor Setup", EntityType.UNNAMED, EntityType.DEPENDENT ),

    ICON( 0x14, "Icons" ),

    LIST( 0x15, "Lists" ),
    PROJECT( 0x10, "Projects" ),
    DOCUMENT( 0x16, "Documents", EntityType.NAMED, EntityType.DEPENDENT ),
    DOCUMENT_VERSION( 0x17, "Document Versions", EntityType.UNNAMED, EntityType.DEPENDENT ),
    EXTERNAL_DOCUMENT( 0x18, "External Document", EntityType.UNNAMED, EntityType.DEPENDENT ),
    TEMPLATE( 0x11, "Project Templates" ),
    FOLDER( 0x19, "Folders", EntityType.NAMED, EntityType.DEPENDENT ),
    FILE_POINTER( 0x1a, "File Pointer", EntityType.NAMED, EntityType.DEPENDENT ),
    TASK( 0x1b, "Task", EntityType.UNNAMED, EntityType.DEPENDENT ),
    GROUP( 0x1c, "Groups" ),
    ROLE( 0x12, "Roles" ),
    USER( 0x1d, "Users" ),
    NAMED_CONFIGURATION( 0x1e, "Named Configurations" ),
    WORKSPACE( 0x1f, "Workspaces" ),
    JAVASCRIPT_RULE( 0x20, "Javascript rules" ),
    MENU( 0x21, "Menus" ),
    LANGUAGE( 0x22, "Text Content Languages" ),
    QA_TOOL( 0x23, "Assisted QA Tools" ),
    GLOBAL_PREFERENCES( 0x24, "Global Preferences" ),
    DASHBOARD_SCRIPT( 0x25, "Dashboard Scripts" );

    // Lookup of entity types by database type, filled once in the static initializer
    private static final Map<Integer,EntityType> cachedValues = new HashMap<>();

    /**
     * Runs after all constants exist; a repeated database type is logged and the first constant
     * with it stays the one returned by fromDBType.
     */
    static
    {
        for ( EntityType t : values() )
        {
            if ( cachedValues.containsKey( t.getDatabaseType() ) )
            {
                LogMgr.getLogger( EntityType.class )
                      .severe( () -> String.format( "Duplicate database type found in entitytype enum: %d",
                                                    t.getDatabaseType() ) );
            }
            else
            {
                cachedValues.put( t.dbType,
                                  t );
            }
        }
    }

    /**
     * From the database there is an int for the type, this method will convert the integer to an EntityType object
     *
     * @param dbType
     * @return
     */
    public static Optional<EntityType> fromDBType( int dbType )
    {
        // Unknown database types give an empty Optional, not an exception.
        return Optional.ofNullable( cachedValues.get( dbType ) );

    }

    private final String historyLabel;

    private final boolean named;

    private final boolean root;

    private final int dbType;

    private static final boolean NAMED = true;

    /**
     * Constructor for a named entity type at root level.
     *
     */
    private EntityType( int dbType,
                        String historyLabel )
    {
        // The two-argument form means named and root, e.g. COMPANY is named and root while TASK is
        // unnamed and dependent.
        this( dbType,
              historyLabel,
              NAMED,
              ROOT );
    }

    private static final boolean ROOT = true;

    private static final boolean UNNAMED = false;

    private static final boolean DEPENDENT = false;

    private EntityType( int dbType,
                        String historyLabel,
                        boolean named,
                        boolean root )
    {
        this.historyLabel = historyLabel;
        this.named = named;
        this.root = root;
        this.dbType = dbType;
    }

    /**
     * Get the database type which is used to represent this element
     *
     * @return
     */
    public int getDatabaseType()
    {
        return dbType;
    }

    public String getHistoryLabel()
    {
        return historyLabel;
    }

    /**
     * Identify whether the {@link EntityType} can be represented by a unique name.
     * 
     * @return
     */
    public boolean isNamedType()
    {
        return named;
    }

    /**
     * Identify if an item is an entity at root level, as opposed to a dependent entity.
     * 
     * @return
     */
    public boolean isRootType()
    {
        return root;
    }

    @Override
    public boolean test( EntityReference ref )
    {
        // Matches by identity of the enum constant; a null reference throws NullPointerException
        // and a reference with a null type never matches.
        return ref.getType() == this;
    }
}

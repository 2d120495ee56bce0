package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.configuration.diff.EditConfiguration;
import com.dorviza.webcenter.graph.json.EntityGraphJsonAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents a WebCenter graph with fully eager loading of all nodes and edges. Access is not synchronized.
 *
 */
@JsonAdapter(EntityGraphJsonAdapter.class)
public class EntityGraph implements Serializable, Cloneable
{

    private static final long serialVersionUID = 1L;
    private final IdCache nodeCache = new IdCache();

    /**
     * Outgoing mapped by source of edge
     */
    private Map<EntityReference, Map<EntityReference, EntityEdge>> outgoing = new HashMap<>();

    /**
     * Incoming nodes mapped by target of edge
     */
    private Map<EntityReference, Map<EntityReference, EntityEdge>> incoming = new HashMap<>();

    /**
     * Get a full node, the equivalent of {@link #getNode(EntityReference, boolean)} with false as second argument
     * 
     * @param id
     * @return
     */
    public Optional<EntityReference> getNode( EntityReference id )
    {
        return Optional.ofNullable( getNode( id, false ) );
    }

    /**
     * Try to get an entity from the graph based on type and database ID
     * 
     * @param type
     * @param databaseId
     * @return
     */
    public Optional<EntityReference> getNode( EntityType type, String databaseId )
    {
        return nodeCache.getReferenceByID( databaseId, type );
    }

    /**
     * Try to get an entity from the graph based on type and key
     * 
     * @param type
     * @param key
     * @return
     */
    public Optional<EntityReference> getNodeByKey( EntityType type, String key )
    {
        return nodeCache.getReferenceByKey( key, type );
    }

    /**
     * Remove a node from the graph cache, also cleaning up all edges because of the removal
     * 
     * @param node
     */
    public void removeNode( EntityReference node )
    {
        // The cache returns its own stored instance, so edge maps are keyed by the same reference
        // that was registered; a null result means the node was never cached and there are no
        // edges to clean up.
        node = nodeCache.removeReference( node );
        if ( node == null )
        {
            return;
        }

        removeAllEdges( node );
    }

    private void removeAllEdges( EntityReference node )
    {
        // Both directions must be cleared: outgoing edges leave the node in other nodes' incoming
        // maps, and incoming edges leave it in other nodes' outgoing maps.
        Map<EntityReference, EntityEdge> existing = outgoing.remove( node );
        if ( existing != null )
        {
            for ( EntityEdge removed : existing.values() )
            {
                Map<EntityReference, EntityEdge> existingIncoming = incoming.get( removed.getTarget() );
                if ( existingIncoming != null )
                {
                    // The incoming map of each target is keyed by source, so the removed node is
                    // the key to drop there.
                    existingIncoming.remove( node );
                }
            }
        }

        existing = incoming.remove( node );
        if ( existing != null )
        {
            for ( EntityEdge removed : existing.values() )
            {
                Map<EntityReference, EntityEdge> existingOutgoing = outgoing.get( removed.getSource() );
                if ( existingOutgoing != null )
                {
                    // The outgoing map of each source is keyed by target, which is again the
                    // removed node.
                    existingOutgoing.remove( node );
                }
            }
        }
    }

    /**
     * Get the node in the cache, if necessary adding the node if it is not yet present. It is important to note that
     * this method does not update the existing node when a node with the same UUID or key is retrieved. Rather, it
     * returns the node based on the given identifier, and optionally the {@link EntityType} if it is not yet present in
     * the cache.<br>
     * <br>
     * When loading values, be sure to load all fields on the object since caching may occur.
     * 
     * @param id
     * @param add
     * @return
     */
    public EntityReference getNode( EntityReference id, boolean add )
    {
        return nodeCache.getNode( id, add ).orElse( null );
    }

    public EntityReference addNode( EntityReference id )
    {
        return getNode( id, true );

    }

    /**
     * Add an edge to the graph which does not have a type
     * 
     * @param source
     * @param target
     * @return
     */
    public EntityEdge addEdge( EntityReference source,
                               EntityReference target )
    {
        return addEdge( source, target, null );
    }

    /**
     * Add an edge to the graph with the given edge type
     * 
     * @param source
     * @param target
     * @param edgeType
     * @return
     */
    public EntityEdge addEdge( EntityReference source,
                               EntityReference target,
                               EdgeType edgeType )
    {
        // Both ends are resolved to the cached instances first, adding them if absent, so edges
        // always point at nodes the cache knows.
        source = getNode( source, true );
        target = getNode( target, true );

        EntityEdge edge = new EntityEdge( source, target );
        if ( edgeType != null )
        {
            edge.addType( edgeType );
        }

        // TreeMap keeps neighbours in EntityReference order, giving stable iteration for outgoing
        // and incoming streams.
        Map<EntityReference, EntityEdge> outgoingEdges = outgoing.computeIfAbsent( source,
                                                                                   s -> new TreeMap<>() );
        Map<EntityReference, EntityEdge> incomingEdges = incoming.computeIfAbsent( target,
                                                                                   t -> new TreeMap<>() );
        // An existing edge is returned unchanged and the new edge, including its type, is dropped;
        // the incoming entry is written only when a new outgoing entry is created, so both maps
        // stay in step.
        return outgoingEdges.computeIfAbsent( target, t ->
        {
            incomingEdges.put( edge.getSource(), edge );
            return edge;
        } );
    }

    /**
     * Remove the edge between the source and target
     * 
     * @param source
     * @param target
     * @return
     */
    public boolean removeEdge( EntityReference source,
                               EntityReference target )
    {
        // Unknown nodes cannot have edges, so false is returned without touching the edge maps.
        source = getNode( source, false );
        if ( source == null )
        {
            return false;
        }
        target = getNode( target, false );
        if ( target == null )
        {
            return false;
        }

        return removeEdgeWithoutCheck( source,
                                       target );
    }

    /**
     * The references are used as given, without resolving them through the cache; the result is
     * true if either direction held an entry.
     */
    public boolean removeEdgeWithoutCheck( EntityReference source,
                                           EntityReference target )
    {
        Map<EntityReference, EntityEdge> targets = outgoing.get( source );
        Map<EntityReference, EntityEdge> sources = incoming.get( target );
        EntityEdge removedToTarget = targets == null ? null : targets.remove( target );
        EntityEdge removedFromSource = sources == null ? null : sources.remove( source );

        return removedToTarget != null || removedFromSource != null;
    }

    /**
     * See if there is an edge between the two given nodes
     * 
     * @param source
     * @param target
     * @return
     */
    public boolean hasEdge( EntityReference source,
                            EntityReference target )
    {
        return hasEdge( source, target, null );
    }

    /**
     * See if there is an edge between the two given nodes with the edge type
     * 
     * @param source
     * @param target
     * @param edgetype
     * @return
     */
    public boolean hasEdge( EntityReference source,
                            EntityReference target,
                            EdgeType edgetype )
    {
        source = getNode( source, false );
        if ( source == null )
        {
            return false;
        }
        target = getNode( target, false );
        if ( target == null )
        {
            return false;
        }

        Map<EntityReference, EntityEdge> outgoingEdges = outgoing.get( source );
        if ( outgoingEdges == null )
        {
            return false;
        }

        EntityEdge entityEdge = outgoingEdges.get( target );

        // A null edge type means any edge counts, whatever its types.
        if ( edgetype != null )
        {
            return entityEdge != null && entityEdge.hasType( edgetype );
        }

        return entityEdge != null;
    }

    /**
     * Get the full list of nodes in this graph.
     * 
     * @return
     */
    public Stream<EntityReference> nodes()
    {
        return nodeCache.nodes();
    }

    /**
     * Get all nodes in the graph of the given type
     * 
     * @param type
     * @return
     */
    public Stream<EntityReference> nodes( EntityType type )
    {
        return nodeCache.getReferences( type );
    }

    /**
     * Get all nodes in the graph of the given types
     * 
     * @param types
     * @return
     */
    public Stream<EntityReference> nodes( EntityType... types )
    {
        // A node whose type is listed twice is streamed twice.
        return Arrays.stream( types ).flatMap( this::nodes );
    }

    /**
     * Get the count of elements for a particular entity type
     * 
     * @param type
     * @return
     */
    public int getNodeCount( EntityType type )
    {
        return nodeCache.getNodeCount( type );
    }

    /**
     * Get all {@link EntityType} which are represented in the graph
     * 
     * @return
     */
    public Collection<EntityType> types()
    {
        return nodeCache.types();
    }

    /**
     * Get all outgoing edges for this graph, i.e. all edges originating or pointing from this node
     * 
     * @param source
     * @return
     */
    public Stream<EntityEdge> outgoingEdges( EntityReference source )
    {
        // Lookups here do not go through the cache; a node with no edges yields an empty stream.
        Map<EntityReference, EntityEdge> outgoingEdges = outgoing.get( source );
        return outgoingEdges == null ? Stream.empty() : outgoingEdges.values().stream();
    }

    /**
     * Get all nodes to which an edge is pointing from the source
     * 
     * @param source
     * @return
     */
    public Stream<EntityReference> outgoing( EntityReference source )
    {
        return outgoingEdges( source ).map( EntityEdge::getTarget );
    }

    /**
     * Get all incoming edges for this graph, i.e. all edges pointing toward this node
     * 
     * @param target
     * @return
     */
    public Stream<EntityEdge> incomingEdges( EntityReference target )
    {
        Map<EntityReference, EntityEdge> outgoingEdges = incoming.get( target );
        return outgoingEdges == null ? Stream.empty() : outgoingEdges.values().stream();
    }

    /**
     * Get all nodes with incoming edges toward the target
     * 
     * @param target
     * @return
     */
    public Stream<EntityReference> incoming( EntityReference target )
    {
        return incomingEdges( target ).map( EntityEdge::getSource );
    }

    /**
     * Get all nodes from which an edge of type is pointing to the target
     * 
     * @param target
     * @param edge
     * @return
     */
    public Stream<EntityReference> incomingWithEdge( EntityReference target,
                                                     EdgeType edge )
    {
        // Every edge in the incoming map of target already has that target, so the type check
        // decides the result.
        return incomingEdges( target ).filter( entityEdge -> entityEdge.hasType( edge )
                                                             && entityEdge.getTarget().equals( target ) )
                                      .map( EntityEdge::getSource );
    }

    /**
     * Get all nodes to which an edge of type is pointing from the source
     * 
     * @param source
     * @param edge
     * @return
     */
    public Stream<EntityReference> outgoingWithEdge( EntityReference source,
                                                     EdgeType edge )
    {
        return outgoingEdges( source ).filter( entityEdge -> entityEdge.hasType( edge )
                                                             && entityEdge.getSource().equals( source ) )
                                      .map( EntityEdge::getTarget );
    }

    /**
     * Create a clone of this graph, adding all nodes and their outgoing edges, including the edge types, to a new
     * graph.
     */
    @Override
    public EntityGraph clone()
    {
        EntityGraph clone = new EntityGraph();

        // Only outgoing edges are copied; since every edge is outgoing from its source, the
        // incoming maps are rebuilt by addEdge. Targets are added as new nodes when reached before
        // their own turn.
        nodes().forEach( n ->
        {
            EntityReference newNode = clone.addNode( n );
            outgoingEdges( n ).forEach( edge ->
            {
                EntityEdge newEdge = clone.addEdge( newNode,
                                                    edge.getTarget() );
                edge.getTypes().forEach( newEdge::addType );
            } );
        } );

        return clone;
    }

    /**
     * Returns the nodes pointing at nodeToRemove, leaving out rootNode and any node that
     * findRemovedNodes reports for this removal.
     */
    public Set<EntityReference> findValidIncomingNodes( EntityReference nodeToRemove,
                                                        EntityReference rootNode )
    {
        Set<EntityReference> removedNodes = EditConfiguration.findRemovedNodes( rootNode,
                                                                               Arrays.asList( nodeToRemove ),
                                                                               this );
        return incoming( nodeToRemove ).filter( n -> !removedNodes.contains( n ) && !n.equals( rootNode ) )
                                       .collect( Collectors.toSet() );
    }
}

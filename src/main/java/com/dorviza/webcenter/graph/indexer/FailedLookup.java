/*
 * Records one unresolved reference found while indexing: the target that could not be found, how
 * severe the failure is, which entities pointed at it, and an optional message and source system.
 * The target's key or id can be filled in later, but only while it is missing. The level can rise
 * from WARNING to SEVERE but never fall back. Ordering, equality and hashing use only the target
 * and the level, so two lookups that differ only in message, sources or source system count as
 * equal.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.EntityReference;

import java.io.Serializable;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class FailedLookup implements Comparable<FailedLookup>, Serializable {

    /**
     * SEVERE is declared first, so its ordinal is 0 and WARNING's is 1, and compareTo relies on
     * that order.
     */
    public enum Level {
        SEVERE, WARNING
    }

    private static final long serialVersionUID = 1L;

    private EntityReference target;
    /**
     * Every lookup starts as a warning until updateLevel raises it.
     */
    private Level level = Level.WARNING;
    /**
     * Stays null until the first non-null addSource call, so getSources has to handle the null
     * case.
     */
    private Set<EntityReference> sources;
    private String message;
    private String sourceSystem;

    public FailedLookup(EntityReference target) {
        this.target = target;
    }

    public FailedLookup(EntityReference target, String message) {
        this.target = target;
        this.message = message;
    }

    public FailedLookup(EntityReference target, String message, String sourceSystem) {
        this.target = target;
        this.message = message;
        this.sourceSystem = sourceSystem;
    }

    /**
     * Replaces the target only when its key is null, keeping its type and id; a key that is
     * already set is never overwritten.
     */
    public void updateKey(String key) {
        if (target.getKey() == null) {
            target = new EntityReference(key, target.getType(), target.getId());
        }
    }

    /**
     * Mirrors updateKey for the id: it fills in a missing id and leaves an existing one unchanged.
     */
    public void updateId(String id) {
        if (target.getId() == null) {
            target = new EntityReference(target.getKey(), target.getType(), id);
        }
    }

    public EntityReference getTarget() {
        return target;
    }

    public Level getLevel() {
        return level;

    }

    /**
     * Null throws NullPointerException. SEVERE over WARNING is applied, WARNING over SEVERE is
     * ignored, and setting the same level again changes nothing.
     */
    public void updateLevel(Level level) {
        if (level == null) {
            throw new NullPointerException();
        }
        if (level == Level.WARNING && this.level == Level.SEVERE) {
            // already a severe error, don't overwrite
            return;
        }
        this.level = level;
    }

    /**
     * Null sources are ignored. The TreeSet keeps sources in EntityReference's natural order and
     * stores each one only once.
     */
    public void addSource(EntityReference source) {
        if (source == null) {
            return;
        }
        if (sources == null) {
            sources = new TreeSet<>();
        }
        sources.add(source);

    }

    public void removeSource(EntityReference source) {
        if (sources == null) {
            return;
        }
        sources.remove(source);
    }

    /**
     * Returns the live set once any source has been added. Before that it returns an immutable
     * empty set, so callers must add through addSource.
     */
    public Set<EntityReference> getSources() {
        if (sources == null) {
            return Collections.emptySet();
        }
        return sources;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    @Override
    public int compareTo(FailedLookup o) {
        // Sorts by target first; for the same target, SEVERE (0) comes before WARNING (1), since 0
        // - 1 = -1.
        int r = target.compareTo(o.getTarget());
        if (r != 0) {
            return r;
        }
        return level.ordinal() - o.level.ordinal();
    }

    @Override
    public int hashCode() {
        return Objects.hash(level, target);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FailedLookup other = (FailedLookup) obj;
        return level == other.level && Objects.equals(target, other.target);
    }
}

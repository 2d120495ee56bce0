/*
 * Extends a commons-collections bidirectional hash map with a side map from each value to every
 * key put for it. The inherited maps follow the BidiMap rule that putting an existing value drops
 * its previous key, so they hold only the latest key per value, while getKeys returns all of them.
 * Every mutating override updates multiKeyMap alongside the superclass. Because the side map is
 * transient, custom serialization writes it after the default fields and rebuilds the inherited
 * maps from it on read.
 */
package com.dorviza.webcenter.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * This class is needed in order to be able to use multiple keys for a single value in a BidiMap.
 *
 * @param <K> Key Type
 * @param <V> Value Type
 */
public class MultiKeyedDualHashBidiMap<K, V> extends DualHashBidiMap<K, V> {
    private static final long serialVersionUID = -1827796337063619584L;
    /**
     * multiKeyMap the map with multiple keys for the value
     **/
    transient Map<V, List<K>> multiKeyMap = new HashMap<>();

    @Override
    public V put(K key, V value) {
        // The field initializer does not run during deserialization, so multiKeyMap is null while
        // superclass state is being restored; puts made in that window skip the side map.
        if (multiKeyMap != null) {
            // The key is first detached from any value it had, and emptied lists are dropped, so a
            // key appears under only one value. Example: put(a,1), put(b,1) gives {1:[a,b]}; then
            // put(a,2) gives {1:[b], 2:[a]}.
            multiKeyMap.values().forEach(keys -> keys.remove(key));
            multiKeyMap.values().removeIf(List::isEmpty);
            multiKeyMap.computeIfAbsent(value, k -> new ArrayList<K>())
                    .add(key);
        }
        return super.put(key, value);
    }

    /**
     * Returns the internal list itself, or null for an unknown value; changing the returned list
     * changes this map's bookkeeping.
     */
    public List<K> getKeys(V value) {
        return multiKeyMap.get(value);
    }

    @Override
    public V remove(Object key) {
        // first we need to find the V which contains the key in the list of Ks
        Entry<V, List<K>> matchedEntry = multiKeyMap.entrySet().stream()
                .filter(entry -> entry.getValue().contains(key))
                .findFirst().orElse(null);

        // A key not recorded in the side map returns null without touching the inherited maps. A
        // found key's list entry is removed when it becomes empty.
        if(matchedEntry != null) {
            matchedEntry.getValue().remove(key);
            if (matchedEntry.getValue().isEmpty()) {
                multiKeyMap.remove(matchedEntry.getKey());
            }
            return super.remove(key);
        } else {
            return null;
        }
    }

    @Override
    public K removeValue(Object value) {
        // The superclass drops only the single key it holds for the value, while the side map
        // entry drops every key recorded for it.
        K key = super.removeValue(value);
        multiKeyMap.remove(value);
        return key;
    }

    @Override
    public void clear() {
        multiKeyMap.clear();
        super.clear();
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(multiKeyMap);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // After the side map is read, each key and value pair is replayed through super.put, which
        // bypasses the override so the lists are not changed. Per value, the last key in list
        // order ends up in the inherited maps.
        multiKeyMap = (Map<V, List<K>>) in.readObject();
        multiKeyMap.entrySet().stream().forEach(
                entry -> entry.getValue().stream().forEach(val -> super.put(val, entry.getKey())));
    }


    /**
     * The side map is part of hashing and equality, so two maps with the same inherited pairs but
     * different extra keys differ.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((multiKeyMap == null) ? 0 : multiKeyMap.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        MultiKeyedDualHashBidiMap<K, V> other = (MultiKeyedDualHashBidiMap<K, V>) obj;
        if (multiKeyMap == null) {
            if (other.multiKeyMap != null) {
                return false;
            }
        } else if (!multiKeyMap.equals(other.multiKeyMap)) {
            return false;
        }
        return true;
    }


}

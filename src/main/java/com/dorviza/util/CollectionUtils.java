package com.dorviza.util;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.shared.util.Tuple5;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.w3c.dom.NodeList;

/**
 * Utility class to perform generic operations on collections.
 */
public class CollectionUtils {
	/**
	 * Compares the 2 given list of strings and returns the list of the string which are added in newList
	 * and the list of string which are removed from the oldList, The returned pair object 1st element
	 * will contain the added list, 2nd element will contain the removed list.
	 * 
	 * @param newList
	 *            current list of string
	 * @param oldList
	 *            previous list of string
	 * @return a pair java object, the pair contain added list in first value, contian removed list in
	 *         second value.
	 */
	public static Pair<String[], String[]> getAddedAndRemovedElements( String[] newList, String[] oldList ) {
		ArrayList<String> addedList = new ArrayList<String>();
		ArrayList<String> removedList = new ArrayList<String>();
		HashSet<String> newListSet = new HashSet<String>();
		HashSet<String> oldListSet = new HashSet<String>();
		String[] added;
		String[] removed;

		//prepare sets on top of the arrays
		if ( newList != null ) {
			for (String newValue : newList) {
				// Null and blank-checked strings are dropped and duplicates collapse in the set,
				// so neither can show up as added or removed.
				if ( StringUtils.checkForValue(newValue) ) {
					newListSet.add(newValue);
				}
			}
		}
		
		if ( oldList != null ) {
			for (String oldValue : oldList ) {
				if ( StringUtils.checkForValue(oldValue) ) {
					oldListSet.add(oldValue);
				}
			}
		}
		
		//get the objects which got added on the new list
		for (String newValue : newListSet ) {
			if ( !oldListSet.contains(newValue) ) {
				addedList.add(newValue);
			}
		}
		
		//get the objects which got removed from old list
		for (String oldValue : oldListSet ) {
			if ( !newListSet.contains(oldValue) ) {
				removedList.add(oldValue);
			}
		}
		
		// Order of the returned arrays follows HashSet iteration, not the order of the input
		// arrays.
		added = new String[addedList.size()];
		added = addedList.toArray(added);
		removed = new String[removedList.size()];
		removed = removedList.toArray(removed);
		return new Pair<String[], String[]>(added, removed);
	}
	
	/**
	 * Returns a list of valid object IDs for the given collection of objects.
	 * NULL values (or entries without valid IDs) will be removed.
	 * Note: entries without valid IDs are most likely bugs as an object without valid ID does not make much sense.
	 * 
	 * @param objects The collection of objects
	 * @return a list of valid object IDs
	 */
	public static List<String> extractValidIDs(Collection<? extends BaseObject> objects) {
		Collection<? extends BaseObject> baseObjectArray = objects;
		// Objects whose ID fails isIDFormat are dropped silently; the stream keeps the source
		// order.
		return baseObjectArray.stream().filter(Objects::nonNull).map(BaseObject::getObjectID).filter(IdGenerator::isIDFormat).collect(Collectors.toList());
	}

    /**
     * Converts a vector of objects the type of which extends BaseObject into a hashtable that
     * has object ids as the key. A null vector will simply have no entries.
     *
     * @param objects
     *            a vector of objects that extend the BaseObject class
     * @return a hashtable with the object's id as a key
     */
    public static <T extends BaseObject> Hashtable<String, T> getObjectsInHashtable( List<T> objects ) {
        Hashtable<String, T> ret = new Hashtable<String, T>();
        if ( !VectorUtils.isEmptyOrNull(objects) ) {
            for (T object : objects) {
                // A later object with the same ID replaces the earlier one; Hashtable rejects a
                // null ID with a NullPointerException.
                ret.put(object.getObjectID(), object);
            }
        }

        return ret;
    }

    /**
     * Method to remove duplicates from two hashtables.
     *
     * @param table1
     *            the first hashtable
     * @param table2
     *            the second hashtable
     */
    public static void removeDuplicates( Hashtable<String, ? extends BaseObject> table1, Hashtable<String, ? extends BaseObject> table2 ) {
        // Hashtable key enumerations tolerate removal while iterating, which lets matching keys be
        // dropped from both tables in one pass.
        Enumeration<String> keys = table1.keys();
        while ( keys.hasMoreElements() ) {
            String key = keys.nextElement();
            if ( table2.containsKey(key) ) {
                table1.remove(key);
                table2.remove(key);
            }
        }
    }
    
	/**
	 * Removes a collection of elements from a list. The elements will be removed by their ID.
	 * Predefined to work on lists, not on sets in nature.
	 * 
	 * @param <T> the object type.
	 * @param workList the list that needs element removal.
	 * @param toRemove the list that has the elements that are to be removed.
	 */
	@SuppressWarnings("unchecked")
    public static <T extends BaseObject> void removeCollection(List<T> workList, List<T> toRemove) throws IllegalArgumentException {
		if ( !checkForValue(workList) || !checkForValue(toRemove) ) {
			return;
		}
		
		// LinkedHashMap keeps workList order; duplicate IDs in workList collapse to the last
		// object with that ID.
		Map<String, T> idMap = new LinkedHashMap<String, T>();
		for ( T o : workList ) {
			idMap.put(o.getObjectID(), o);
		}
		
		for ( T r : toRemove ) {
			idMap.remove(r.getObjectID());
		}
		
		// The list is rebuilt only if something was removed or collapsed; otherwise it is left
		// untouched, including its identity of elements.
		if ( idMap.size() < workList.size() ) {
			workList.clear();
			workList.addAll(idMap.values());
		}
		
		return;
	}
	
	  /**
   * Get remaining objects ids
   * 
   * @param removeIds
   * @param objects
   * @return list of remaining objects ids
   */
  public static List<String> getRemainingObjectsIds( List<String> removeIds, List<? extends BaseObject> objects ) {
    List<String> remainingObjectIds = new ArrayList<String>();
    for (BaseObject object : objects) {
      remainingObjectIds.add(object.getObjectID());
    }
    // removeAll drops every occurrence of each ID, so duplicate IDs in objects are all removed
    // together.
    remainingObjectIds.removeAll(removeIds);
    return remainingObjectIds;
  }

	/**
	 * Extract objects with given IDs from given list.
	 * 
	 * @param <T>
	 *            Objects type
	 * @param objects
	 *            Objects list
	 * @param objectIDs
	 *            Selected IDs
	 * @return Selected Objects
	 */
	public static <T extends BaseObject> Set<T> getObjectsByIDs(Collection<T> objects, Collection<String> objectIDs) {
		Set<T> result = new HashSet<T>();

		if (!checkForValue(objects)) {
			return result;
		}

		// A null objectIDs collection throws here, while an empty or null objects returns an empty
		// set first.
		return objects.stream().filter(obj -> objectIDs.contains(obj.getObjectID())).collect(Collectors.toSet());
	}

	/**
	 * Method to retrieve the first occurrence of an object with a matching ID in a collection of objects. We
	 * do not traverse the entire list, but stop on the first object with the matching ID.
	 *
	 * @param objects
	 *            The list of objects to look within
	 * @param objectID
	 *            The target Object ID to search for, must be valid
	 * @return An (possibly empty) Optional with the Object retrieved (if that's the case), never null
	 * @exception IllegalArgumentException
	 *                Whenever the input collection or ID is invalid
	 */
	public static <T extends BaseObject> Optional<T> getObjectByID(Collection<T> objects, String objectID) {
		if (objects == null) {
			throw new IllegalArgumentException("Cannot look inside a null collection");
		}
		// The ID is validated before the search, so a badly formed ID throws instead of returning
		// an empty Optional.
		if (! IdGenerator.isIDFormat(objectID)) {
			throw new IllegalArgumentException("Invalid target object ID supplied");
		}

		return objects.stream()
				.filter(o -> Objects.equals(objectID, o.getObjectID()))
				.findFirst();
	}
	
	/**
	 * Method to receive a list where any of the entries specified by IDs in a given collection are removed.
	 * The given list is modified, in place. The return value is simply provided for convenience.
	 *
	 * @param sourceList
	 *            The list to delete elements from.
	 * @param ids
	 *            The IDs to remove from the list
	 * @return The modified source list, or the original one when there is nothing to do.
	 */
	public static <T extends BaseObject, C extends Collection<T>> C removeElementsFromListByIDs(C sourceList, Collection<String> ids) {
		if (sourceList == null || ids == null) {
			return sourceList;
		} else {
			Iterator<T> sourceListIter = sourceList.iterator();
			while (sourceListIter.hasNext()) {
				final T curObj = sourceListIter.next();
				final String curObjID = curObj.getObjectID();
				if (ids.contains(curObjID)) {
					// Removal goes through the iterator, so the collection must support
					// Iterator.remove; unmodifiable lists throw here.
					sourceListIter.remove();
				}
			}
			return sourceList;
		}
	}

	/**
	 * Method to retrieve the first occurrence of an object with a matching value (on the first position!).
	 * We do not traverse the entire list, but stop on the first appearance.
	 *
	 * @param <T>
	 *            The type of the first element in Triplet to match in the list
	 * @param list
	 *            The list of Triplets to search in
	 * @param t
	 *            The first-element of the Triplet to search for
	 * @return A Triplet specification where the first position equals the given value
	 */
	public static <T, S, V> Triplet<T, S, V> selectFirstOnA(List<Triplet<T, S, V>> list, T t) {
		for (Triplet<T, S, V> entry : list) {
			// Entries whose first element is null never match, so searching for null always
			// returns null.
			if (entry.getA() != null && entry.getA().equals(t)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Method to retrieve the first occurrence of an object with a matching value (on the first position!).
	 * We do not traverse the entire list, but stop on the first appearance of an object within the list
	 *
	 * @param <A> The type of the first tuple element (_1()) in the Tuple5 to search for
	 * @param <B> The type of the second tuple element (_2()) in the Tuple5
	 * @param <C> The type of the third tuple element (_3()) in the Tuple5
	 * @param list The list of Tuple5's to search in
	 * @param t The value of the first element (_1()) of the Tuple5 which should be equal.
	 * @return The Tuple5 where the _1() equals t
	 */
	public static <A, B, C, D, E> Tuple5<A, B, C, D, E> selectFirstOn1(List<Tuple5<A, B, C, D, E>> list, A t) {
		for (Tuple5<A, B, C, D, E> entry : list) {
			// As with selectFirstOnA, a null first element never matches and no match returns null
			// rather than an Optional.
			if (entry._1() != null && entry._1().equals(t)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Method to split up a given collection in sub-collections (as lists) with a given batch-size (amount of elements). Each of
	 * the elements in the input collection is placed only in exactly one of the output collections (as list). Therefore the
	 * output collection will keep the order of the elements in the target of the input set. When a Set with multiple references
	 * to the same element is provided, it can happen that duplicates exist. This is the responsibility of the caller to remove
	 * duplicates before calling. No null entries will be placed over the batches.
	 *
	 *
	 * @param <T>
	 *            The type of objects in the given input collection
	 * @param toBatch
	 *            The collection (list or set) to split
	 * @param batchSize
	 *            The size of the batches (= amount of elements) desired. Must be a positive number.
	 * @return A list of lists with placed elements, all within batches
	 */
	public static <T> List<List<T>> batch(final Collection<T> toBatch, final int batchSize) {
		return batch(toBatch, batchSize, true);
	}

	/**
	 * Method to split up a given collection in sub-collections (as lists) with a given batch-size (amount of elements). Each of
	 * the elements in the input collection is placed only in exactly one of the output collections (as list). Therefore the
	 * output collection will keep the order of the elements in the target of the input set. When a Set with multiple references
	 * to the same element is provided, it can happen that duplicates exist. This is the responsibility of the caller to remove
	 * duplicates before calling. No null entries will be placed over the batches.
	 *
	 *
	 * @param <T>
	 *            The type of objects in the given input collection
	 * @param toBatch
	 *            The collection (list or set) to split
	 * @param batchSize
	 *            The size of the batches (= amount of elements) desired. Must be a positive number.
	 * @param readOnly
	 *            A flag indicating if the resulting batch elements lists must be protected as read-only. Whenever set,
	 *            the batch elements will be wrapped in an unmodifiable variant. 
	 * @return A list of lists with placed elements, all within batches
	 */
	public static <T> List<List<T>> batch(final Collection<T> toBatch, final int batchSize, final boolean readOnly) {
		if (batchSize < 1) {
			throw new IllegalArgumentException("size must be stricktly positive");
		}
		if (toBatch.isEmpty()) {
			// The empty case returns early because the do-while below calls next() before
			// hasNext() and would throw on an empty collection.
			return (readOnly) ? Collections.unmodifiableList(new ArrayList<>(0)) : new ArrayList<>(0);
		}

		// Capacity estimate: 10 elements with batchSize 3 gives 10 / 3 + 1 = 4 slots, matching
		// batches of 3, 3, 3 and 1.
		final List<List<T>> out = new ArrayList<>(toBatch.size() / batchSize + 1);
		final Iterator<T> iter = toBatch.iterator();
		int counter = 0;
		ArrayList<T> batch = null;
		do {
			// A new batch starts every batchSize elements; the counter is reset so it never
			// overflows on huge inputs.
			if (counter % batchSize == 0) {
				counter = 0;
				batch = new ArrayList<T>();
				// The batch is wrapped before it is filled; the unmodifiable view still shows
				// elements added later through the local reference.
				out.add((readOnly) ? Collections.unmodifiableList(batch) : batch);
			}
			final T t = iter.next();
			batch.add(t);
			counter++;
		} while (iter.hasNext());

		return (readOnly) ? Collections.unmodifiableList(out) : out;
	}
	
	/**
	 * This method will fetch for the given value the first (tipycally, there should be only one) key occurence.
	 *
	 * @param hashTable
	 *            The hashtable to search through
	 * @param value
	 *            The value to search for
	 * @return the first key otherwise null
	 */
	public static Object getKeyOf( Hashtable<String, String> hashTable, String value ) {
		if ( hashTable == null ) {
			return null;
		}
		// containsValue is checked first so a missing value skips the key scan; a null value
		// throws from Hashtable.
		if ( hashTable.containsValue(value) ) {
			Enumeration<String> keys = hashTable.keys();
			while( keys.hasMoreElements() ){
				String key = keys.nextElement();
				// Hashtable holds no null values, so get(key).equals is safe for keys taken from
				// its own enumeration.
				if ( hashTable.get(key).equals(value) ) {
					return key;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Checks if the given COL is an array containing elements.
	 * 
	 * @param a
	 *            The selected COL to check for. Can be null.
	 * @return the corresponding state, boolean true if given array contains at least 1 element and was
	 *         different from null.
	 */
	public static boolean checkForValue(final Object[] a) {
		return a != null && a.length > 0;
	}

	/**
	 * Checks if the given COL is a COL of a sort, and then if it contains elements.
	 * 
	 * @param c
	 *            The selected COL to check for. Can be null.
	 * @return the corresponding state, boolean true if given COL was not null and contains at least 1
	 *         element, otherwise false.
	 */
	public static boolean checkForValue(final Collection<?> c) {
		return c != null && !c.isEmpty();
	}

	/**
	 * Checks if the given MAP is a MAP of a sort, and then if it contains elements.
	 * 
	 * @param m
	 *            The selected MAP to check for. Can be null.
	 * @return the corresponding state, boolean true if given MAP was not null and contains at least 1
	 *         element, otherwise false.
	 */
	public static boolean checkForValue(final Map<?, ?> m) {
		return null != m && !m.isEmpty();
	}

	/**
	 * Checks if the given NodeList is a NodeList of a sort, and then if it contains nodes.
	 * 
	 * @param nodeList
	 *            The selected NodeList to check for. Can be null.
	 * @return the corresponding state, boolean true if given NodeList was not null and contains at least
	 *         1 Node, otherwise false.
	 */
	public static boolean checkForValue(NodeList nodeList) {
		return null != nodeList && nodeList.getLength() > 0;
	}

	/**
	 * Makes sure a collection is left with no more than a given maximum number of entries.
	 * <p>
	 * The method expects the collection to support iteration, and the {@link java.util.Iterator#remove()} method.
	 * <p>
	 * As long as these conditions are met, all entries above the given maximum will be removed from the collection.
	 * 
	 * @param collection the collection to truncate
	 * @param maxSize the maximum number of entries that should remain in the collection.
	 *   Must be 0 or greater.
	 * @return the size of the collection before truncation
	 */
	public static int clipCollection(Collection<?> collection, int maxSize) {
		final int originalSize = collection.size();
		if (originalSize > maxSize) {
			int index = 0;
			// Entries are kept in iteration order, so which entries survive depends on the
			// collection's order; for a HashSet that order is unspecified.
			for (Iterator<?> iterator = collection.iterator(); iterator.hasNext();) {
				iterator.next();
				if (index >= maxSize) {
					iterator.remove();
				}
				index++;
			}
		}
	    // The size before clipping is returned, so callers can tell how many entries were removed
	    // by comparing with maxSize.
	    return originalSize;
	}
	
	/**
	 * Method to check if two lists contain the equally same objects. The method makes use of the objects'
	 * equals() implementation to run the comparison. The two lists are not modified.
	 *
	 * @param one The first list to check
	 * @param two The second list to check
	 * @return A flag indicating if the two lists contain the same objects
	 */
    public static <T extends Comparable<T>> boolean equalListsNoOrder(List<T> one, List<T> two) {
        //Check null and size:
        if (one == null && two == null) {
                return true;
        } else if (one == null || two == null || one.size() != two.size()) {
                return false;
        }

        //Copy arrays:
        one = new ArrayList<T>(one);
        two = new ArrayList<T>(two);

        //Sort arrays with same algorhitm for safe and fast comparision:
        Collections.sort(one);
        Collections.sort(two);

        //Use standard list comparision:
        return one.equals(two);
	}

	/**
	 * Method to generate a list of the requested size, filled only with null-entries.
	 *
	 * @param <T>
	 *            The type of null-items needed
	 * @param size
	 *            The amount of null-items needed
	 * @return An initialized list of the requested amount, only filled with null items
	 */
	public static <T> List<T> generateListWithNulls(final int size) {
		final List<T> list = new ArrayList<T>(size);
		for (int i = 0; i < size; i++) {
			list.add(i, null);
		}
		return list;
	}

	/**
	 * Method to compare two collections on their content. Each of the involved collection can take up null values. Each
	 * of the combined value pairs is handed to a BiConsumer handler. This handler then will expect exactly two values.
	 * Moreover, the keys of the items are determined through a key function to map the keys from the items to.
	 *
	 * @param <T> The object-type the collection consists of (not: the containing collection itself)
	 * @param col1 The first collection (can be null). When there is no content, avoid a java.lang.NullPointerException within the consumer.
	 * @param col2 The second collection (can also be null). When there is no content, avoid a java.lang.NullPointerException within the consumer.
	 * @param keyFunction The function to look up the key for an item (used for comparison)
	 * @param handleValues The method taking any of the (optional) values of equal keys. Both values can not be null at the same time and their keys are equal.
	 */
	public static <T> void compareCollections(
			final @Nullable Collection<T> col1, final @Nullable Collection<T> col2,
			final Function<T, String> keyFunction, final BiConsumer<Optional<T>, Optional<T>> handleValues) {
		compareCollections(col1, col2, keyFunction, handleValues, false);
	}

	/**
	 * Method to compare two collections on their content. Each of the involved collection can take up null values. Each
	 * of the combined value pairs is handed to a BiConsumer handler. This handler then will expect exactly two values.
	 * Moreover, the keys of the items are determined through a key function to map the keys from the items to.
	 *
	 * @param <T> The object-type the collection consists of (not: the containing collection itself)
	 * @param col1 The first collection (can be null). When there is no content, avoid a java.lang.NullPointerException within the consumer.
	 * @param col2 The second collection (can also be null). When there is no content, avoid a java.lang.NullPointerException within the consumer.
	 * @param keyFunction The function to look up the key for an item (used for comparison)
	 * @param handleValues The method taking any of the (optional) values of equal keys. Both values can not be null at the same time and their keys are equal.
	 * @param caseSensitive Should keys be treated as case sensitive? If not, keys are lower cased before comparison.
	 */
	public static <T> void compareCollections(
			final @Nullable Collection<T> col1, final @Nullable Collection<T> col2,
			final Function<T, String> keyFunction, final BiConsumer<Optional<T>, Optional<T>> handleValues, boolean caseSensitive) {
		final boolean col1values = checkForValue(col1);
		final boolean col2values = checkForValue(col2);
		if (!col1values && !col2values) {
			return;
		}

		final Function<T, String> generalKeyFunction = v -> {
			// A null element maps to the empty key; null elements are skipped before the maps are
			// built.
			if (v == null) { return ""; }
			return (caseSensitive) ? keyFunction.apply(v) : keyFunction.apply(v).toLowerCase();
		};

		// Duplicate keys, including keys equal only after lower-casing when caseSensitive is
		// false, abort the comparison with IllegalStateException.
		final BinaryOperator<T> onDuplicateKeyForMap1 = (u, v) -> { throw new IllegalStateException(String.format("Duplicate key found on collection 1: '%s'", generalKeyFunction.apply(u))); };
		final BinaryOperator<T> onDuplicateKeyForMap2 = (u, v) -> { throw new IllegalStateException(String.format("Duplicate key found on collection 2: '%s'", generalKeyFunction.apply(u))); };

		final Map<String, T> map1 = (col1values) ? col1.stream().filter(Objects::nonNull).collect(Collectors.toMap(generalKeyFunction, v -> v, onDuplicateKeyForMap1)) : Collections.emptyMap();
		final Map<String, T> map2 = (col2values) ? col2.stream().filter(Objects::nonNull).collect(Collectors.toMap(generalKeyFunction, v -> v, onDuplicateKeyForMap2)) : Collections.emptyMap();

		// The TreeSet gives the handler keys in sorted order and visits each key once, with an
		// empty Optional on the side that lacks it.
		final TreeSet<String> keys = new TreeSet<>(map1.keySet());
		keys.addAll(map2.keySet());
		for (final String key : keys) {
			final T v1 = map1.get(key);
			final T v2 = map2.get(key);
			handleValues.accept(Optional.ofNullable(v1), Optional.ofNullable(v2));
		}
	}

	/** Basic function for list comparisons.
	 */
	@FunctionalInterface
	public interface ListComparisonReport<T> {
		/** Function to compare two objects linked to a specific (index) position in two lists
		 *
		 * @param position index of both objects in both lists
		 * @param min value from the first list, can be Optional.empty due to different list sizes or null entries
		 * @param max value from the second list, can be Optional.empty due to different list sizes or null entries
		 */
		void compare(int position, Optional<T> min, Optional<T> max);
	}

	/**
	 * Method to iterate either two lists and compare objects on their position. Both list objects may be null either. If the lists have different sizes, the empty positions are reported as Optional.empty
	 *
	 * @param <T>
	 *            The object-type the collection consists of (not: the containing collection itself)
	 * @param col1
	 *            The first list (can be null). When there is no content, avoid a java.lang.NullPointerException within the consumer.
	 * @param col2
	 *            The second list (can also be null). When there is no content, avoid a java.lang.NullPointerException within the consumer.
	 * @param handleValues
	 *            The method taking the (optional) values found at the same position in both lists.
	 */
	public static <T> void compareLists(final List<T> col1, final List<T> col2, final ListComparisonReport<T> handleValues) {
		final int size1 = (col1 == null) ? 0 : col1.size();
		final int size2 = (col2 == null) ? 0 : col2.size();
		final int maxSize = Math.max(size1, size2);

		if (maxSize == 0) {
			// no content at all.
			return;
		}

		for (int i = 0; i < maxSize; i++) {
			// Positions beyond a shorter list, and null entries, both arrive as Optional.empty, so
			// the handler cannot tell them apart.
			final T v1 =  (col1 != null && i < size1) ? col1.get(i) : null;
			final T v2 = (col2 != null && i < size2) ? col2.get(i) : null;
			handleValues.compare(i, Optional.ofNullable(v1), Optional.ofNullable(v2));
		}
	}
}

package com.dorviza.webcenter.src.documentreference;

import com.dorviza.webcenter.src.root.DocVersion;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/***************************************************************************************************
 * 
 * DocRefHierarchyDataHelper
 * 
 * The helper class which helps in gathering the data for hierarchy of document. <br>
 * It is having the helper methods for different operations performed when gathering the data for hierarchy of document.
 *
 ***************************************************************************************************/

public class DocRefHierarchyDataHelper {

	/**
	 * Cache of document versions already loaded, keyed by docversion id and shared across the
	 * whole traversal.
	 */
	private Map<String, DocVersion> refDocVersionsMap = null;

	/**
	 * Stack of the ids on the current reference path; cycle detection depends on every push being
	 * matched by a pop.
	 */
	private LinkedList<String> docVerIDsInRefPath = null;

	private int maxLevel = 1;

	/**
	 *  Constructor
	 * @param maxLevel
	 */
	public DocRefHierarchyDataHelper(int maxLevel) {
		this.maxLevel = maxLevel;
		refDocVersionsMap = new HashMap<String, DocVersion>();
		docVerIDsInRefPath = new LinkedList<String>();
	}

	/**
	 * Checks whether we are going to one level deeper
	 * @param depth
	 * @return true if we are going into one more level else returns false
	 */
	public boolean goDeeper(int depth) {
		// Example: with maxLevel 2, depths 0 and 1 go deeper and depth 2 stops.
		return depth < maxLevel;
	}

	/**
	 * Returns the refDocVersionsMap.
	 * @return Map<String, DocVersion>
	 */
	public Map<String, DocVersion> getRefDocVersionsMap() {
		return refDocVersionsMap;
	}

	/**
	 * Checks whether docVerID id exist in the map
	 * @param docVerID
	 * @return true or false
	 */
	public boolean containsDocVerID(String docVerID) {
		return refDocVersionsMap.containsKey(docVerID);
	}

	/**
	 * Adds docVerID and it's corresponding docVersion in the map
	 * @param docVerID
	 * @param docVersion
	 */
	public void add(String docVerID, DocVersion docVersion) {
		refDocVersionsMap.put(docVerID, docVersion);
	}

	/**
	 * Returns the docVersion by docVerID as a key
	 * @param docVerID
	 * @return DocVersion
	 */
	public DocVersion get(String docVerID) {
		return refDocVersionsMap.get(docVerID);
	}

	/**
	 * Pushes the docVerID in the list which stores the doc versions of the current reference path
	 * @param docVerID
	 */
	public void pushDocVerToPathIDs(String docVerID) {
		docVerIDsInRefPath.push(docVerID);
	}

	/**
	 * Removes the last pushed docVerID from the list which stores the doc versions of the current reference path
	 */
	public void popDocVerFromPathIDs() {
		// Throws NoSuchElementException if called more often than pushDocVerToPathIDs.
		docVerIDsInRefPath.pop();
	}

	/**
	 * Checks whether we have found cycle in document reference.
	 * 
	 * @param docVerID
	 * @return true if we have found cycle
	 */
	public boolean isDocRefCycleFound(String docVerID) {
		// Looks only at the current path, not the cache, so a version reached through two separate
		// branches is not a cycle. The check is a linear scan of the path.
		return docVerIDsInRefPath.contains(docVerID);
	}

	/**
	 * Returns whether we have found any document version
	 * @return true if no document version found
	 */
	public boolean isEmpty() {
		return refDocVersionsMap.isEmpty();
	}
}

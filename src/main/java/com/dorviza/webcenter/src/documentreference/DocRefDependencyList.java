/*
 * Keeps DocRefDependency objects keyed by document ID and combines their results: any-dependency
 * check, XML output and the union of attribute IDs. The two working XML methods return an empty
 * string for an empty list, and otherwise wrap each entry's XML in one docref_dependencies_list
 * element. Entries come from Hashtable.elements(), whose order does not follow insertion order, so
 * the order of entries in the XML is not defined by the order of addDocRef calls.
 */
package com.dorviza.webcenter.src.documentreference;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

public class DocRefDependencyList implements Serializable {

	private final static Logger _logger = LogMgr.getLogger(DocRefDependencyList.class);
	private static final long serialVersionUID = -7066164728049671488L;
	Hashtable<String, DocRefDependency> docRefDependencies = new Hashtable<String, DocRefDependency>();
	private static String DOCREFDEPLIST = "docref_dependencies_list";

	/***************************************************************
	 * Adds a DocRefDependency to the list
	 * 
	 * @param docId
	 * @param docRef
	 *            Item to be added to the list.
	 **************************************************************/
	public void addDocRef(String docId, DocRefDependency docRef) {
		// Hashtable rejects a null key or value with a NullPointerException, and adding a docId
		// that is already present replaces its earlier dependency.
		this.docRefDependencies.put(docId, docRef);
	}

	/**
	 * Stops at the first entry reporting dependencies; an empty table gives false.
	 */
	public boolean hasDependencies() {
		Enumeration<DocRefDependency> dependencies = this.docRefDependencies.elements();
		while (dependencies.hasMoreElements()) {
			DocRefDependency dependency = dependencies.nextElement();
			if (dependency.hasDependencies()) {
				return true;
			}
		}

		return false;
	}

	public String writeToXML(Vector<String> blockingDeps) {
		StringBuffer valueXML = new StringBuffer();
		return valueXML.toString();
	}

	/**
	 * Produces the same output as calling the two-argument writeToXML with both vectors null.
	 */
	public String writeToXML() {
		Enumeration<DocRefDependency> dependencies = this.docRefDependencies.elements();
		if (docRefDependencies.isEmpty()) {
			return "";
		}
		StringBuffer valueXML = new StringBuffer();
		valueXML.append(Xml.getBeginTag(DOCREFDEPLIST));

		while (dependencies.hasMoreElements()) {
			DocRefDependency dependency = dependencies.nextElement();
			valueXML.append(dependency.writeToXML(null, null));
		}

		valueXML.append(Xml.getEndTag(DOCREFDEPLIST));
		return valueXML.toString();
	}

	/**
	 * Both vectors are passed unchanged to every DocRefDependency.writeToXML call; how they affect
	 * the output is decided by that method.
	 */
	public String writeToXML(Vector<String> nonDeletedDocVersionsApprActions,
			Vector<String> nonDeletedDocVersionsCheckedOut) {
		Enumeration<DocRefDependency> dependencies = this.docRefDependencies.elements();
		if (docRefDependencies.isEmpty()) {
			return "";
		}

		StringBuffer valueXML = new StringBuffer();
		valueXML.append(Xml.getBeginTag(DOCREFDEPLIST));

		while (dependencies.hasMoreElements()) {
			DocRefDependency dependency = dependencies.nextElement();
			valueXML.append(dependency.writeToXML(nonDeletedDocVersionsApprActions, nonDeletedDocVersionsCheckedOut));
		}

		valueXML.append(Xml.getEndTag(DOCREFDEPLIST));
		return valueXML.toString();
	}

	public Vector<String> getAttrIDs()
	{
		// The HashSet removes IDs shared by several dependencies: entries with {a, b} and {b, c}
		// give three IDs. The vector's order follows the set and is not defined.
		HashSet<String> attrIDs = new HashSet<String>();
		Vector<String> attrAsVector = new Vector<String>();
		Enumeration<DocRefDependency> dependencies = this.docRefDependencies.elements();
		// An empty table yields an empty vector, never null.
		if (docRefDependencies.isEmpty()) {
			return attrAsVector;
		}
		while (dependencies.hasMoreElements()) {
			DocRefDependency dependency = dependencies.nextElement();
			attrIDs.addAll(dependency.getAttrIDs());
		}
		attrAsVector.addAll(attrIDs);
		return attrAsVector;
	}
}

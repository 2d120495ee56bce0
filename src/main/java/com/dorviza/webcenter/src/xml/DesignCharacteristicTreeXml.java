/*
 * Turns a flat list of DesignCharacteristic objects, grouped by ascending level, into nested node
 * elements inside characteristic_tree. initialize records in boundaries the index where each new
 * level group starts. traverse then emits the leading root nodes, and getChildren recursively
 * emits, for a node at level L, the matching entries between boundaries[L] and boundaries[L+1].
 * boundaries and levelNumber are instance state that initialize writes and getChildren reads, so
 * initialize must run first.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DesignCharacteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class DesignCharacteristicTreeXml {

	protected Xml						   _xml				   = new Xml();
	protected DesignCharacteristicXml	   _CharacteristicXml   = new DesignCharacteristicXml();
	public static final String			   LISTTAG			  = "characteristic_tree";
	public static final String			   NODETAG			  = "node";

	private static final int			   NullLevel			= 0;

	/**
	 * Sets the size of boundaries, so a list with more than 99 level changes would index past it.
	 */
	int									   maxLevel			 = 100;	 // max level of nesting
	int									   levelNumber		  = 0;
	int[]								   boundaries		  = new int[maxLevel];

	public DesignCharacteristicTreeXml() {

	}

	/**
	 * builds the characteristic tree in xml
	 * 
	 * @param list
	 *            list of DesignCharacteristic objects
	 * 
	 * @return
	 * 
	 * @throws XmlException
     * @throws InvalidParameterException 
	 */
	public String getInXml(Vector list) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		if ((list != null) && (list.size() > 0)) {
			xmlBuffer.append(traverse(list));
		}

		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		return xmlBuffer.toString();
	}

	private String traverse(Vector list) throws XmlException, InvalidParameterException {

		int firstLevelElementCounter = initialize(list);

		StringBuffer xmlBuffer = new StringBuffer();

		// Use recursive method in order to build the "folder-structure" described with DesignCharacteristic
		// Levels.
		// Start with first level nodes.
		for (int i = 0; i < firstLevelElementCounter; i++) {
			DesignCharacteristic firstLevelNode = (DesignCharacteristic) list.elementAt(i);

			// If this node has childs, do recursive call otherwise just inject child into XML.

			xmlBuffer.append(Xml.getBeginTag(NODETAG)).append("\r\n");

			xmlBuffer.append(this._CharacteristicXml.getInXml(firstLevelNode));

			String childrenXml = getChildren(list, i);

			// A non-empty result from getChildren already ends with the parent's closing tag, so
			// the closing tag is added here only when getChildren returned nothing.
			if (childrenXml.length() == 0) {
				xmlBuffer.append(Xml.getEndTag(NODETAG)).append("\r\n");
			} 

			xmlBuffer.append(childrenXml);
		}

		return xmlBuffer.toString();
	}

	/**
	 * Example: levels 0,0,1,1,2 give rootElementCounter 2 and boundaries 2,4,5, and raise
	 * levelNumber by 2. Level 0's children then lie at indices 2 and 3, and level 1's at index 4.
	 */
	private int initialize(Vector list) {

		// Initialize the boundaries over which we loop up later to find children for any parent node.
		for (int i = 0; i < maxLevel; i++) {
			boundaries[i] = 0;
		}

		DesignCharacteristic firstNode = (DesignCharacteristic) list.elementAt(0);
		int saveLevel = firstNode.getLevel();
		int startLevel = firstNode.getLevel();
		int rootElementCounter = 0;
		int j = 0;

		for (int i = 0; i < list.size(); i++) {
			DesignCharacteristic node = (DesignCharacteristic) list.elementAt(i);

			if (saveLevel != node.getLevel()) {
				levelNumber++;
				boundaries[j] = i;
				j++;
				saveLevel = node.getLevel();
			} else if (node.getLevel() == startLevel) {
				rootElementCounter++;
			}
		}

		if ((rootElementCounter > 0) && (levelNumber == 0)) {
			levelNumber++;
		}

		boundaries[j] = list.size();

		return rootElementCounter;
	}

	private String getChildren(Vector list, int position) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();

		if (position > list.size()) {
			return xmlBuffer.toString();
		}

		DesignCharacteristic parent = (DesignCharacteristic) list.elementAt(position);
		int level = parent.getLevel();

		if (level > levelNumber) {
			return xmlBuffer.toString();
		} 

		// Reading boundaries by level assumes that levels start at 0 with no gaps. For a node at
		// the deepest level, end is a reset 0, so the loop is skipped and only the closing tag is
		// returned.
		int start = boundaries[level];
		int end = boundaries[level + 1];

		for (int j = start; j < end; j++) {
			DesignCharacteristic node = (DesignCharacteristic) list.elementAt(j);

			if (isChildOf(node, parent)) {
				xmlBuffer.append(Xml.getBeginTag(NODETAG)).append("\r\n");
				xmlBuffer.append(this._CharacteristicXml.getInXml(node));
				xmlBuffer.append(getChildren(list, j));
			}
		}

		xmlBuffer.append(Xml.getEndTag(NODETAG)).append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * Drops the last four characters of the node's path, so a match needs the final step plus its
	 * separator to be exactly four characters; for example, AB1/CD2 strips to AB1. A path shorter
	 * than four characters makes substring throw.
	 */
	private boolean isChildOf(DesignCharacteristic node, DesignCharacteristic parent) {

		String path = node.getFullPath();
		String parentPath = parent.getFullPath();
		int pathLength = path.length();

		// path name + "/", -> 4 chars
		String stripPath = path.substring(0, pathLength - 4);

		return stripPath.equalsIgnoreCase(parentPath);
	}

}

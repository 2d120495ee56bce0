package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/*******************************************************************************
 * Utility class for the manipulation of Characteristics in Xml format
 * (no parsing)
 * This tree is used for the characteristic browser.
 */
public class CharacteristicTreeXml
{
	protected CharacteristicXml _characteristicXml;
	public static final String LISTTAG = "characteristic_tree";
	public static final String NODETAG = "node";
	/**
	 * Java literal for two backslash characters, which separate the names in a tree path.
	 */
	public static final String pathDelimiter = "\\\\";
	private static final int NullLevel = 0;

	/**
	 * Depth is fixed by the array size; a list with more level changes than this overflows
	 * boundaries.
	 */
	int        maxLevel = 100;            // the tree structure is never expected to be more than 100 levels deep
	int        levelNumber = NullLevel;   // level number of the tree structure
	/**
	 * Valid after initialize: the entries of one level lie from boundaries[level] up to but not
	 * including boundaries[level+1].
	 */
	int[]      boundaries = new int[maxLevel]; // boundaries[i] = first element of the ith level of the vector

	/**
	 * Constructor
	 */
	public CharacteristicTreeXml()
	{
		_characteristicXml = new CharacteristicXml();
	}

	/**
	 * Gets a Vector of Characteristics in Xml format
	 *
	 * @param list        Vector of Characteristics
	 * @return            String with Characteristics in Xml format
	 */
	public String getInXml(Vector list)
	throws XmlException,InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		// Empty lists are skipped because initialize reads element 0.
		if (!list.isEmpty()) xmlBuffer.append(traverse(list));
		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * Traverses the entire tree in Xml format
	 *
	 * @param list         Vector of Characteristics
	 * @return             String with Characteristics in Xml format
	 */
	private String traverse(Vector list)
	throws XmlException,InvalidParameterException
	{
		Characteristic firstLevelNode;
		int i;
		// The first-level nodes are taken to be the first entries of the list, before the first
		// change of level.
		int firstLevelElementCounter = initialize(list);
		StringBuffer xmlBuffer = new StringBuffer();

		for (i = 0; i < firstLevelElementCounter; i++)
		{
			firstLevelNode = (Characteristic) list.elementAt(i);
			xmlBuffer.append(Xml.getBeginTag(NODETAG)).append("\r\n");
			xmlBuffer.append(_characteristicXml.getInXml(firstLevelNode));
			xmlBuffer.append(getChildren(list, i));
			xmlBuffer.append(Xml.getEndTag(NODETAG)).append("\r\n");
		}

		return xmlBuffer.toString();
	}

	/**
	 * Initializes the entire tree
	 *
	 * @param list         Vector of Characteristics
	 * @return             The number of first level elements
	 */
	private int initialize(Vector list)
	{
		Characteristic node;
		int startLevel, saveLevel, i, j, rootElementCounter;

		// The boundaries array is cleared on each call, but levelNumber is a field that keeps
		// growing over repeated calls.
		for (i=0; i<maxLevel; i++) boundaries[i] = 0;

		Characteristic firstNode = (Characteristic) list.elementAt(0);
		saveLevel = firstNode.getLevel();  // Start with the level of the first node
		startLevel = firstNode.getLevel();
		rootElementCounter = 0;
		j = 0;

		for (i=0; i<list.size(); i++)
		{
			node = (Characteristic) list.elementAt(i);
			// The list must be grouped by level in increasing order; a later return to an earlier
			// level is counted as a new level.
			if (saveLevel != node.getLevel()) // New Level found
			{
				levelNumber++; // Level number of the tree
				boundaries[j++] = i;  // Boundary for this level
				saveLevel = node.getLevel();
			}
			else if  (node.getLevel() == startLevel) rootElementCounter++;
		}
		// A list whose nodes all share one level still counts as one level.
		if ((rootElementCounter > 0) && (levelNumber == NullLevel)) levelNumber++;
		// Example: levels 0,0,1,1,1 give boundaries {2,5} and two root elements.
		boundaries[j] = list.size(); // Boundary for the last Level
		// So the subtree of level i starts at boundaries[i]
		// and ends at boundaries[i+1]

		return rootElementCounter;
	}

	/**
	 * Returns the characteristic that is located at the given Path
	 *
	 * @param list         Vector of Characteristics
	 * @param path         Tree path to the node
	 * @param level        Level of first node of the path
	 * @return             The characteristic or null
	 */
	public Characteristic getCharacteristicFromPath(Vector list, String path, int level)
	throws XmlException,InvalidParameterException
	{
		Characteristic node;
		for (int j = 0; j< list.size(); j++)
		{
			node = (Characteristic) list.elementAt(j);
			// A leading delimiter is stripped once; a path that is only the delimiter means the
			// root and yields null.
			if (path.startsWith(pathDelimiter))
			{
				if (path.equals(pathDelimiter))
				{
					return null; // you are at the root of the tree!
				}
				else
				  path = path.substring(pathDelimiter.length()); // Remove leading delimiter
			}
			String name = path;
			int end = name.indexOf(pathDelimiter);
			if (end != -1)
			{
				name = name.substring(0,end);
				if (node.getName().equalsIgnoreCase(name) && node.getLevel() == level)
				{
					// A matching name one level down is searched again over the whole list with
					// the rest of the path.
					return getCharacteristicFromPath(list, path.substring(name.length()),level+1);

				}
			}
			else
			{
				if (node.getName().equalsIgnoreCase(name) && node.getLevel() == level)
				{
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the entire tree or a part of it depending on the path
	 *
	 * @param list         Vector of Characteristics
	 * @param startPath    Tree path
	 * @return             String with Characteristics in Xml format
	 */
	public String getTreeXml(Vector list, String startPath)
	throws XmlException,InvalidParameterException
	{
		if ((startPath == null) || (startPath.trim().length() == 0) || (startPath.equals(pathDelimiter)))
		{
			return getInXml(list);
		}

		// Path matching starts at level 0; a path with no match yields a tree with no nodes.
		Characteristic parent = getCharacteristicFromPath(list, startPath, 0);
		return getTreeXml(list, parent);

	}

	public String getTreeXml(Vector list, Characteristic parent)
	throws XmlException,InvalidParameterException
	{

		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		if (!list.isEmpty() && parent != null)
		{

			int start, end, i, level;
			Characteristic node;
			initialize(list);
			level = parent.getLevel(); // First level of the subtree

			// A parent below the deepest level recorded has no children to list.
			if (level > levelNumber)
			{
				return xmlBuffer.toString();
			}
			// Only the entries of the range picked by the parent's level are searched for direct
			// children.
			start = boundaries[level];
			end = boundaries[level+1];

			for(i = start; i < end; i++)
			{
				node = (Characteristic) list.elementAt(i);
				if (isChildOf(node, parent))
				{
					xmlBuffer.append(Xml.getBeginTag(NODETAG)).append("\r\n");
					xmlBuffer.append(_characteristicXml.getInXml(node));
					xmlBuffer.append(getChildren(list, i));
					xmlBuffer.append(Xml.getEndTag(NODETAG)).append("\r\n");
				}
			}
		}

		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * Used internally to browse the entire tree
	 *
	 * @param list        Vector of Characteristics
	 * @param position    Starting position in the vector
	 * @return            String with Characteristics in Xml format
	 */
	private String getChildren(Vector list, int position)
	throws XmlException,InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		// The check allows position == size, which then fails in elementAt.
		if (position > list.size()) return xmlBuffer.toString(); // Wrong index?

		Characteristic parent = (Characteristic) list.elementAt(position);
		int level = parent.getLevel(); // Level from where to look for children

		// A node at or past the last level can have no children, so the recursion stops there.
		if (level > levelNumber) return xmlBuffer.toString();

		Characteristic node;
		int start,end;
		start = boundaries[level];
		end = boundaries[level+1];

		for (int j = start; j < end; j++)
		{
			node = (Characteristic) list.elementAt(j);
			if (isChildOf(node,parent)) // Check for possible children
			{
				xmlBuffer.append(Xml.getBeginTag(NODETAG)).append("\r\n");
				xmlBuffer.append(_characteristicXml.getInXml(node));
				xmlBuffer.append(getChildren(list,j));
				xmlBuffer.append(Xml.getEndTag(NODETAG)).append("\r\n");
			}
		}
		return xmlBuffer.toString();
	}

	/**
	 * Used to verify if a characteristic is direct child of another char.
	 *
	 * @param node1  The characteristic to verify
	 * @param node2  The characteristic from which we want a child
	 * @return boolean true if node1 is a child of node2
	 */
	private boolean isChildOf(Characteristic node1, Characteristic node2)
	{
		String parentId = node2.getObjectID();   // node2 = parent
		String path = node1.getFullPath();       // node1 = possible child

		int pathLength = path.length();
		// get the last 16 characters of the path and compare them with the parent id
		String stripParentId = path.substring(pathLength-16, pathLength);

		// Ids are compared without regard to case.
		return ((stripParentId.compareToIgnoreCase(parentId)) == 0);
	}

}
